/*
 * Builds the menu for a tiered sag mill, where the number of slots and the layout grow with the
 * tier's parallelCount. The layout is one input, five slots per parallel column and a capacitor,
 * followed by the player inventory, centred in a width derived from the column count. Clicking,
 * shift-clicking and stack merging are overridden so machine slots can hold more than an item's
 * own maximum. A plain click takes at most the item's real maximum, a shift-click moves one real
 * maximum at a time, and merges cap each slot at 64. As with the alloy smelter, the client
 * constructor peeks the block position, and the server pushes syncArray changes to the player.
 */
package com.cysaza.re_endergy.common.menu;

import com.enderio.enderio.foundation.menu.GhostMachineSlot;
import com.enderio.enderio.foundation.menu.MachineSlot;
import com.enderio.enderio.foundation.menu.PoweredMachineMenu;
import com.cysaza.re_endergy.ReEndergy;
import com.cysaza.re_endergy.common.blockentity.SagMillBlockEntity;
import com.cysaza.re_endergy.network.SagMillSyncPayload;
import com.cysaza.re_endergy.util.item.SagMillDef;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Sag Mill Container Menu
 * Slot layout depends on the tier's number of parallel processors.
 */
public class SagMillMenu extends PoweredMachineMenu<SagMillBlockEntity> {
    public final SagMillBlockEntity blockEntity;
    private final SagMillDef tier;

    private static SagMillBlockEntity peekBlockEntity(Level level, RegistryFriendlyByteBuf buf) {
        int readerIndex = buf.readerIndex();
        BlockPos pos = buf.readBlockPos();
        // Rewinding lets the superclass constructor read the same BlockPos again.
        buf.readerIndex(readerIndex);
        return (SagMillBlockEntity) level.getBlockEntity(pos);
    }

    private static MenuType<?> getMenuType(Level level, RegistryFriendlyByteBuf buf) {
        SagMillBlockEntity be = peekBlockEntity(level, buf);
        return be != null ? ReEndergy.SAG_MILL_MENUS.get(be.tier).get() : null;
    }

    private static BlockEntityType<SagMillBlockEntity> getBlockEntityType(Level level, RegistryFriendlyByteBuf buf) {
        SagMillBlockEntity be = peekBlockEntity(level, buf);
        return be != null ? ReEndergy.SAG_MILL_BLOCK_ENTITIES.get(be.tier).get() : null;
    }

    // -- Sync && Context --
    private final Player player;
    /**
     * Both constructors size this from the block entity's sync array, so broadcastChanges can
     * compare the two index by index.
     */
    private final int[] lastSyncArray;

    // -- Physical Layout Constants --
    /** Width subtracted from the computed interface width */
    private final int RIGHT_SHRINK = 40;
    /** The horizontal spacing between parallel columns */
    private final int SPACING_X = 42;

    /**
     * Client Factory Constructor
     */
    public SagMillMenu(int containerId, Inventory playerInv, RegistryFriendlyByteBuf extraData) {
        super(getMenuType(playerInv.player.level(), extraData), containerId, playerInv, extraData,
              getBlockEntityType(playerInv.player.level(), extraData));
        this.blockEntity = this.getBlockEntity();
        // The slot layout depends on the tier, so tier must be assigned before createMachineSlots
        // runs.
        this.tier = blockEntity.tier;
        this.player = playerInv.player;
        this.lastSyncArray = new int[blockEntity.syncArray.length];

        // Machine slots are created first so they take the low indices; the later logic treats the
        // last 36 slots as the player inventory.
        createMachineSlots();
        createPlayerInventorySlots();
    }

    /**
     * Server Factory Constructor
     */
    public SagMillMenu(int containerId, Inventory playerInv, SagMillBlockEntity blockEntity) {
        super(ReEndergy.SAG_MILL_MENUS.get(blockEntity.tier).get(), containerId, playerInv, blockEntity);
        this.blockEntity = blockEntity;
        this.tier = blockEntity.tier;
        this.player = playerInv.player;
        this.lastSyncArray = new int[blockEntity.syncArray.length];

        createMachineSlots();
        createPlayerInventorySlots();
    }

    public SagMillDef getTier() {
        return tier;
    }

    /**
     * Dynamic interface width based on the parallel tier.
     * Each parallel processor occupies a 42px wide column.
     */
    private int getImageWidth() {
        // Widget width (66) + tiers width + 68 - shrink, at least 176
        int width = 66 + (tier.parallelCount * SPACING_X) + 68 - RIGHT_SHRINK;
        // Example: parallelCount 1 gives 66+42+68-40 = 136, which is raised to 176; parallelCount
        // 3 gives 66+126+68-40 = 220.
        return Math.max(width, 176);
    }

    /**
     * Layout: Each parallel processor is independently spaced by 42px.
     */
    private void createMachineSlots() {
        int parallelCount = tier.parallelCount;
        // Machine inventory indices are handed out in order: 0 is the input, then five per column.
        // With two columns the indices are 0..10, and the capacitor slot is added after them.
        int slotIndex = 0;

        // 1. Input Slot (Fixed left)
        addSlot(new MachineSlot(getMachineInventory(), slotIndex++, 32, 73));

        // 2. Loop for Parallel Tiers
        for (int p = 0; p < parallelCount; p++) {
            // Example: column p = 2 is shifted 84px, so its top slot sits at x = 161.
            int offsetX = p * SPACING_X; // Each parallel tier is offset by 42px

            // Top slot
            addSlot(new MachineSlot(getMachineInventory(), slotIndex++, 77 + offsetX, 29));

            // Lower slots (Row 1)
            addSlot(new MachineSlot(getMachineInventory(), slotIndex++, 67 + offsetX, 92));
            addSlot(new MachineSlot(getMachineInventory(), slotIndex++, 88 + offsetX, 92));

            // Lower slots (Row 2)
            addSlot(new MachineSlot(getMachineInventory(), slotIndex++, 67 + offsetX, 111));
            addSlot(new MachineSlot(getMachineInventory(), slotIndex++, 88 + offsetX, 111));
        }

        // 3. Capacitor Slot (Fixed left)
        addCapacitorSlot(8, 106);
    }

    /**
     * Snaps player inventory to the center of the dynamically expanded interface.
     */
    private void createPlayerInventorySlots() {
        // We calculate the left margin (invBaseX) to keep player inventory centered relative to the full width
        int currentWidth = getImageWidth();
        // Example: a width of 220 gives (220-176)/2+8 = 30; the 176 minimum gives 8, the same x
        // the alloy smelter uses.
        int invBaseX = (currentWidth - 176) / 2 + 8;
        int invBaseY = 143;
        addPlayerInventorySlots(invBaseX, invBaseY);
    }

    @Override
    public void doClick(int slotId, int button, ClickType clickType, Player player) {
        // Ids outside the slot list, such as negative ones for clicks outside the slots, go
        // straight to the superclass.
        if (slotId >= 0 && slotId < this.slots.size()) {
            Slot slot = this.slots.get(slotId);

            // 只处理 MachineSlot（输出槽等）
            if (slot instanceof MachineSlot) {
                ItemStack carried = this.getCarried();
                ItemStack stackInSlot = slot.getItem();

                // 获取该物品的真实最大堆叠大小（如原版物品 64，铜物品 16 等）
                int vanillaMax = stackInSlot.isEmpty() ? 64 : stackInSlot.getMaxStackSize();

                // ---------- CASE 1: 槽位数量超过真实最大堆叠时，按真实最大堆叠取出 ----------
                if (stackInSlot.getCount() > vanillaMax && clickType == ClickType.PICKUP) {
                    if (carried.isEmpty()) {
                        int extract;
                        if (button == 0) {
                            // 左键：取出真实最大堆叠数量（如 64）
                            extract = vanillaMax;
                        } else {
                            // 右键：取出一半（向下取整，至少 1）
                            extract = Math.max(1, vanillaMax / 2);
                        }
                        // 从槽位中分离出 extract 个物品并拿起
                        ItemStack picked = stackInSlot.split(extract);
                        this.setCarried(picked);
                        slot.setChanged();
                        return;
                    } else {
                        // 手持物品与槽位物品相同，尝试合并到真实最大堆叠
                        if (ItemStack.isSameItemSameComponents(carried, stackInSlot)) {
                            // The carried stack is topped up to the real maximum. Example:
                            // carrying 10 from a slot of 200 with a maximum of 64, a left click
                            // moves 54 and leaves the slot at 146.
                            int space = vanillaMax - carried.getCount();
                            if (space > 0) {
                                int transfer;
                                if (button == 0) {
                                    transfer = space; // 左键：填满当前堆叠
                                } else {
                                    transfer = 1;     // 右键：放入 1 个
                                }
                                carried.grow(transfer);
                                stackInSlot.shrink(transfer);
                                slot.setChanged();
                            }
                            return;
                        }
                        // 不同物品：继续按下面的逻辑处理
                    }
                }

                // ---------- CASE 2: 向槽位放入物品 ----------
                if (!carried.isEmpty() && clickType == ClickType.PICKUP && slot.mayPlace(carried)) {
                    // 最大可堆叠数量固定为 64（保持原版行为）
                    final int maxLimit = 64;

                    // The 64 cap below applies whatever the item's own maximum is, so items
                    // limited to 16 can be built up to 64 here by clicking.
                    if (stackInSlot.isEmpty()) {
                        // 空槽位：放入部分或全部
                        int placeCount;
                        if (button == 0) {
                            placeCount = carried.getCount(); // 左键：全部放入
                        } else {
                            placeCount = 1;                  // 右键：放入 1 个
                        }
                        slot.setByPlayer(carried.split(placeCount));
                        slot.setChanged();
                        return;
                    } else {
                        // 槽位已有物品，尝试合并
                        if (ItemStack.isSameItemSameComponents(carried, stackInSlot)) {
                            int space = maxLimit - stackInSlot.getCount();
                            if (space > 0) {
                                int placeCount;
                                if (button == 0) {
                                    placeCount = carried.getCount(); // 左键：全部放入
                                } else {
                                    placeCount = 1;                  // 右键：放入 1 个
                                }
                                // 限制不超过槽位剩余空间
                                placeCount = Math.min(placeCount, space);
                                // Example: the slot holds 50 and 30 are carried; a left click
                                // finds space 14, so the slot reaches 64 and 16 stay on the
                                // cursor.
                                stackInSlot.grow(placeCount);
                                carried.shrink(placeCount);
                                slot.setChanged();
                            }
                            return;
                        }
                        // 不同物品：交给父类处理
                    }
                }
            }
        }

        // 其它情况交给父类处理
        super.doClick(slotId, button, clickType, player);
    }

    /**
     * Shift-click 快速移动逻辑
     * 槽位数量超过真实最大堆叠时，每次只移动一个真实最大堆叠。
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        // Ghost slots never take part in this path.
        if (slot != null && !(slot instanceof GhostMachineSlot) && slot.hasItem()) {
            ItemStack stackInSlot = slot.getItem();
            int realMax = stackInSlot.getMaxStackSize();

            // Only overfull stacks take this branch; normal stacks use the superclass quick move,
            // which calls the overridden moveItemStackTo.
            if (stackInSlot.getCount() > realMax) {
                // 复制一个最大堆叠的栈用于移动
                ItemStack stackToMove = stackInSlot.copyWithCount(realMax);
                int originalCount = stackToMove.getCount();

                // The last 36 slots are the player inventory, and everything before them,
                // including the capacitor, is machine side. With one column that is 43 slots, so
                // machine indices are 0..6.
                int machineSlotsCount = this.slots.size() - 36;
                if (index < machineSlotsCount) {
                    // Machine -> Player Inventory
                    if (!this.moveItemStackTo(stackToMove, machineSlotsCount, this.slots.size(), true))
                        return ItemStack.EMPTY;
                } else {
                    // Player Inventory -> Machine
                    if (!this.moveItemStackTo(stackToMove, 0, machineSlotsCount, false))
                        return ItemStack.EMPTY;
                }

                // The move works on a copy, so the source shrinks by exactly what landed, and the
                // copy's remainder is what gets returned.
                int moved = originalCount - stackToMove.getCount();
                if (moved > 0) {
                    stackInSlot.shrink(moved);
                    slot.setChanged();
                }
                return stackToMove;
            }
        }

        // 默认行为
        return super.quickMoveStack(player, index);
    }

    /**
     * 修改后的合并逻辑
     * 跳过 GhostMachineSlot，每个槽位最多堆叠 64。
     */
    @Override
    protected boolean moveItemStackTo(ItemStack stack, int startIndex, int endIndex, boolean reverseDirection) {
        boolean moved = false;
        // Two passes: the first tops up existing matching stacks, and the second puts any leftover
        // into the first empty slot that accepts it.
        int i = reverseDirection ? endIndex - 1 : startIndex;

        // 堆叠 Phase
        if (stack.isStackable()) {
            while (!stack.isEmpty() && (reverseDirection ? i >= startIndex : i < endIndex)) {
                Slot slot = this.slots.get(i);
                // The merge pass skips ghost slots and empty slots; empty slots are handled in the
                // second pass.
                if (slot instanceof GhostMachineSlot || !slot.hasItem()) {
                    i += (reverseDirection ? -1 : 1);
                    continue;
                }

                ItemStack itemstack = slot.getItem();

                // 严格物品和组件匹配
                if (ItemStack.isSameItemSameComponents(stack, itemstack)) {
                    int combined = itemstack.getCount() + stack.getCount();
                    // Each target slot is capped at 64 or its own limit, whichever is lower; a
                    // player slot also at the item's own maximum.
                    int maxSize = Math.min(slot instanceof MachineSlot ? slot.getMaxStackSize() : slot.getMaxStackSize(stack), 64);

                    // Example: the slot holds 50, 30 are incoming and the cap is 64; combined is
                    // 80, so the incoming stack shrinks by 14 to 16 and the slot becomes 64.
                    if (combined <= maxSize) {
                        stack.setCount(0);
                        itemstack.setCount(combined);
                        slot.setChanged();
                        moved = true;
                    } else if (itemstack.getCount() < maxSize) {
                        stack.shrink(maxSize - itemstack.getCount());
                        itemstack.setCount(maxSize);
                        slot.setChanged();
                        moved = true;
                    }
                }

                i += (reverseDirection ? -1 : 1);
            }
        }

        // 空槽位分配 Phase（仅在仍有物品且未全部合并时）
        if (!stack.isEmpty()) {
            i = reverseDirection ? endIndex - 1 : startIndex;
            while (reverseDirection ? i >= startIndex : i < endIndex) {
                Slot slot = this.slots.get(i);
                // This pass also checks mayPlace; the merge pass does not, because a matching item
                // is already in that slot.
                if (slot instanceof GhostMachineSlot || slot.hasItem() || !slot.mayPlace(stack)) {
                    i += (reverseDirection ? -1 : 1);
                    continue;
                }

                // Even a slot whose limit is above 64 is filled to at most 64.
                int maxSize = Math.min(slot.getMaxStackSize(), 64);
                if (stack.getCount() > maxSize) {
                    slot.setByPlayer(stack.split(maxSize));
                } else {
                    slot.setByPlayer(stack.split(stack.getCount()));
                }
                slot.setChanged();
                moved = true;
                // Only one empty slot is filled per call. Example: 100 items and two empty slots:
                // the first gets 64, 36 stay in the stack, and the method returns true.
                break;
            }
        }

        return moved;
    }

    @Override
    public boolean stillValid(Player player) {
        return super.stillValid(player);
    }

    @Override
    public void broadcastChanges() {
        super.broadcastChanges();

        if (player.level().isClientSide) return; // Skip if on client

        boolean dirty = false;
        // Unlike the alloy smelter, every entry of the sync array is compared, because
        // lastSyncArray has the same length.
        for (int i = 0; i < blockEntity.syncArray.length; i++) {
            if (lastSyncArray[i] != blockEntity.syncArray[i]) {
                dirty = true;
                lastSyncArray[i] = blockEntity.syncArray[i];
            }
        }

        if (dirty && player instanceof ServerPlayer serverPlayer) {
            // The whole array is sent, tagged with this menu's container id.
            PacketDistributor.sendToPlayer(serverPlayer, new SagMillSyncPayload(containerId, blockEntity.syncArray));
        }
    }
}
