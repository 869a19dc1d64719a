/*
 * Client-side wiring for the mod's items and machine menus, registered only on the client. The
 * constructor hooks setup and screen registration onto the mod event bus, while onItemTooltip
 * reaches the game bus through the @EventBusSubscriber annotation. Tooltips read each def's
 * multiplier or parallel count. The memory card gets a model property that flags stacks holding
 * custom data. Each sag mill and alloy smelter menu type is bound to its screen.
 */
package com.cysaza.re_endergy;

import com.cysaza.re_endergy.client.gui.AlloySmelterScreen;
import com.cysaza.re_endergy.client.gui.SagMillScreen;
import com.cysaza.re_endergy.util.item.AlloySmelterDef;
import com.cysaza.re_endergy.util.item.SagMillDef;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Client-only handlers: item tooltips, item property overrides, and GUI screen binding.
 */
@Mod(value = "re_endergy", dist = Dist.CLIENT)
@EventBusSubscriber(modid = "re_endergy", value = Dist.CLIENT)
public class EndergyResurrectedClient {

    /**
     * Both listeners handle mod-bus lifecycle events, so they are added here on the bus passed to
     * the constructor rather than found by annotation.
     */
    public EndergyResurrectedClient(IEventBus modEventBus) {
        modEventBus.addListener(FMLClientSetupEvent.class, EndergyResurrectedClient::onClientSetup);
        modEventBus.addListener(RegisterMenuScreensEvent.class, EndergyResurrectedClient::registerScreens);
    }

    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        // Alloy smelter defs are checked before sag mill defs, and the early returns mean a stack
        // gets lines from at most one def.
        for (AlloySmelterDef sa : AlloySmelterDef.values()) {
            if (stack.is(ReEndergy.ALLOY_SMELTER_ITEMS.get(sa).get())) {
                event.getToolTip().add(Component.translatable("tooltip.re_endergy.alloy_smelter.desc1")
                        .withStyle(ChatFormatting.GRAY));
                event
                        .getToolTip()
                        .add(Component.translatable(
                                        "tooltip.re_endergy.alloy_smelter.desc2",
                                        Component.literal(String.valueOf(sa.multiplier))
                                                .withStyle(ChatFormatting.AQUA))
                                .withStyle(ChatFormatting.GRAY));
                // The third line shows three times the multiplier, so a def with multiplier 2
                // displays 6.
                event
                        .getToolTip()
                        .add(Component.translatable(
                                        "tooltip.re_endergy.alloy_smelter.desc3",
                                        Component.literal(String.valueOf(sa.multiplier * 3))
                                                .withStyle(ChatFormatting.AQUA))
                                .withStyle(ChatFormatting.GRAY));
                return;
            }
        }
        for (SagMillDef sm : SagMillDef.values()) {
            if (stack.is(ReEndergy.SAG_MILL_ITEMS.get(sm).get())) {
                // The first argument is fixed at 1 and the second is the def's parallel count, so
                // a def with count 4 fills the pair as 1 and 4.
                event.getToolTip().add(Component.translatable(
                                "tooltip.re_endergy.sag_mill.parallel_count",
                                Component.literal("1").withStyle(ChatFormatting.AQUA),
                                Component.literal(String.valueOf(sm.parallelCount))
                                        .withStyle(ChatFormatting.AQUA))
                        .withStyle(ChatFormatting.GRAY));
                return;
            }
        }
    }

    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork runs the registration on the main thread, not during the parallel client
        // setup.
        event.enqueueWork(() -> ItemProperties.register(
                ReEndergy.ENDER_MEMORY_CARD.get(),
                ResourceLocation.fromNamespaceAndPath("re_endergy", "has_config"),
                (stack, level, entity, seed) -> {
                    // The property reads 1.0 whenever the stack carries any custom data component
                    // and 0.0 otherwise, so item model overrides can switch on has_config.
                    if (stack.has(DataComponents.CUSTOM_DATA)) {
                        return 1.0f;
                    }
                    return 0.0f;
                }
        ));
    }

    /**
     * Every def is looked up in the menu maps, so each map must hold an entry for every enum
     * value.
     */
    public static void registerScreens(RegisterMenuScreensEvent event) {
        for (SagMillDef def : SagMillDef.values()) {
            event.register(ReEndergy.SAG_MILL_MENUS.get(def).get(), SagMillScreen::new);
        }
        for (AlloySmelterDef def : AlloySmelterDef.values()) {
            event.register(ReEndergy.ALLOY_SMELTER_MENUS.get(def).get(), (menu, inv, title) -> new AlloySmelterScreen(menu, inv, title));
        }
    }
}
