/*
 * Checks the multi-lane sag mill block entity through the Game host. Lanes take input in slots 1,
 * 6 and 11 and put results in the slots after them. Slot 0 feeds grinding balls into a pool that
 * all lanes share, and slot 16 holds the capacitor. Tests tick the world and read slot counts,
 * stored energy and syncArray, where some entries hold floats as raw int bits. The last test also
 * carries state through NBT and the memory card.
 */
package com.cysaza.re_endergy.common.blockentity;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cysaza.re_endergy.ReEndergy;
import com.cysaza.re_endergy.common.menu.SagMillMenu;
import com.enderio.enderio.content.machines.sagmill.SagMillingRecipe;
import com.enderio.enderio.init.EIOItems;

import host.Game;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

class SagMillBlockEntityTest {
    static final BlockPos POS = new BlockPos(0, 64, 0);
    Game game = new Game();

    /**
     * Places a mill, fills it with 100000 energy and fits a basic capacitor; it adds no recipe, so
     * it relies on mill() having registered one in the same game.
     */
    SagMillBlockEntity mill(BlockPos pos) {
        SagMillBlockEntity be = (SagMillBlockEntity) game.place(pos, Game.block("re_endergy:vivid_alloy_sag_mill"));
        be.getEnergyStorage().receiveEnergy(100000, false);
        put(be, 16, new ItemStack(EIOItems.BASIC_CAPACITOR));
        return be;
    }

    /**
     * Cobblestone recipe costing 200 energy: 2 gravel every time and flint at a 0.5 chance.
     */
    SagMillBlockEntity mill() {
        game.recipes.add("enderio:cobble", new SagMillingRecipe(Ingredient.of(Items.COBBLESTONE), List.of(
                new SagMillingRecipe.OutputItem(new ItemStack(Items.GRAVEL, 2), 1),
                new SagMillingRecipe.OutputItem(new ItemStack(Items.FLINT), 0.5f)), 200));
        return mill(POS);
    }

    ItemStack slot(SagMillBlockEntity be, int slot) { return be.getInventory().getStackInSlot(slot); }

    void put(SagMillBlockEntity be, int slot, ItemStack stack) { be.getInventory().setStackInSlot(slot, stack); }

    int count(SagMillBlockEntity be, int slot) { return slot(be, slot).getCount(); }

    /**
     * Multipliers travel in syncArray as raw int bits; this turns entry i back into a float.
     */
    float mult(SagMillBlockEntity be, int i) { return Float.intBitsToFloat(be.syncArray[i]); }

    @Test
    void lanesMillInParallelOnSharedEnergy() {
        SagMillBlockEntity be = mill();
        // Two cobble per lane, so each lane can finish one operation and still have input left.
        for (int in : new int[] {1, 6, 11}) put(be, in, new ItemStack(Items.COBBLESTONE, 2));
        game.tick(2);
        for (int in : new int[] {1, 6, 11}) {
            assertEquals(1, count(be, in));
            assertEquals(2, count(be, in + 1));
        }
        // Each of the three lanes ran one 200-energy operation from the same store: 3 × 200 = 600.
        assertEquals(100000 - 600, be.getEnergyStorage().getEnergyStored());
        // Opening the menu and ticking once lets the client copy catch up; that third tick draws
        // another 300, giving 900 spent, with lane progress at 100 of 200.
        game.rightClick(POS, Direction.UP, false);
        game.tick(1);
        int[] seen = ((SagMillMenu) game.clientPlayer.containerMenu).blockEntity.syncArray;
        assertArrayEquals(be.syncArray, seen);
        assertEquals(100, seen[7]);
        assertEquals(200, seen[8]);
        assertEquals(1f, mult(be, 18));
        assertEquals(100000 - 900, seen[21]);
        assertEquals(100000, seen[22]);
    }

    @Test
    void ballPoolLoadsAppliesAndWearsOut() {
        SagMillBlockEntity be = mill();
        // Two balls: one enters the pool on the first tick and the other waits in slot 0.
        put(be, 0, new ItemStack(EIOItems.GRINDING_BALL, 2));
        put(be, 1, new ItemStack(Items.COBBLESTONE, 64));
        game.tick(1);
        assertEquals(1, count(be, 0));
        // The 0.8 power factor at [13] matches 200 × 0.8 = 160 energy per operation in [1]; the
        // pool starts at 1000 and output is scaled by 1.5.
        assertEquals(100, be.syncArray[0]);
        assertEquals(160, be.syncArray[1]);
        assertEquals(1000, be.syncArray[3]);
        assertEquals(1.5f, mult(be, 4));
        assertEquals(0.8f, mult(be, 13));
        game.tick(1);
        // One operation gives 2 gravel × 1.5 = 3, and the pool drops by 160 to 840.
        assertEquals(3, count(be, 2));
        assertEquals(2, count(be, 3));
        assertEquals(840, be.syncArray[2]);
        // Seven operations by tick 14 give 7 × 3 = 21 gravel; since 1000 / 160 = 6.25, the seventh
        // drains the pool to 0 and the multiplier falls back to 1.
        game.tick(12);
        assertEquals(21, count(be, 2));
        assertEquals(0, be.syncArray[2]);
        assertEquals(0, be.syncArray[3]);
        assertEquals(1f, mult(be, 4));
        // The next tick loads the second ball, which empties slot 0 and refills the pool to 1000.
        game.tick(1);
        assertTrue(slot(be, 0).isEmpty());
        assertEquals(1000, be.syncArray[2]);
        game.tick(13);
        assertEquals(0, be.syncArray[2]);
        // With no ball left to load, the pool stays empty.
        game.tick(2);
        assertEquals(0, be.syncArray[2]);
        assertEquals(0, be.syncArray[3]);
    }

    @Test
    void lanesStopWithoutBallOrCapacitor() {
        SagMillBlockEntity be = mill();
        // With runOnlyWithBall set and no ball, the lane neither mills nor spends energy, and
        // syncArray[23] reads 1.
        be.runOnlyWithBall = true;
        put(be, 1, new ItemStack(Items.COBBLESTONE, 4));
        game.tick(3);
        assertEquals(100000, be.getEnergyStorage().getEnergyStored());
        assertEquals(1, be.syncArray[23]);
        put(be, 0, new ItemStack(EIOItems.GRINDING_BALL));
        game.tick(2);
        assertEquals(3, count(be, 1));
        // Clearing the ball rule but taking out the capacitor still stops the lane and its energy
        // use.
        be.runOnlyWithBall = false;
        put(be, 16, ItemStack.EMPTY);
        int energy = be.getEnergyStorage().getEnergyStored();
        game.tick(3);
        assertEquals(3, count(be, 1));
        assertEquals(energy, be.getEnergyStorage().getEnergyStored());
    }

    @Test
    void autoDistributeSpreadsOverMatchingLanes() {
        SagMillBlockEntity be = mill();
        // Without a capacitor nothing mills, so counts change only through distribution.
        put(be, 16, ItemStack.EMPTY);
        be.autoDistributeInputs = true;
        // 10 cobble spread over the three lanes as 4, 3, 3, with the first lane taking the
        // remainder.
        put(be, 6, new ItemStack(Items.COBBLESTONE, 10));
        game.tick(1);
        assertEquals(List.of(4, 3, 3), List.of(count(be, 1), count(be, 6), count(be, 11)));
        put(be, 6, new ItemStack(Items.COBBLESTONE, 10));
        // Lane 11 now holds sand, so the 4 + 10 = 14 cobble split only over lanes 1 and 6, as 7
        // and 7.
        put(be, 11, new ItemStack(Items.SAND, 3));
        game.tick(1);
        assertEquals(List.of(7, 7, 3), List.of(count(be, 1), count(be, 6), count(be, 11)));
        assertTrue(slot(be, 11).is(Items.SAND));
        assertEquals(1, be.syncArray[24]);
    }

    @Test
    void deepSlotsFlagsAndPoolSurviveSaveLoadAndMemoryCard() {
        SagMillBlockEntity be = mill();
        IItemHandler cap = game.server.getCapability(Capabilities.ItemHandler.BLOCK, POS, null);
        // An input lane holds up to 256, more than a normal stack, so 292 - 256 = 36 come back.
        assertEquals(36, cap.insertItem(1, new ItemStack(Items.COBBLESTONE, 292), false).getCount());
        assertEquals(256, count(be, 1));
        // Slot 0 refuses anything but grinding balls, output slots refuse inserts, and an input
        // lane refuses an item that has no recipe.
        assertFalse(cap.isItemValid(0, new ItemStack(Items.COBBLESTONE)));
        assertFalse(cap.isItemValid(2, new ItemStack(Items.COBBLESTONE)));
        assertFalse(cap.isItemValid(6, new ItemStack(Items.SAND)));
        assertTrue(cap.isItemValid(0, new ItemStack(EIOItems.GRINDING_BALL)));
        put(be, 0, new ItemStack(EIOItems.GRINDING_BALL));
        be.runOnlyWithBall = true;
        be.autoDistributeInputs = true;
        // Three ticks let each lane finish one ball-assisted operation: 3 × 160 = 480 taken from
        // the pool, leaving 520.
        game.tick(3);
        CompoundTag tag = be.saveWithoutMetadata(game.registries);
        SagMillBlockEntity copy = mill(new BlockPos(1, 64, 0));
        copy.loadWithComponents(tag, game.registries);
        // Saving the loaded copy must give back the same tag, so every saved field has to be read
        // back in.
        assertEquals(tag, copy.saveWithoutMetadata(game.registries));
        // Matches 256 split as 86/85/85, as in the earlier 4/3/3 split, with lane 1 then milling
        // one.
        assertEquals(85, count(copy, 1));
        assertEquals(520, tag.getInt("GlobalBallRemaining"));

        SagMillBlockEntity other = mill(new BlockPos(2, 64, 0));
        // A sneak-click records the first mill onto the card and a plain click applies it to the
        // other; both flags carry over but the ball pool does not.
        game.hold(new ItemStack(ReEndergy.ENDER_MEMORY_CARD.get()));
        game.rightClick(POS, Direction.UP, true);
        game.rightClick(other.getBlockPos(), Direction.UP, false);
        assertTrue(other.runOnlyWithBall && other.autoDistributeInputs);
        assertFalse(other.saveWithoutMetadata(game.registries).contains("GlobalBallRemaining"));
    }
}
