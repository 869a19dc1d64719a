/*
 * Runs a tiered alloy smelter that builds one operation per server tick from the current inputs
 * and pays for it with energy spread over several ticks. When the operation completes, it removes
 * the counted inputs and merges the scaled result into the single output slot. findOperation picks
 * either an alloy recipe, matched by the backtracking match over distinct input slots, or plain
 * furnace smelting; both batch up to tier.multiplier crafts. Progress resets whenever no operation
 * is found, and syncArray is refreshed at the end of every tick.
 */
package com.cysaza.re_endergy.common.blockentity;

import com.enderio.enderio.content.machines.alloy.AlloySmelterMode;
import com.enderio.enderio.content.machines.alloy.AlloySmeltingRecipe;
import com.enderio.enderio.foundation.blockentity.PoweredMachineBlockEntity;
import com.cysaza.re_endergy.ReEndergy;
import com.cysaza.re_endergy.common.menu.AlloySmelterMenu;
import com.cysaza.re_endergy.util.item.AlloySmelterDef;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.crafting.SizedIngredient;

public class ModAlloySmelterBlockEntity extends PoweredMachineBlockEntity {
    /**
     * Slots 0 to 2 are inputs and slot 3 is the output, so OUTPUT also serves as the input count
     * in every loop.
     */
    private static final int OUTPUT = 3;
    private static final int FURNACE_ENERGY = 1000;
    public final AlloySmelterDef tier;
    /**
     * Holds progress, the current operation's cost (0 when there is none), stored energy and
     * energy capacity.
     */
    public final int[] syncArray = new int[4];
    private AlloySmelterMode mode = AlloySmelterMode.ALL;
    private int progress;

    // take: items used from each input slot
    private record Operation(int cost, int[] take, ItemStack output) {}

    public ModAlloySmelterBlockEntity(AlloySmelterDef tier, BlockPos pos, BlockState state) {
        super(ReEndergy.ALLOY_SMELTER_BLOCK_ENTITIES.get(tier).get(), pos, state, 5, 100000, 100);
        this.tier = tier;
    }

    public AlloySmelterMode getMode() { return mode; }

    public void setMode(AlloySmelterMode mode) { this.mode = mode; setChanged(); }

    @Override
    protected boolean isValidInput(int slot, ItemStack stack) { return slot < OUTPUT; }

    @Override
    public void serverTick() {
        // The operation is rebuilt every tick from the live inventory, so changing inputs changes
        // the cost that existing progress is measured against.
        Operation op = canAct() ? findOperation() : null;
        if (op == null) {
            progress = 0;
        } else {
            // The draw scales with the capacitor and is capped at the remaining cost. Progress
            // grows only by what consumeEnergy returns, so a short supply just slows it down. For
            // example, a cost of 6000 at 100 per tick completes after 60 ticks.
            int perTick = (int) (energyStorage.getMaxEnergyUse() * getCapacitorLevel());
            progress += energyStorage.consumeEnergy(Math.min(perTick, op.cost - progress), false);
            if (progress >= op.cost) {
                // Inputs leave only on completion, using the per-slot counts fixed by the
                // operation. The output is set directly rather than inserted, because room()
                // already capped the batch to fit.
                for (int i = 0; i < OUTPUT; i++) inventory.extractItem(i, op.take[i], false);
                ItemStack out = inventory.getStackInSlot(OUTPUT);
                inventory.setStackInSlot(OUTPUT, out.isEmpty() ? op.output : out.copyWithCount(out.getCount() + op.output.getCount()));
                progress = 0;
                onCapacitorUsed();
            }
            setChanged();
        }
        syncArray[0] = progress;
        syncArray[1] = op == null ? 0 : op.cost;
        syncArray[2] = energyStorage.getEnergyStored();
        syncArray[3] = energyStorage.getMaxEnergyStored();
    }

    private Operation findOperation() {
        // ALL tries alloys first and falls back to smelting; ALLOYS never smelts and FURNACE never
        // alloys.
        Operation op = mode != AlloySmelterMode.FURNACE ? alloyOperation() : null;
        return op == null && mode != AlloySmelterMode.ALLOYS ? furnaceOperation() : op;
    }

    private Operation alloyOperation() {
        for (RecipeHolder<AlloySmeltingRecipe> holder : level.getRecipeManager().getAllRecipesFor(AlloySmeltingRecipe.TYPE)) {
            AlloySmeltingRecipe recipe = holder.value();
            List<SizedIngredient> inputs = recipe.inputs();
            int[] slots = match(inputs, 0, new int[inputs.size()]);
            if (slots == null) continue;
            // times is the smallest of the multiplier, the crafts that still fit, and each slot's
            // count divided by its ingredient count. For example, multiplier 3, an empty output
            // with a 64 stack limit, and 10 copper plus 10 redstone at 1 each gives min(3, 64, 10,
            // 10) = 3. That takes 3 of each and costs 3 × 2000 = 6000.
            int times = Math.min(tier.multiplier, room(recipe.output()) / recipe.output().getCount());
            for (int i = 0; i < slots.length; i++) {
                times = Math.min(times, inventory.getStackInSlot(slots[i]).getCount() / inputs.get(i).count());
            }
            if (times <= 0) continue;
            int[] take = new int[OUTPUT];
            for (int i = 0; i < slots.length; i++) take[slots[i]] = inputs.get(i).count() * times;
            return new Operation(recipe.energy() * times, take, recipe.output().copyWithCount(recipe.output().getCount() * times));
        }
        return null;
    }

    // Each ingredient needs its own input slot
    private int[] match(List<SizedIngredient> inputs, int i, int[] slots) {
        // This is a depth-first search that gives ingredient i a free matching slot and then
        // recurses. On a dead end it tries the next slot, overwriting slots[i]. An empty
        // ingredient list returns the empty array at once.
        if (i == inputs.size()) return slots;
        for (int slot = 0; slot < OUTPUT; slot++) {
            boolean used = false;
            for (int j = 0; j < i; j++) used |= slots[j] == slot;
            if (used || !inputs.get(i).test(inventory.getStackInSlot(slot))) continue;
            slots[i] = slot;
            if (match(inputs, i + 1, slots) != null) return slots;
        }
        return null;
    }

    // Every slot smelts its own item; only one result item fits the output
    private Operation furnaceOperation() {
        // The first recipe result found fixes the output item, and a later slot counts only if a
        // recipe for it yields that same item. The multiplier applies per slot, while the shared
        // room caps the total. For example, multiplier 3 with slots of 5 and 2 ore into an empty
        // output gives takes of 3 and 2, 5 ingots, and a cost of 5000.
        int[] take = new int[OUTPUT];
        ItemStack result = ItemStack.EMPTY;
        int room = 0, total = 0;
        for (int slot = 0; slot < OUTPUT; slot++) {
            ItemStack in = inventory.getStackInSlot(slot);
            for (RecipeHolder<SmeltingRecipe> holder : level.getRecipeManager().getAllRecipesFor(RecipeType.SMELTING)) {
                ItemStack out = holder.value().result();
                if (!holder.value().ingredient().test(in) || !result.isEmpty() && !ItemStack.isSameItemSameComponents(result, out)) continue;
                if (result.isEmpty()) {
                    result = out;
                    // room is counted in crafts, not items. It is set once from the first result
                    // and then reduced by each slot's take.
                    room = room(out) / out.getCount();
                }
                take[slot] = Math.min(Math.min(tier.multiplier, in.getCount()), room);
                room -= take[slot];
                total += take[slot];
                break;
            }
        }
        // A total of zero, from no match or a full output, means there is no operation.
        return total == 0 ? null : new Operation(FURNACE_ENERGY * total, take, result.copyWithCount(result.getCount() * total));
    }

    private int room(ItemStack stack) {
        ItemStack out = inventory.getStackInSlot(OUTPUT);
        if (out.isEmpty()) return stack.getMaxStackSize();
        // A different item in the output returns 0 and so blocks the batch.
        return ItemStack.isSameItemSameComponents(out, stack) ? out.getMaxStackSize() - out.getCount() : 0;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putString("Mode", mode.name());
        tag.putInt("Progress", progress);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A tag without Mode keeps the ALL default, and a missing Progress reads as 0.
        if (tag.contains("Mode")) mode = AlloySmelterMode.valueOf(tag.getString("Mode"));
        progress = tag.getInt("Progress");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new AlloySmelterMenu(containerId, playerInventory, this);
    }
}
