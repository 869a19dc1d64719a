package com.cysaza.re_endergy.event;

import com.cysaza.re_endergy.ReEndergy;

import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * 客户端模组事件订阅器
 *
 * 处理客户端专用的模组生命周期事件:
 * - FMLClientSetupEvent: 客户端设置完成事件
 *
 * 功能:
 * - 注册物品模型属性谓词
 *
 */
@Mod.EventBusSubscriber(modid = "re_endergy", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientModEventSubscriber {

    /**
     * 客户端模组生命周期事件处理
     *
     * @param event 客户端设置事件
     */
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // ItemProperties is not thread-safe, so registration is deferred to the main thread via
        // enqueueWork. The predicate yields 1 only when the stack has a tag containing
        // "MachineConfig", otherwise 0, which lets the model switch on that key.
        event.enqueueWork(() -> {
            // 注册终界记忆卡的模型谓词
            ItemProperties.register(
                    ReEndergy.ENDER_MEMORY_CARD.get(),
                    new ResourceLocation("re_endergy", "has_config"),
                    (stack, level, entity, seed) -> (stack.m_41782_() && stack.m_41783_().m_128441_("MachineConfig")) ? 1F : 0F
            );
        });
    }
}
