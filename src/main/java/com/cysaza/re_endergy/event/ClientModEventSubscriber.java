package com.cysaza.re_endergy.event;

import com.cysaza.re_endergy.ReEndergy;

import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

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
@EventBusSubscriber(modid = "re_endergy", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientModEventSubscriber {

    /**
     * 客户端模组生命周期事件处理
     *
     * @param event 客户端设置事件
     */
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // ItemProperties is not thread-safe, so registration is deferred to the main thread via
        // enqueueWork. The predicate yields 1 only when the stack's custom data contains
        // "MachineConfig", otherwise 0, which lets the model switch on that key.
        event.enqueueWork(() -> {
            // 注册终界记忆卡的模型谓词
            ItemProperties.register(
                    ReEndergy.ENDER_MEMORY_CARD.get(),
                    ResourceLocation.fromNamespaceAndPath("re_endergy", "has_config"),
                    (stack, level, entity, seed) -> (stack.has(DataComponents.CUSTOM_DATA) && stack.get(DataComponents.CUSTOM_DATA).contains("MachineConfig")) ? 1F : 0F
            );
        });
    }
}
