/*
 * Boots the test host and checks that loading the mod left every machine tier usable. For each
 * tier it checks the block, item, block entity type, a screen for the menu type, and an item
 * handler capability on a placed block. It also checks the three standalone items and both payload
 * directions.
 */
package com.cysaza.re_endergy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cysaza.re_endergy.event.ClientModEventSubscriber;
import com.cysaza.re_endergy.network.SagMillSyncPayload;
import com.cysaza.re_endergy.network.SagMillTogglePayload;
import com.cysaza.re_endergy.util.item.AlloySmelterDef;
import com.cysaza.re_endergy.util.item.SagMillDef;

import host.Game;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

class ModStartTest {
    @Test
    void hostLoadsAndRegistersEverything() {
        Game game = new Game();
        assertEquals(2, Game.MOD_INSTANCES.size());
        assertTrue(Game.SUBSCRIBERS.contains(ClientModEventSubscriber.class));
        // The names come from both tier enums, so a new tier is covered without editing this test.
        for (String name : java.util.stream.Stream.concat(
                java.util.Arrays.stream(AlloySmelterDef.values()).map(d -> d.name),
                java.util.Arrays.stream(SagMillDef.values()).map(d -> d.name)).toList()) {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath("re_endergy", name);
            assertNotNull(BuiltInRegistries.BLOCK.get(id), name);
            assertNotNull(BuiltInRegistries.ITEM.get(id), name);
            assertNotNull(BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id), name);
            // A registered menu type is not enough on its own; a screen must also be bound to it.
            assertTrue(MenuScreens.SCREENS.containsKey(BuiltInRegistries.MENU.get(id)), name);
            BlockPos pos = new BlockPos(0, 64, 0);
            // Each tier is placed at the same position, replacing the block before it, and the
            // capability is queried with a null side.
            game.place(pos, Game.block("re_endergy:" + name));
            assertNotNull(game.server.getCapability(Capabilities.ItemHandler.BLOCK, pos, null), name);
        }
        for (String item : new String[] {"ender_memory_card", "nbt_reader", "undying_totem_capacitor"}) {
            assertNotNull(Game.item("re_endergy:" + item), item);
        }
        assertTrue(PayloadRegistrar.TO_CLIENT.containsKey(SagMillSyncPayload.TYPE.id()));
        assertTrue(PayloadRegistrar.TO_SERVER.containsKey(SagMillTogglePayload.TYPE.id()));
    }
}
