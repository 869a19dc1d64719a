/*
 * Checks item-side behaviour. Tooltips on machine items are derived from the AlloySmelterDef and
 * SagMillDef values. The memory card's has_config property, tooltip and sneak-use clearing are
 * checked too, along with the NBT reader that logs a clicked block entity.
 */
package com.cysaza.re_endergy.util.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Game;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class ItemsTest {
    final Game game = new Game();
    final BlockPos pos = new BlockPos(0, 64, 0);

    /**
     * Renders the tooltip as plain strings; the advanced flag adds extra lines such as the machine
     * ID.
     */
    List<String> lines(ItemStack stack, boolean advanced) {
        return game.tooltip(stack, advanced).stream().map(Component::getString).toList();
    }

    String bar() {
        List<Component> m = game.serverPlayer.actionBar;
        return m.get(m.size() - 1).getString();
    }

    /**
     * Places an alloy smelter, sneak-right-clicks it with a blank card and returns the card that
     * now holds its settings.
     */
    ItemStack savedCard() {
        game.place(pos, Game.block("re_endergy:construction_alloy_smelter"));
        game.hold(new ItemStack(Game.item("re_endergy:ender_memory_card")));
        game.rightClick(pos, Direction.NORTH, true);
        return game.held();
    }

    @Test
    void machineItemTooltips() {
        for (AlloySmelterDef d : AlloySmelterDef.values()) {
            // The furnace line shows three times the alloy multiplier, so a multiplier of 3 reads
            // 9.
            assertEquals(List.of(Game.block("re_endergy:" + d.name).getName().getString(), "Runs several operations at once",
                    "Alloy recipes: " + d.multiplier + " at a time", "Furnace recipes: up to " + d.multiplier * 3 + " at a time"),
                    lines(new ItemStack(Game.item("re_endergy:" + d.name)), false));
        }
        for (SagMillDef d : SagMillDef.values()) {
            assertEquals("Grinds 1 item in each of " + d.parallelCount + " lanes at once",
                    lines(new ItemStack(Game.item("re_endergy:" + d.name)), false).get(1));
        }
    }

    @Test
    void hasConfigProperty() {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("re_endergy", "has_config");
        assertEquals(0, game.itemProperty(new ItemStack(Game.item("re_endergy:ender_memory_card")), id));
        savedCard();
        // Read from the client player's hand, so the saved card data has to reach the client copy
        // of the stack.
        assertEquals(1, game.itemProperty(game.clientPlayer.getItemInHand(InteractionHand.MAIN_HAND), id));
    }

    @Test
    void memoryCardClearAndTooltip() {
        ItemStack card = savedCard();
        assertEquals(List.of("Ender Memory Card", "Machine: Construction Alloy Smelter", "Right-click a machine to apply the settings",
                "Sneak + use in the air to clear"), lines(card, false));
        // Advanced tooltips add the machine ID as the third line.
        assertEquals("ID: re_endergy:construction_alloy_smelter", lines(card, true).get(2));
        // Using the card in the air without sneaking keeps its data; only a sneaking use clears
        // it, with a message and the fire extinguish sound.
        game.useItem(false);
        assertTrue(game.held().has(DataComponents.CUSTOM_DATA));
        game.useItem(true);
        assertEquals("Memory card cleared", bar());
        assertEquals(SoundEvents.FIRE_EXTINGUISH, game.server.sounds.get(game.server.sounds.size() - 1));
        assertEquals(List.of("Ender Memory Card", "Sneak + right-click a machine to record its settings"), lines(game.held(), false));
    }

    @Test
    void nbtReaderLogsBlockEntity() {
        BlockPos at = new BlockPos(8, 70, -3), stone = at.relative(Direction.UP);
        var be = game.place(at, Game.block("re_endergy:vivid_alloy_sag_mill"));
        game.place(stone, Blocks.STONE);
        game.hold(new ItemStack(Game.item("re_endergy:nbt_reader")));
        // A sneak-right-click on a block with a block entity logs its position and full saved
        // data.
        game.rightClick(at, Direction.UP, true);
        assertTrue(Game.log().contains("POS: " + at));
        assertTrue(Game.log().contains("DATA: " + be.saveWithoutMetadata(game.registries)));
        // Plain stone has no block entity, so the reader shows its formatted action bar message
        // and logs no data.
        game.rightClick(stone, Direction.UP, false);
        assertEquals("§c此方块没有 BlockEntity", bar());
    }
}
