/*
 * Runs a multi-lane sag mill. Each server tick it loads a grinding ball from slot 0 when the
 * pooled one is spent, optionally evens out the lane inputs, and then advances each lane against a
 * recipe cost scaled by the ball's power use. A lane finishes only when its rolled outputs all fit
 * in its four output slots. It then takes one input and draws the shared ball's durability down by
 * the energy spent. All lanes share the ball, its remaining durability and the two toggles, and
 * syncArray mirrors them after each tick.
 */
package com.cysaza.re_endergy.common.blockentity;

import com.enderio.enderio.api.grindingball.GrindingBallData;
import com.enderio.enderio.content.machines.sagmill.SagMillingRecipe;
import com.enderio.enderio.foundation.blockentity.PoweredMachineBlockEntity;
import com.enderio.enderio.init.EIODataComponents;
import com.cysaza.re_endergy.ReEndergy;
import com.cysaza.re_endergy.common.menu.SagMillMenu;
import com.cysaza.re_endergy.util.item.SagMillDef;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

// Slot 0 feeds the ball pool; lane p: input 1 + p * 5, then four outputs; capacitor last.
public class SagMillBlockEntity extends PoweredMachineBlockEntity {
    public static final int DEEP_SLOT_LIMIT = 256;
    public final SagMillDef tier;
    /**
     * Holds seven ints per lane (progress, needed, ball remaining, ball durability, then the
     * output, bonus and power multipliers as float bits), followed by stored energy, capacity and
     * the two toggles as 0 or 1.
     */
    public final int[] syncArray;
    public boolean runOnlyWithBall;
    public boolean autoDistributeInputs;
    private final int[] progress;
    private final int[] needed;
    /**
     * All three multipliers are 1, so recipes run at base cost and yield; the argument order is
     * output, bonus, power, durability.
     */
    private static final GrindingBallData NO_BALL = new GrindingBallData(1, 1, 1, 0);
    private GrindingBallData ball = NO_BALL;
    /**
     * Holds the registry id of the item the current ball came from. It is only ever written to the
     * saved tag.
     */
    private String ballId = "";
    /**
     * Counted in energy units; when it is 0 or below, the next tick loads a new ball from slot 0.
     */
    private int ballRemaining;

    public SagMillBlockEntity(SagMillDef tier, BlockPos pos, BlockState state) {
        // The slot count is slot 0, five per lane, and the capacitor. For example, 3 lanes give 17
        // slots, with inputs at 1, 6 and 11 and the capacitor at 16.
        super(ReEndergy.SAG_MILL_BLOCK_ENTITIES.get(tier).get(), pos, state, 2 + tier.parallelCount * 5, 100000, 100);
        this.tier = tier;
        this.syncArray = new int[tier.parallelCount * 7 + 4];
        this.progress = new int[tier.parallelCount];
        this.needed = new int[tier.parallelCount];
    }

    @Override
    protected boolean isValidInput(int slot, ItemStack stack) {
        if (slot == 0) return stack.has(EIODataComponents.GRINDING_BALL);
        // Output slots always fail the index test; input slots also need a milling recipe that
        // accepts the stack.
        return (slot - 1) % 5 == 0 && findRecipe(stack) != null;
    }

    @Override
    protected int getSlotLimit(int slot) {
        return DEEP_SLOT_LIMIT;
    }

    private @Nullable SagMillingRecipe findRecipe(ItemStack stack) {
        for (var holder : level.getRecipeManager().getAllRecipesFor(SagMillingRecipe.TYPE)) {
            if (holder.value().input().test(stack)) return holder.value();
        }
        return null;
    }

    @Override
    public void serverTick() {
        ItemStack feed = inventory.getStackInSlot(0);
        // The ball loads before canAct is checked, so a spent ball is replaced even while the
        // machine cannot run. Loading takes one item from the feed, and a count of 1 becomes an
        // empty stack.
        if (ballRemaining <= 0 && feed.has(EIODataComponents.GRINDING_BALL)) {
            ball = feed.get(EIODataComponents.GRINDING_BALL);
            ballId = BuiltInRegistries.ITEM.getKey(feed.getItem()).toString();
            ballRemaining = ball.durability();
            inventory.setStackInSlot(0, feed.copyWithCount(feed.getCount() - 1));
        }
        if (autoDistributeInputs) distributeInputs();

        // Every lane draws at this full rate from the one shared store.
        int rate = (int) (energyStorage.getMaxEnergyUse() * getCapacitorLevel());
        for (int p = 0; p < tier.parallelCount; p++) {
            int input = 1 + p * 5;
            SagMillingRecipe recipe = findRecipe(inventory.getStackInSlot(input));
            if (recipe == null) {
                progress[p] = 0;
                needed[p] = 0;
                continue;
            }
            // The cost is floored at 1; for example, 1000 energy at 0.8 power use needs 800.
            needed[p] = Math.max(1, (int) (recipe.energy() * ball.powerUse()));
            // A paused lane keeps its progress, unlike the no-recipe case above, which clears it.
            if (!canAct() || runOnlyWithBall && ballRemaining <= 0) continue;
            if (progress[p] < needed[p]) {
                int step = Math.min(rate, needed[p] - progress[p]);
                // The simulated draw checks that the whole step is available first, so with too
                // little energy the lane waits instead of taking part of a step.
                if (energyStorage.consumeEnergy(step, true) < step) continue;
                energyStorage.consumeEnergy(step, false);
                progress[p] += step;
            }
            // Outputs are re-rolled on every attempt, so a lane with full outputs holds its
            // progress and retries each tick. Each success costs the ball needed[p]: for example,
            // 1000 - 800 leaves 200, and the next run reaches 0 and resets the ball to NO_BALL.
            if (progress[p] >= needed[p] && insertOutputs(input + 1, rollOutputs(recipe))) {
                ItemStack in = inventory.getStackInSlot(input);
                inventory.setStackInSlot(input, in.copyWithCount(in.getCount() - 1));
                progress[p] = 0;
                ballRemaining = Math.max(0, ballRemaining - needed[p]);
                if (ballRemaining == 0) ball = NO_BALL;
                onCapacitorUsed();
            }
        }
        updateSyncArray();
    }

    private List<ItemStack> rollOutputs(SagMillingRecipe recipe) {
        List<ItemStack> outputs = new ArrayList<>();
        for (SagMillingRecipe.OutputItem output : recipe.outputs()) {
            // When the bonus-scaled chance is 1 or more, the roll is skipped. Counts round half
            // up, so 1 × 1.5 gives 2.
            float chance = output.chance() * ball.bonusMultiplier();
            if (chance >= 1 || level.random.nextFloat() < chance) {
                outputs.add(output.stack().copyWithCount(Math.round(output.stack().getCount() * ball.outputMultiplier())));
            }
        }
        return outputs;
    }

    // All outputs go into the four slots from first, or none do.
    private boolean insertOutputs(int first, List<ItemStack> outputs) {
        // Works on copies so that a rejected set leaves the inventory untouched. Matching stacks
        // grow up to DEEP_SLOT_LIMIT, and an empty slot takes the whole remainder.
        ItemStack[] slots = new ItemStack[4];
        for (int i = 0; i < 4; i++) slots[i] = inventory.getStackInSlot(first + i).copy();
        for (ItemStack out : outputs) {
            for (int i = 0; i < 4 && !out.isEmpty(); i++) {
                if (slots[i].isEmpty()) {
                    slots[i] = out.split(out.getCount());
                } else if (ItemStack.isSameItemSameComponents(slots[i], out)) {
                    int moved = Math.min(out.getCount(), DEEP_SLOT_LIMIT - slots[i].getCount());
                    slots[i].grow(moved);
                    out.shrink(moved);
                }
            }
            if (!out.isEmpty()) return false;
        }
        for (int i = 0; i < 4; i++) inventory.setStackInSlot(first + i, slots[i]);
        return true;
    }

    // Spreads the first lane input's item over the lane inputs that are empty or hold it.
    private void distributeInputs() {
        ItemStack item = ItemStack.EMPTY;
        for (int p = 0; p < tier.parallelCount && item.isEmpty(); p++) item = inventory.getStackInSlot(1 + p * 5);
        if (item.isEmpty()) return;
        List<Integer> slots = new ArrayList<>();
        int total = 0;
        for (int p = 0; p < tier.parallelCount; p++) {
            ItemStack stack = inventory.getStackInSlot(1 + p * 5);
            if (stack.isEmpty() || ItemStack.isSameItemSameComponents(stack, item)) {
                slots.add(1 + p * 5);
                total += stack.getCount();
            }
        }
        for (int i = 0; i < slots.size(); i++) {
            // The remainder goes to the earliest lanes, so 11 items over 3 lanes give 4, 4 and 3.
            // A share of 0 writes an empty stack, and slots already at their share are not
            // rewritten.
            int count = total / slots.size() + (i < total % slots.size() ? 1 : 0);
            if (inventory.getStackInSlot(slots.get(i)).getCount() != count) inventory.setStackInSlot(slots.get(i), item.copyWithCount(count));
        }
    }

    private void updateSyncArray() {
        for (int p = 0; p < tier.parallelCount; p++) {
            int s = p * 7;
            syncArray[s] = progress[p];
            syncArray[s + 1] = needed[p];
            syncArray[s + 2] = ballRemaining;
            syncArray[s + 3] = ball.durability();
            // The floats travel as raw bits, so a reader must convert them back with
            // Float.intBitsToFloat.
            syncArray[s + 4] = Float.floatToIntBits(ball.outputMultiplier());
            syncArray[s + 5] = Float.floatToIntBits(ball.bonusMultiplier());
            syncArray[s + 6] = Float.floatToIntBits(ball.powerUse());
        }
        int e = tier.parallelCount * 7;
        syncArray[e] = energyStorage.getEnergyStored();
        syncArray[e + 1] = energyStorage.getMaxEnergyStored();
        syncArray[e + 2] = runOnlyWithBall ? 1 : 0;
        syncArray[e + 3] = autoDistributeInputs ? 1 : 0;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        for (int p = 0; p < tier.parallelCount; p++) tag.putInt("LaneProgress" + p, progress[p]);
        tag.putBoolean("RunOnlyWithBall", runOnlyWithBall);
        tag.putBoolean("AutoDistributeInputs", autoDistributeInputs);
        // Ball data is written only while durability remains; loading rebuilds NO_BALL when the
        // remaining value is 0 or missing.
        if (ballRemaining > 0) {
            CompoundTag data = new CompoundTag();
            data.putFloat("Output", ball.outputMultiplier());
            data.putFloat("Bonus", ball.bonusMultiplier());
            data.putFloat("Power", ball.powerUse());
            data.putInt("Durability", ball.durability());
            tag.put("GlobalBallData", data);
            tag.putString("StoredBallId", ballId);
            tag.putInt("GlobalBallRemaining", ballRemaining);
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Missing keys read as 0, false or an empty string. needed is not stored and is recomputed
        // on the next tick.
        for (int p = 0; p < tier.parallelCount; p++) progress[p] = tag.getInt("LaneProgress" + p);
        runOnlyWithBall = tag.getBoolean("RunOnlyWithBall");
        autoDistributeInputs = tag.getBoolean("AutoDistributeInputs");
        ballRemaining = tag.getInt("GlobalBallRemaining");
        ballId = tag.getString("StoredBallId");
        CompoundTag data = tag.getCompound("GlobalBallData");
        ball = ballRemaining > 0 ? new GrindingBallData(data.getFloat("Output"), data.getFloat("Bonus"),
                data.getFloat("Power"), data.getInt("Durability")) : NO_BALL;
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new SagMillMenu(containerId, playerInventory, this);
    }
}
