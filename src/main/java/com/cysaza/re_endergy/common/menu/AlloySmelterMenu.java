/*
 * Builds the container menu for a tiered alloy smelter. It holds five machine slots (three inputs,
 * an output and a capacitor), then the player inventory, plus a mode value kept in an updatable
 * sync slot. The server constructor binds directly to the block entity and wires the mode slot to
 * that entity's getter and setter. The client constructor peeks the block position from the
 * open-menu buffer to choose the tier's menu and block entity types. On the server,
 * broadcastChanges also sends the block entity's sync array to the owning player whenever it
 * differs from the last copy sent.
 */
package com.cysaza.re_endergy.common.menu;

import com.enderio.core.common.network.menu.EnumSyncSlot;
import com.enderio.enderio.content.machines.alloy.AlloySmelterMode;
import com.enderio.enderio.foundation.menu.MachineSlot;
import com.enderio.enderio.foundation.menu.PoweredMachineMenu;
import com.enderio.enderio.init.EIODataComponents;
import com.cysaza.re_endergy.ReEndergy;
import com.cysaza.re_endergy.common.blockentity.ModAlloySmelterBlockEntity;
import com.cysaza.re_endergy.network.SagMillSyncPayload;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.network.PacketDistributor;

public class AlloySmelterMenu extends PoweredMachineMenu<ModAlloySmelterBlockEntity> {
    public final ModAlloySmelterBlockEntity be;

    // Safely peek the block entity during client-side construction
    private static ModAlloySmelterBlockEntity peekBlockEntity(Level level, RegistryFriendlyByteBuf buf) {
        // The read position is saved and restored around readBlockPos so the superclass
        // constructor can still read the same BlockPos from the buffer; without the rewind it
        // would read past it.
        int readerIndex = buf.readerIndex();
        BlockPos pos = buf.readBlockPos();
        buf.readerIndex(readerIndex);
        // The cast assumes the block entity at that position is an alloy smelter; when
        // getBlockEntity finds nothing, the two callers below turn the null into a null type.
        return (ModAlloySmelterBlockEntity) level.getBlockEntity(pos);
    }

    private static MenuType<?> getMenuType(Level level, RegistryFriendlyByteBuf buf) {
        ModAlloySmelterBlockEntity be = peekBlockEntity(level, buf);
        // The tier stored on the block entity is the key into the per-tier registry, so each tier
        // gets its own menu type.
        return be != null ? ReEndergy.ALLOY_SMELTER_MENUS.get(be.tier).get() : null;
    }

    private static BlockEntityType<ModAlloySmelterBlockEntity> getBlockEntityType(Level level, RegistryFriendlyByteBuf buf) {
        ModAlloySmelterBlockEntity be = peekBlockEntity(level, buf);
        return be != null ? ReEndergy.ALLOY_SMELTER_BLOCK_ENTITIES.get(be.tier).get() : null;
    }

    /**
     * Values last sent to the client, compared against the block entity's array on each broadcast;
     * only the first four entries are compared.
     */
    private final int[] lastSyncArray = new int[4];
    private final Player player;
    private final EnumSyncSlot<AlloySmelterMode> modeSlot;

    // Client-side constructor
    public AlloySmelterMenu(int containerId, Inventory playerInv, RegistryFriendlyByteBuf buf) {
        super(getMenuType(playerInv.player.level(), buf), containerId, playerInv, buf,
                getBlockEntityType(playerInv.player.level(), buf));
        this.be = getBlockEntity();
        this.player = playerInv.player;
        // On the client the mode slot stands alone and holds whatever value arrives; the server
        // constructor below binds it to the block entity instead.
        this.modeSlot = addUpdatableSyncSlot(EnumSyncSlot.standalone(AlloySmelterMode.class));
        buildSlots();
    }

    // Server-side constructor
    public AlloySmelterMenu(int containerId, Inventory playerInv, ModAlloySmelterBlockEntity blockEntity) {
        super(ReEndergy.ALLOY_SMELTER_MENUS.get(blockEntity.tier).get(), containerId, playerInv, blockEntity);
        this.be = blockEntity;
        this.player = playerInv.player;
        this.modeSlot = addUpdatableSyncSlot(EnumSyncSlot.simple(AlloySmelterMode.class,
                blockEntity::getMode, blockEntity::setMode));
        buildSlots();
    }

    public AlloySmelterMode getMode() {
        return modeSlot.get();
    }

    public void setMode(AlloySmelterMode mode) {
        // On the server this set goes through the slot's setter, which is blockEntity::setMode,
        // and updateSlot is then called on that same slot.
        this.modeSlot.set(mode);
        updateSlot(this.modeSlot);
    }

    /**
     * Menu slot order:
     * index 0: INPUT_LEFT
     * index 1: INPUT_TOP
     * index 2: INPUT_RIGHT
     * index 3: OUTPUT
     * index 4: CAPACITOR
     */
    private void buildSlots() {
        // BlockEntity slot index 0 -> Left input (slot 0 in menu)
        addSlot(new MachineSlot(getMachineInventory(), 0, 55, 38));

        // BlockEntity slot index 1 -> Top input (slot 1 in menu)
        addSlot(new MachineSlot(getMachineInventory(), 1, 80, 28));

        // BlockEntity slot index 2 -> Right input (slot 2 in menu)
        addSlot(new MachineSlot(getMachineInventory(), 2, 104, 38));

        // BlockEntity slot index 3 -> Output (slot 3 in menu)
        addSlot(new MachineSlot(getMachineInventory(), 3, 80, 79));

        // Capacitor (slot 4 in menu)
        addCapacitorSlot(8, 89);

        // Player slots are added after the five machine slots, so they occupy menu indices 5 and
        // up, which quickMoveStack depends on.
        addPlayerInventorySlots(8, 126);
    }

    @Override
    public boolean stillValid(Player player) {
        return super.stillValid(player);
    }

    @Override
    public void broadcastChanges() {
        super.broadcastChanges();
        // Only the server side compares and sends the array.
        if (player.level().isClientSide) return;

        boolean dirty = false;
        // Example: if only entry 2 changed from 10 to 11, dirty becomes true, lastSyncArray[2]
        // becomes 11, and one packet carries the whole array.
        for (int i = 0; i < lastSyncArray.length; i++) {
            if (lastSyncArray[i] != be.syncArray[i]) {
                dirty = true;
                lastSyncArray[i] = be.syncArray[i];
            }
        }

        if (dirty && player instanceof ServerPlayer serverPlayer) {
            PacketDistributor.sendToPlayer(serverPlayer, new SagMillSyncPayload(containerId, be.syncArray));
        }
    }

    /**
     * Shift-click behavior.
     *
     * Slot layout (sequential in Slots list):
     *   0: INPUT_LEFT
     *   1: INPUT_TOP
     *   2: INPUT_RIGHT
     *   3: OUTPUT
     *   4: CAPACITOR
     *   5-40: Player inventory (3 rows) + hotbar (1 row)
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack itemstack = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);

        if (slot != null && slot.hasItem()) {
            ItemStack stackInSlot = slot.getItem();
            // The untouched copy is returned to the caller and is compared with the live stack
            // later to see whether anything moved.
            itemstack = stackInSlot.copy();

            // Machine slots count = 5 (3 inputs + 1 output + 1 capacitor)
            int machineSlotCount = 5;

            if (index < machineSlotCount) {
                // Machine slot -> player inventory
                if (!this.moveItemStackTo(stackInSlot, machineSlotCount, this.slots.size(), true)) {
                    return ItemStack.EMPTY;
                }
            } else {
                // Player inventory
                boolean isCapacitor = stackInSlot.has(EIODataComponents.CAPACITOR_DATA)
                        || stackInSlot.is(ItemTags.create(ResourceLocation.parse("enderio:capacitors")));

                if (isCapacitor) {
                    // Capacitor -> capacitor slot (index 4)
                    if (!this.moveItemStackTo(stackInSlot, 4, 5, false)
                        && !this.moveItemStackTo(stackInSlot, 0, 3, false)) { // Also allow inputs as fallback
                        return ItemStack.EMPTY;
                    }
                } else {
                    // Shift-click routes to input slots (0-2)
                    if (!this.moveItemStackTo(stackInSlot, 0, 3, false)) { // inputs only (no output)
                        return ItemStack.EMPTY;
                    }
                }
            }

            if (stackInSlot.isEmpty()) {
                slot.set(ItemStack.EMPTY);
            } else {
                slot.setChanged();
            }

            // Equal counts mean nothing moved; returning EMPTY tells the caller to stop repeating
            // the quick move.
            if (stackInSlot.getCount() == itemstack.getCount()) {
                return ItemStack.EMPTY;
            }

            slot.onTake(player, stackInSlot);
        }

        return itemstack;
    }
}
