// Stand-in for EnderIO's powered machine menu: machine and player slots, and enum sync slots kept equal on both sides.
package com.enderio.enderio.foundation.menu;

import com.enderio.core.common.network.menu.EnumSyncSlot;
import com.enderio.enderio.foundation.blockentity.PoweredMachineBlockEntity;
import com.enderio.enderio.foundation.machine.MachineState;
import com.enderio.enderio.foundation.redstone.RedstoneControl;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.items.IItemHandler;

public abstract class PoweredMachineMenu<T extends PoweredMachineBlockEntity> extends AbstractContainerMenu {
    private final T blockEntity;
    private final Inventory playerInventory;
    private final List<EnumSyncSlot<?>> syncSlots = new ArrayList<>();
    private final List<Object> lastValues = new ArrayList<>();
    private final EnumSyncSlot<RedstoneControl> redstoneSlot;

    protected PoweredMachineMenu(MenuType<?> menuType, int containerId, Inventory playerInventory, T blockEntity) {
        super(menuType, containerId);
        this.blockEntity = blockEntity;
        this.playerInventory = playerInventory;
        this.redstoneSlot = addUpdatableSyncSlot(EnumSyncSlot.simple(RedstoneControl.class, blockEntity::getRedstoneControl, blockEntity::setRedstoneControl));
    }

    @SuppressWarnings("unchecked")
    protected PoweredMachineMenu(MenuType<?> menuType, int containerId, Inventory playerInventory, RegistryFriendlyByteBuf buf, BlockEntityType<T> type) {
        this(menuType, containerId, playerInventory, (T) playerInventory.player.level().getBlockEntity(buf.readBlockPos()));
        if (blockEntity.getType() != type) throw new IllegalStateException("Block entity is not of type " + type);
    }

    public T getBlockEntity() { return blockEntity; }
    public IItemHandler getMachineInventory() { return blockEntity.getInventory(); }
    public RedstoneControl getRedstoneControl() { return redstoneSlot.get(); }
    public Set<MachineState> getMachineStates() { return blockEntity.getMachineStates(); }

    public void setRedstoneControl(RedstoneControl control) {
        redstoneSlot.set(control);
        updateSlot(redstoneSlot);
    }

    protected <S extends EnumSyncSlot<?>> S addUpdatableSyncSlot(S slot) {
        syncSlots.add(slot);
        lastValues.add(null);
        return slot;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void updateSlot(EnumSyncSlot<?> slot) {
        if (peer() instanceof PoweredMachineMenu<?> other) ((EnumSyncSlot) other.syncSlots.get(syncSlots.indexOf(slot))).set(slot.get());
    }

    private AbstractContainerMenu peer() {
        AbstractContainerMenu other = playerInventory.player.peer == null ? null : playerInventory.player.peer.containerMenu;
        return other != null && other.containerId == containerId ? other : null;
    }

    @Override
    public void broadcastChanges() {
        super.broadcastChanges();
        if (playerInventory.player.level().isClientSide) return;
        for (int i = 0; i < syncSlots.size(); i++) {
            Object value = syncSlots.get(i).get();
            if (value != lastValues.get(i)) {
                lastValues.set(i, value);
                updateSlot(syncSlots.get(i));
            }
        }
    }

    protected void addCapacitorSlot(int x, int y) { addSlot(new MachineSlot(getMachineInventory(), blockEntity.getCapacitorSlot(), x, y)); }

    protected void addPlayerInventorySlots(int x, int y) {
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++) addSlot(new Slot(playerInventory, 9 + row * 9 + col, x + col * 18, y + row * 18));
        for (int col = 0; col < 9; col++) addSlot(new Slot(playerInventory, col, x + col * 18, y + 58));
    }

    @Override
    public boolean stillValid(Player player) { return player.level().getBlockEntity(blockEntity.getBlockPos()) == blockEntity; }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        int machineSlots = slots.size() - 36;
        boolean moved = index < machineSlots ? moveItemStackTo(stack, machineSlots, slots.size(), true) : moveItemStackTo(stack, 0, machineSlots, false);
        if (!moved) return ItemStack.EMPTY;
        slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
        return original;
    }
}
