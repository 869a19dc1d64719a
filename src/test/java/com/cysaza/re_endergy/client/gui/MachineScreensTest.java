/*
 * Drives the machines through the test host the way a player would. Each test places a machine at
 * one fixed position and right-clicks it to open its menu, then checks block entity state, sync
 * data, render calls and clicks. Together the tests cover the smelter's progress and mode button,
 * the sag mill's lanes and ball toggle, deep-stack clicking, and the JEI catalysts and clickable
 * areas.
 */
package com.cysaza.re_endergy.client.gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.enderio.enderio.compat.jei_machines_to_merge.category.AlloySmeltingCategory;
import com.enderio.enderio.compat.jei_machines_to_merge.category.SagMillCategory;
import com.enderio.enderio.content.machines.alloy.AlloySmelterMode;
import com.enderio.enderio.content.machines.alloy.AlloySmeltingRecipe;
import com.enderio.enderio.foundation.blockentity.PoweredMachineBlockEntity;
import com.enderio.enderio.init.EIOItems;
import com.enderio.enderio.content.machines.sagmill.SagMillingRecipe;
import com.cysaza.re_endergy.common.blockentity.ModAlloySmelterBlockEntity;
import com.cysaza.re_endergy.common.blockentity.SagMillBlockEntity;
import com.cysaza.re_endergy.common.menu.SagMillMenu;

import host.Game;

import java.util.List;

import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.gui.handlers.IGuiClickableArea;

import net.minecraft.client.renderer.Rect2i;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.neoforge.common.crafting.SizedIngredient;

import org.junit.jupiter.api.Test;

class MachineScreensTest {
    /**
     * JUnit makes a new instance per test method, so each test gets its own Game.
     */
    private final Game game = new Game();
    private final BlockPos pos = new BlockPos(0, 64, 0);

    private PoweredMachineBlockEntity open(String id) {
        PoweredMachineBlockEntity be = (PoweredMachineBlockEntity) game.place(pos, Game.block("re_endergy:" + id));
        game.rightClick(pos, Direction.UP, false);
        return be;
    }

    @Test
    void alloySmelterScreenShowsProgressSetsModeAndRoutesShiftClicks() {
        game.recipes.add("enderio:gold", new AlloySmeltingRecipe(List.of(new SizedIngredient(Ingredient.of(Items.COPPER_INGOT), 1),
                new SizedIngredient(Ingredient.of(Items.REDSTONE), 1)), new ItemStack(Items.GOLD_INGOT), 2000, 0));
        var inv = game.serverPlayer.getInventory();
        inv.setItem(9, new ItemStack(EIOItems.BASIC_CAPACITOR));
        inv.setItem(10, new ItemStack(Items.COPPER_INGOT, 10));
        inv.setItem(11, new ItemStack(Items.REDSTONE, 10));
        ModAlloySmelterBlockEntity be = (ModAlloySmelterBlockEntity) open("construction_alloy_smelter");
        be.getEnergyStorage().receiveEnergy(100000, false);
        for (int slot = 5; slot <= 7; slot++) game.click(slot, 0, ClickType.QUICK_MOVE);
        assertEquals(List.of(EIOItems.BASIC_CAPACITOR, Items.COPPER_INGOT, Items.REDSTONE),
                List.of(be.getInventory().getStackInSlot(4).getItem(), be.getInventory().getStackInSlot(0).getItem(), be.getInventory().getStackInSlot(1).getItem()));
        // Energy falls by 100 a tick, so 30 ticks give progress 3000 and leave 97000 stored. A
        // cost of 6000 means a batch of three 2000-energy crafts.
        game.tick(30);
        var client = (ModAlloySmelterBlockEntity) game.client.getBlockEntity(pos);
        assertArrayEquals(new int[] {3000, 6000, 97000, 100000}, client.syncArray);
        List<String> calls = game.render(0, 0).calls;
        assertTrue(calls.contains("blit enderio:textures/gui/screen/alloy_smelter_auto.png 125 16 0 0 176 208"));
        assertTrue(calls.contains("sprite enderio:screen/alloy_smelter/lit_progress 229 79 14 7"));
        assertTrue(calls.contains("fill 132 45 141 85 ffff0000"));
        // The mode click reaches the server block entity, not just the screen.
        game.clickScreen(280, 78);
        assertEquals(AlloySmelterMode.ALLOYS, be.getMode());
        assertTrue(game.render(0, 0).calls.contains("blit enderio:textures/gui/screen/alloy_smelter_alloy.png 125 16 0 0 176 208"));
        // Another 30 ticks bring progress to 6000 and finish the batch, leaving 3 gold in output
        // slot 3 and using 3 copper and 3 redstone.
        game.tick(30);
        game.click(3, 0, ClickType.QUICK_MOVE);
        assertEquals(3, inv.getItem(8).getCount());
        assertTrue(inv.getItem(8).is(Items.GOLD_INGOT));
    }

    @Test
    void sagMillScreenDrawsLanesBallBarAndCountsAndTogglesReachTheBlock() {
        game.recipes.add("enderio:gravel", new SagMillingRecipe(Ingredient.of(Items.COBBLESTONE), List.of(new SagMillingRecipe.OutputItem(new ItemStack(Items.GRAVEL), 1)), 1000));
        SagMillBlockEntity be = (SagMillBlockEntity) open("vivid_alloy_sag_mill");
        be.getEnergyStorage().receiveEnergy(100000, false);
        // Slot 16 is the capacitor, so this tier has 17 slots and three lanes. Cobblestone goes
        // into lane inputs 1 and 6, and input 11 stays empty.
        be.getInventory().setStackInSlot(0, new ItemStack(EIOItems.GRINDING_BALL));
        be.getInventory().setStackInSlot(1, new ItemStack(Items.COBBLESTONE, 200));
        be.getInventory().setStackInSlot(6, new ItemStack(Items.COBBLESTONE, 10));
        be.getInventory().setStackInSlot(16, new ItemStack(EIOItems.BASIC_CAPACITOR));
        game.tick(4);
        assertEquals(220, ((SagMillScreen) game.screen()).getXSize());
        // With the mouse at 173, 87, arrows are drawn for the two filled lanes but none at x 265.
        // The ball still reads 1000 of 1000, so no lane finished in four ticks.
        List<String> calls = game.render(173, 87).calls;
        assertTrue(calls.containsAll(List.of("blit re_endergy:textures/gui/sag_mill.png 181 56 186 4 15 10",
                "blit re_endergy:textures/gui/sag_mill.png 223 56 186 4 15 10", "fill 171 86 291 90 ffff0000", "text 76 38 200 z=200",
                "outline 85 11 16 16 ffff0000", "tooltip Grinding ball: 1000 / 1000 | Output: 150% | Bonus: 200% | Power use: 80%")));
        assertTrue(calls.stream().noneMatch(c -> c.startsWith("blit re_endergy:textures/gui/sag_mill.png 265 56")));
        // The click at 86, 12 sets runOnlyWithBall on the server block entity and in its saved
        // tag. The outline colour and tooltip then switch to On.
        game.clickScreen(86, 12);
        assertTrue(be.runOnlyWithBall);
        assertTrue(be.saveWithoutMetadata(game.registries).getBoolean("RunOnlyWithBall"));
        calls = game.render(86, 12).calls;
        assertTrue(calls.contains("outline 85 11 16 16 ff00ff00"));
        assertTrue(calls.contains("tooltip Run only with a grinding ball\nCurrent state: On"));
    }

    @Test
    void sagMillMenuClicksDeepStacks() {
        // A recipe with no outputs is enough to make cobblestone valid in a lane input.
        game.recipes.add("enderio:gravel", new SagMillingRecipe(Ingredient.of(Items.COBBLESTONE), List.of(), 1000));
        PoweredMachineBlockEntity be = open("vivid_alloy_sag_mill");
        assertInstanceOf(SagMillMenu.class, game.serverPlayer.containerMenu);
        var menu = game.serverPlayer.containerMenu;
        be.getInventory().setStackInSlot(1, new ItemStack(Items.COBBLESTONE, 200));
        // Left-clicking a 200 stack picks up only 64, one normal stack, and leaves 136.
        game.click(1, 0, ClickType.PICKUP);
        assertEquals(64, menu.getCarried().getCount());
        assertEquals(136, be.getInventory().getStackInSlot(1).getCount());
        menu.setCarried(new ItemStack(Items.COBBLESTONE, 10));
        // Clicking with 10 matching carried tops the carried stack up to 64 instead of placing, so
        // 136 - 54 = 82 stays.
        game.click(1, 0, ClickType.PICKUP);
        assertEquals(64, menu.getCarried().getCount());
        assertEquals(82, be.getInventory().getStackInSlot(1).getCount());
        menu.setCarried(ItemStack.EMPTY);
        // A right-click with an empty cursor takes 32, half a normal stack, not half of the 82.
        game.click(1, 1, ClickType.PICKUP);
        assertEquals(32, menu.getCarried().getCount());
        menu.setCarried(new ItemStack(Items.COBBLESTONE, 10));
        be.getInventory().setStackInSlot(6, new ItemStack(Items.COBBLESTONE, 60));
        // Placing into a 60 stack stops at 64, so only 4 of the 10 go in.
        game.click(6, 0, ClickType.PICKUP);
        assertEquals(64, be.getInventory().getStackInSlot(6).getCount());
        assertEquals(6, menu.getCarried().getCount());
        be.getInventory().setStackInSlot(1, new ItemStack(Items.COBBLESTONE, 200));
        // The shift-click moves one 64 stack to the player and leaves 136.
        game.click(1, 0, ClickType.QUICK_MOVE);
        assertEquals(136, be.getInventory().getStackInSlot(1).getCount());
        assertEquals(List.of(64), game.serverPlayer.getInventory().items.stream().filter(s -> s.is(Items.COBBLESTONE)).map(ItemStack::getCount).toList());
        ItemStack gravel = new ItemStack(Items.GRAVEL, 40);
        // This stack's own max size of 16 caps the shift-click from output slot 2, so 24 stay and
        // the player ends with stacks of 10 and 16.
        gravel.set(DataComponents.MAX_STACK_SIZE, 16);
        be.getInventory().setStackInSlot(2, gravel);
        game.serverPlayer.getInventory().setItem(0, gravel.copyWithCount(10));
        game.click(2, 0, ClickType.QUICK_MOVE);
        assertEquals(24, be.getInventory().getStackInSlot(2).getCount());
        assertEquals(List.of(10, 16), game.serverPlayer.getInventory().items.stream().filter(s -> s.is(Items.GRAVEL)).map(ItemStack::getCount).sorted().toList());
    }

    @Test
    void jeiCatalystsAndClickableAreas() {
        assertEquals(5, Game.JEI_CATALYSTS.get(SagMillCategory.TYPE).size());
        assertEquals(5, Game.JEI_CATALYSTS.get(AlloySmeltingCategory.TYPE).size());
        assertEquals(Game.JEI_CATALYSTS.get(AlloySmeltingCategory.TYPE), Game.JEI_CATALYSTS.get(RecipeTypes.SMELTING));
        open("vivid_alloy_sag_mill");
        // The sag mill has one arrow area per lane, 42 pixels apart, each opening the sag milling
        // category.
        List<IGuiClickableArea> arrows = game.jeiClickableAreas(0, 0);
        assertEquals(List.of(new Rect2i(78, 49, 15, 21), new Rect2i(120, 49, 15, 21), new Rect2i(162, 49, 15, 21)),
                arrows.stream().map(IGuiClickableArea::getArea).toList());
        assertEquals(List.of(SagMillCategory.TYPE), arrows.get(0).getRecipeTypes());
        game.closeMenu();
        open("construction_alloy_smelter");
        List<IGuiClickableArea> flames = game.jeiClickableAreas(0, 0);
        // The first flame lists both alloy smelting and smelting, the two kinds of operation the
        // smelter's findOperation can choose.
        assertEquals(List.of(new Rect2i(56, 56, 14, 14), new Rect2i(104, 56, 14, 14)), flames.stream().map(IGuiClickableArea::getArea).toList());
        assertEquals(List.of(AlloySmeltingCategory.TYPE, RecipeTypes.SMELTING), flames.get(0).getRecipeTypes());
    }
}
