/*
 * Checks the alloy smelter block entity by driving it through the Game host. Each test builds a
 * fresh world with one alloy recipe and two furnace recipes, places the smelter, fills its energy
 * and sets the capacitor and inputs. It then advances ticks and reads slot counts and syncArray.
 * Slots 0 to 2 take inputs, slot 3 holds the output and slot 4 the capacitor. With these recipes
 * syncArray[1] reads 1000 for each operation grouped into the running batch.
 */
package com.cysaza.re_endergy.common.blockentity;

import static net.minecraft.world.item.Items.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.enderio.enderio.content.machines.alloy.AlloySmelterMode;
import com.enderio.enderio.content.machines.alloy.AlloySmeltingRecipe;
import com.enderio.enderio.init.EIOItems;

import host.Game;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.neoforged.neoforge.common.crafting.SizedIngredient;

import org.junit.jupiter.api.Test;

class ModAlloySmelterBlockEntityTest {
    /**
     * Every smelter call replaces this, so after a second call in one test it points at the newer
     * world.
     */
    private Game game;

    // copper x2 + gold -> iron (1000 FE); raw iron -> iron, sand -> glass
    private ModAlloySmelterBlockEntity smelter(ItemStack capacitor, ItemStack... inputs) {
        game = new Game();
        game.recipes.add("t:alloy", new AlloySmeltingRecipe(List.of(new SizedIngredient(Ingredient.of(COPPER_INGOT), 2),
                new SizedIngredient(Ingredient.of(GOLD_INGOT), 1)), new ItemStack(IRON_INGOT), 1000, 0));
        game.recipes.add("t:iron", new SmeltingRecipe(Ingredient.of(RAW_IRON), new ItemStack(IRON_INGOT), 0, 200));
        game.recipes.add("t:glass", new SmeltingRecipe(Ingredient.of(SAND), new ItemStack(GLASS), 0, 200));
        var be = (ModAlloySmelterBlockEntity) game.place(new BlockPos(0, 0, 0), Game.block("re_endergy:construction_alloy_smelter"));
        // 100000 FE is far more than any test here spends, so energy limits progress only where a
        // test drains it.
        be.getEnergyStorage().receiveEnergy(100000, false);
        // Slot 4 takes the capacitor, and EMPTY leaves it bare; inputs fill slots 0 onward in
        // order, and an EMPTY argument leaves that slot free.
        be.getInventory().setStackInSlot(4, capacitor);
        for (int i = 0; i < inputs.length; i++) be.getInventory().setStackInSlot(i, inputs[i]);
        return be;
    }

    private static ItemStack s(Item item, int count) { return new ItemStack(item, count); }

    private static int count(ModAlloySmelterBlockEntity be, int slot) { return be.getInventory().getStackInSlot(slot).getCount(); }

    @Test
    void alloyCraftsMultiplierTimesBoundedByInputsAndRoom() {
        // The octadic capacitor allows 3 at a time; copper allows 10 / 2 = 5 crafts and gold
        // allows 10, so the batch is 3 and costs 3 × 1000 = 3000.
        var be = smelter(s(EIOItems.OCTADIC_CAPACITOR, 1), s(GOLD_INGOT, 10), ItemStack.EMPTY, s(COPPER_INGOT, 10));
        game.tick(1);
        assertEquals(300, be.syncArray[0]);
        assertEquals(3000, be.syncArray[1]);
        // After 10 ticks in all, one batch of 3 is done: gold 10 - 3 = 7, copper 10 - 6 = 4, and 3
        // iron in the output.
        game.tick(9);
        assertEquals(List.of(7, 0, 4, 3), List.of(count(be, 0), count(be, 1), count(be, 2), count(be, 3)));
        // With 62 iron the output has room for only 2 more, so the next batch shrinks to 2000.
        be.getInventory().setStackInSlot(3, s(IRON_INGOT, 62));
        game.tick(1);
        assertEquals(2000, be.syncArray[1]);
        // The 2-craft batch finishes: gold 7 - 2 = 5, copper 4 - 4 = 0, and the output reaches 64.
        game.tick(20);
        assertEquals(List.of(5, 0, 64), List.of(count(be, 0), count(be, 2), count(be, 3)));
        be.getInventory().setStackInSlot(3, ItemStack.EMPTY);
        // 3 copper covers only one 2-copper craft, so the batch drops to 1000 even though gold and
        // output room allow more.
        be.getInventory().setStackInSlot(2, s(COPPER_INGOT, 3));
        game.tick(1);
        assertEquals(1000, be.syncArray[1]);
    }

    @Test
    void furnaceSmeltsPerSlotAndAllPrefersAlloys() {
        var be = smelter(s(EIOItems.OCTADIC_CAPACITOR, 1), s(RAW_IRON, 5), s(RAW_IRON, 2), s(SAND, 4));
        // In furnace mode each slot adds its own smelts: slot 0 gives 3 of its 5 raw iron and slot
        // 1 both of its 2, for 5 smelts and 5000. Sand keeps its 4 while the output holds iron.
        be.setMode(AlloySmelterMode.FURNACE);
        game.tick(1);
        assertEquals(5000, be.syncArray[1]);
        game.tick(16);
        assertEquals(List.of(2, 0, 4, 5), List.of(count(be, 0), count(be, 1), count(be, 2), count(be, 3)));

        // This smelter stays in its starting mode; the copper and gold alloy runs first (one iron
        // after 4 ticks, raw iron untouched), and the 3 raw iron are smelted only after that.
        be = smelter(s(EIOItems.OCTADIC_CAPACITOR, 1), s(COPPER_INGOT, 2), s(GOLD_INGOT, 1), s(RAW_IRON, 3));
        game.tick(4);
        assertEquals(List.of(0, 0, 3, 1), List.of(count(be, 0), count(be, 1), count(be, 2), count(be, 3)));
        game.tick(10);
        assertEquals(List.of(0, 4), List.of(count(be, 2), count(be, 3)));
    }

    @Test
    void noCapacitorOrNoEnergyMakesNoProgress() {
        // Runs once with no capacitor and once with a capacitor but an emptied store; in both
        // cases progress stays 0 and the raw iron remains.
        for (boolean capacitor : new boolean[] {false, true}) {
            var be = smelter(capacitor ? s(EIOItems.BASIC_CAPACITOR, 1) : ItemStack.EMPTY, s(RAW_IRON, 1));
            if (capacitor) be.getEnergyStorage().setEnergyStored(0);
            game.tick(20);
            assertEquals(List.of(0, 1, 0), List.of(be.syncArray[0], count(be, 0), count(be, 3)));
        }
    }

    @Test
    void modeKeptThroughSaveAndLoad() {
        var be = smelter(ItemStack.EMPTY);
        be.setMode(AlloySmelterMode.FURNACE);
        // A second smelter at another position takes the saved tag, so the mode it reports can
        // only come from the loaded data.
        var loaded = (ModAlloySmelterBlockEntity) game.place(new BlockPos(1, 0, 0), Game.block("re_endergy:construction_alloy_smelter"));
        loaded.loadWithComponents(be.saveWithoutMetadata(game.registries), game.registries);
        assertEquals(AlloySmelterMode.FURNACE, loaded.getMode());
    }

    @Test
    void totemCapacitorWearsPerCompletedOperation() {
        var be = smelter(new ItemStack(Game.item("re_endergy:undying_totem_capacitor")), s(COPPER_INGOT, 2), s(GOLD_INGOT, 1), s(RAW_IRON, 1));
        game.tick(2);
        // No operation has finished after 2 ticks, so the totem has no wear yet.
        assertEquals(0, be.getInventory().getStackInSlot(4).getDamageValue());
        game.tick(10);
        // By 12 ticks the alloy craft and the raw iron smelt have both finished, and each has
        // added one point of damage.
        assertEquals(2, be.getInventory().getStackInSlot(4).getDamageValue());
    }
}
