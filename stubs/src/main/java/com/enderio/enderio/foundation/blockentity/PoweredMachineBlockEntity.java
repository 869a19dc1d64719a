// Stand-in for EnderIO's powered machine base: machine inventory with the capacitor in the last slot, energy storage, redstone control.
package com.enderio.enderio.foundation.blockentity;

import com.enderio.enderio.api.capacitor.CapacitorData;
import com.enderio.enderio.api.capacitor.ICapacitorExtension;
import com.enderio.enderio.foundation.io.energy.IMachineEnergyStorage;
import com.enderio.enderio.foundation.io.energy.MachineEnergyStorage;
import com.enderio.enderio.foundation.machine.MachineState;
import com.enderio.enderio.foundation.redstone.RedstoneControl;
import com.enderio.enderio.init.EIODataComponents;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

public abstract class PoweredMachineBlockEntity extends BlockEntity implements MenuProvider {
    protected final MachineInventory inventory;
    protected final MachineEnergyStorage energyStorage;
    private RedstoneControl redstoneControl = RedstoneControl.ALWAYS_ACTIVE;

    protected PoweredMachineBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int slots, int energyCapacity, int maxEnergyUse) {
        super(type, pos, state);
        inventory = new MachineInventory(slots);
        energyStorage = new MachineEnergyStorage(energyCapacity, maxEnergyUse, this::setChanged);
    }

    public MachineInventory getInventory() { return inventory; }
    public IMachineEnergyStorage getEnergyStorage() { return energyStorage; }
    public int getCapacitorSlot() { return inventory.getSlots() - 1; }
    public ItemStack getCapacitorItem() { return inventory.getStackInSlot(getCapacitorSlot()); }
    public boolean isCapacitorInstalled() { return getCapacitorData() != null; }
    public RedstoneControl getRedstoneControl() { return redstoneControl; }
    public void setRedstoneControl(RedstoneControl redstoneControl) { this.redstoneControl = redstoneControl; setChanged(); }
    public Component getDisplayName() { return getBlockState().getBlock().getName(); }

    public static boolean isCapacitor(ItemStack stack) {
        return stack.has(EIODataComponents.CAPACITOR_DATA) || stack.getItem() instanceof ICapacitorExtension;
    }

    public @Nullable CapacitorData getCapacitorData() {
        ItemStack stack = getCapacitorItem();
        if (stack.getItem() instanceof ICapacitorExtension extension && level != null) return extension.getCapacitorData(stack, level.registryAccess());
        return stack.get(EIODataComponents.CAPACITOR_DATA);
    }

    public float getCapacitorLevel() {
        CapacitorData data = getCapacitorData();
        return data == null ? 0 : data.base();
    }

    public void onCapacitorUsed() {
        ItemStack stack = getCapacitorItem();
        if (level instanceof ServerLevel serverLevel && stack.getItem() instanceof ICapacitorExtension extension) {
            extension.onMachineUsed(stack, serverLevel);
            if (stack.isEmpty()) inventory.setStackInSlot(getCapacitorSlot(), ItemStack.EMPTY);
            setChanged();
        }
    }

    public boolean canAct() {
        return isCapacitorInstalled() && redstoneControl.isActive(level != null && level.hasNeighborSignal(worldPosition));
    }

    public Set<MachineState> getMachineStates() {
        Set<MachineState> states = EnumSet.noneOf(MachineState.class);
        if (!isCapacitorInstalled()) states.add(MachineState.NO_CAPACITOR);
        if (energyStorage.getEnergyStored() == 0) states.add(MachineState.NO_POWER);
        if (isCapacitorInstalled() && !canAct()) states.add(MachineState.REDSTONE);
        if (states.isEmpty()) states.add(MachineState.IDLE);
        return states;
    }

    public void serverTick() {}

    protected boolean isValidInput(int slot, ItemStack stack) { return true; }

    protected int getSlotLimit(int slot) { return 64; }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        tag.put("inventory", inventory.serializeNBT(registries));
        tag.putInt("Energy", energyStorage.getEnergyStored());
        tag.putString("RedstoneControl", redstoneControl.name());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        inventory.deserializeNBT(registries, tag.getCompound("inventory"));
        energyStorage.setEnergyStored(tag.getInt("Energy"));
        if (tag.contains("RedstoneControl")) redstoneControl = RedstoneControl.valueOf(tag.getString("RedstoneControl"));
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return saveWithoutMetadata(registries); }

    public class MachineInventory extends ItemStackHandler {
        MachineInventory(int size) { super(size); }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return slot == getCapacitorSlot() ? isCapacitor(stack) : isValidInput(slot, stack);
        }

        @Override
        public int getSlotLimit(int slot) { return slot == getCapacitorSlot() ? 1 : PoweredMachineBlockEntity.this.getSlotLimit(slot); }

        @Override
        protected void onContentsChanged(int slot) { setChanged(); }
    }
}
