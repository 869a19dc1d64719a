/*
 * Wraps a modifiable item handler so that slots can hold up to a fixed hard limit instead of
 * normal stack sizes. Reads, direct sets and validity checks pass straight to the wrapped handler.
 * Inserts and extracts do their own count arithmetic and write back through setStackInSlot, so the
 * wrapped handler's own insert and extract logic never runs.
 */
package com.cysaza.re_endergy.handler;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

public class DeepSlotItemHandlerWrapper implements IItemHandlerModifiable {
    private final IItemHandlerModifiable base;
    /**
     * Capacity for every slot except the last one, which getSlotLimit caps at 1.
     */
    private final int hardLimit;

    public DeepSlotItemHandlerWrapper(IItemHandlerModifiable base, int hardLimit) {
        this.base = base;
        this.hardLimit = hardLimit;
    }

    @Override
    public int getSlots() {
        return base.getSlots();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return base.getStackInSlot(slot);
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        base.setStackInSlot(slot, stack);
    }

    @Override
    public int getSlotLimit(int slot) {
        // 最后一个槽位只能放一个物品
        if (slot == base.getSlots() - 1) return 1;
        return hardLimit;
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return base.isItemValid(slot, stack);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty()) return ItemStack.EMPTY;
        if (!base.isItemValid(slot, stack)) return stack;

        ItemStack existing = base.getStackInSlot(slot);
        if (!existing.isEmpty() && !ItemStack.isSameItemSameComponents(existing, stack)) {
            return stack;
        }

        int currentCount = existing.isEmpty() ? 0 : existing.getCount();
        int currentSlotLimit = getSlotLimit(slot);
        // Room left in the slot: with hardLimit 1024 and 1000 already stored, an offered 64 gives
        // maxCanAdd 24, so 24 go in and a stack of 40 is returned.
        int maxCanAdd = currentSlotLimit - currentCount;

        if (maxCanAdd <= 0) return stack;

        int toAdd = Math.min(stack.getCount(), maxCanAdd);

        if (!simulate) {
            // The new contents are built from the incoming stack, which the earlier
            // same-item-same-components check makes interchangeable with the existing contents.
            ItemStack newStack = stack.copyWithCount(currentCount + toAdd);
            base.setStackInSlot(slot, newStack);
        }

        return stack.getCount() == toAdd ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - toAdd);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack existing = base.getStackInSlot(slot);
        if (existing.isEmpty() || amount <= 0) return ItemStack.EMPTY;

        int toExtract = Math.min(amount, existing.getCount());
        // Extraction is also capped at the item's normal max stack size, so 1000 stored with
        // amount 100 and a max of 64 yields 64 and leaves 936.
        toExtract = Math.min(toExtract, existing.getMaxStackSize());

        ItemStack extracted = existing.copyWithCount(toExtract);

        if (!simulate) {
            ItemStack remaining = existing.copyWithCount(existing.getCount() - toExtract);
            base.setStackInSlot(slot, remaining.isEmpty() ? ItemStack.EMPTY : remaining);
        }

        return extracted;
    }
}
