/*
 * Inserts or upgrades capacitors when a player right-clicks a block with one in the main hand. The
 * block's item handler is scanned for a slot that accepts the held capacitor but rejects
 * cobblestone. An empty slot of that kind is filled, or the held capacitor replaces the slotted
 * one when its base level is higher. Once such a slot exists, the click is cancelled on both
 * sides, but the inventory is written only on the server. If the capability's handler cannot be
 * written, the block entity's fields are searched by reflection for a writable handler with the
 * same slot count. The old capacitor is returned to the player, and a sound and an action-bar
 * message report the outcome.
 */
package com.cysaza.re_endergy.event;

import com.enderio.enderio.api.capacitor.CapacitorData;
import com.enderio.enderio.init.EIODataComponents;
import com.cysaza.re_endergy.ReEndergy;
import com.cysaza.re_endergy.util.item.UndyingTotemCapacitorItem;

import java.lang.reflect.Field;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

import org.slf4j.Logger;

/**
 * 电容插入交互处理 (Capacitor Interaction Event)
 * <p>
 * 核心逻辑：
 * 1. 验证主手物品是否为电容。
 * 2. 利用机器的 ItemHandler Capability 扫描所有槽位，找出专用电容槽。
 * 3. 电容槽为空时直接插入；手持电容等级更高时替换，并返还旧电容。
 * 4. 能力本身不可修改时，通过反射在方块实体字段中查找可修改的物品处理器。
 */
@EventBusSubscriber(modid = "re_endergy")
public class CapacitorInteractionHandler {

    // 用于检测槽位是否为电容专用槽的普通物品
    private static final ItemStack TEST_JUNK = new ItemStack(Items.COBBLESTONE);
    
    // 复用主类日志器
    private static final Logger LOGGER = ReEndergy.LOGGER;

    // Ender IO 电容标签（enderio:capacitors）
    private static final TagKey<Item> CAPACITOR_TAG = ItemTags.create(ResourceLocation.parse("enderio:capacitors"));

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Right-click events fire once per hand, and only the main-hand pass is handled.
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }

        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        Player player = event.getEntity();
        ItemStack heldItem = player.getItemInHand(event.getHand());

        // 1. 仅处理手持电容
        if (heldItem.isEmpty() || !isAnyCapacitor(heldItem)) {
            return;
        }

        // A block without a block entity has no machine inventory to fill, so the click passes
        // through untouched.
        BlockEntity be = level.getBlockEntity(pos);
        if (be == null) return;

        // 2. 获取方块的物品能力
        IItemHandler readOnlyHandler = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, null);
        if (readOnlyHandler == null) {
            // 尝试带 Side 再获取一次
            readOnlyHandler = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, event.getFace());
        }
        // If there is no item handler with or without a side, the normal block interaction runs.
        if (readOnlyHandler == null) return;

        // targetSlot stays -1 until a slot is chosen. slotAlreadyFull records that a dedicated
        // slot exists but holds an equal or better capacitor, which selects the "full" feedback
        // further down.
        int targetSlot = -1;
        boolean foundDedicatedCapacitorSlot = false;
        boolean slotAlreadyFull = false;
        boolean isUpgradeReplacement = false;
        ItemStack oldCapacitorToReturn = ItemStack.EMPTY;

        // The slot count is used again as the only size check when the writable handler is found
        // by reflection.
        int expectedSize = readOnlyHandler.getSlots();

        // 3. 扫描槽位，通过 isItemValid 判断槽位类型
        for (int i = 0; i < expectedSize; i++) {
            boolean acceptsCapacitor = readOnlyHandler.isItemValid(i, heldItem);
            // Cobblestone works as a probe here: a general input slot accepts both items and is
            // skipped, so capacitors are never pushed into ordinary machine slots.
            boolean acceptsJunk = readOnlyHandler.isItemValid(i, TEST_JUNK);

            // 接受当前手上的电容但不接受普通物品，视为电容专用槽
            if (acceptsCapacitor && !acceptsJunk) {
                foundDedicatedCapacitorSlot = true;
                
                ItemStack stackInSlot = readOnlyHandler.getStackInSlot(i);
                // The first empty dedicated slot wins at once, and later slots are not examined.
                if (stackInSlot.isEmpty()) {
                    targetSlot = i;
                    break; // 空槽，直接使用并终止
                }
                
                // 槽位不空：对比电容等级是否可升级
                float newLevel = getCapacitorLevel(heldItem, level);
                float currentLevel = getCapacitorLevel(stackInSlot, level);
                
                // The comparison is strict. For example, held 2.0 against slotted 1.0 chooses this
                // slot, but 1.0 against 1.0 only marks the slot full and the scan continues.
                if (newLevel > currentLevel) {
                    targetSlot = i; // 可升级，锁定此槽
                    isUpgradeReplacement = true;
                    // The copy keeps the old capacitor after setStackInSlot overwrites the slot,
                    // so it can be handed back to the player.
                    oldCapacitorToReturn = stackInSlot.copy();
                    break;
                }
                // The loop goes on, so a later empty or lower-level dedicated slot can still be
                // chosen. A chosen targetSlot takes precedence over this flag.
                slotAlreadyFull = true; // 有槽位但不支持升级
            }
        }

        // Without a dedicated slot the event is not cancelled, so the block's own right-click
        // behaviour still happens.
        if (!foundDedicatedCapacitorSlot) {
            return; // 此方块没有专用的电容槽
        }

        // 取消原有交互，由此处接管
        event.setCanceled(true);
        // Cancelling before the client-side return lets both sides treat the click as consumed and
        // keeps the normal block use from running.
        event.setCancellationResult(InteractionResult.SUCCESS);

        // Everything below changes the inventory or plays feedback, so it runs on the server only.
        if (level.isClientSide) return; // 后面属于服务端写入逻辑

        if (targetSlot != -1) {
            // [执行插入逻辑]
            IItemHandlerModifiable realHandler = null;
            
            // 4. 能力本身可修改时直接使用，否则通过反射查找
            if (readOnlyHandler instanceof IItemHandlerModifiable modifiable) {
                realHandler = modifiable;
            } else {
                // 在方块实体字段中查找可修改的物品处理器
                realHandler = findRealHandlerInBlockEntity(be, expectedSize);
            }

            // A null handler here means neither the capability nor any field gave a writable
            // handler.
            if (realHandler != null) {
                // Only one capacitor moves, however large the held stack is.
                ItemStack toInsert = heldItem.copyWithCount(1);
                // The writable handler is checked again because it can differ from the capability
                // view that passed the scan.
                if (realHandler.isItemValid(targetSlot, toInsert)) {
                    // setStackInSlot overwrites the slot, so on an upgrade the old capacitor
                    // survives only as oldCapacitorToReturn.
                    realHandler.setStackInSlot(targetSlot, toInsert);
                    be.setChanged(); // 标记方块实体已修改

                    // [Consume] 手里消耗 1 个
                    heldItem.shrink(1);
                    if (heldItem.isEmpty()) {
                        player.setItemInHand(event.getHand(), ItemStack.EMPTY);
                    }

                    // 5. 返还旧电容并给出反馈
                    if (isUpgradeReplacement && !oldCapacitorToReturn.isEmpty()) {
                        // If the inventory can't take the old capacitor, it is dropped at the
                        // player.
                        if (!player.getInventory().add(oldCapacitorToReturn)) {
                            player.drop(oldCapacitorToReturn, false); // 背包装不下时掉落
                        }
                        // A null player argument makes the sound play for everyone nearby,
                        // including the clicking player.
                        level.playSound(null, pos, SoundEvents.ARMOR_EQUIP_GOLD.value(), SoundSource.BLOCKS, 1.0f, 1.0f);
                        player.displayClientMessage(Component.translatable("message.re_endergy.capacitor_upgraded"), true);
                    } else {
                        level.playSound(null, pos, SoundEvents.ARMOR_EQUIP_IRON.value(), SoundSource.BLOCKS, 1.0f, 1.0f);
                        player.displayClientMessage(Component.translatable("message.re_endergy.capacitor_inserted"), true);
                    }
                } else {
                    LOGGER.warn("[ReEndergy] Slot rejected item despite validation passing previously.");
                }
            } else {
                LOGGER.error("[ReEndergy] Failed to access internal inventory via reflection. Target: {}", be.getClass().getName());
                player.displayClientMessage(Component.literal("§cError: Machine Internal Storage Access Denied"), true);
            }
        } else if (slotAlreadyFull) {
            // 槽位已占用且无法升级
            level.playSound(null, pos, SoundEvents.COPPER_BULB_TURN_OFF, SoundSource.BLOCKS, 1.0f, 1.5f);
            // The slot is occupied and the held capacitor is not higher, so nothing moves and only
            // feedback is given. Because every dedicated slot either sets targetSlot or this flag,
            // one of the two branches always runs.
            player.displayClientMessage(Component.translatable("message.re_endergy.capacitor_slot_full_or_downgrade"), true);
        }
    }

    /**
     * 获取电容物品当前的 Base Level
     */
    private static float getCapacitorLevel(ItemStack stack, Level level) {
        // An empty stack rates 0.0.
        if (stack.isEmpty()) return 0.0f;
        
        // Totem capacitors compute their data from the stack and registries instead of the data
        // component. If that computation returns null, the data component is read instead.
        if (stack.getItem() instanceof UndyingTotemCapacitorItem totemItem) {
            CapacitorData dynamicData = totemItem.getCapacitorData(stack, level.registryAccess());
            if (dynamicData != null) {
                return dynamicData.base();
            }
        }
        
        CapacitorData data = stack.get(EIODataComponents.CAPACITOR_DATA);
        // Items marked as capacitors only by the tag have no component and rate 0.0, so two such
        // items compare equal and never replace each other.
        return data != null ? data.base() : 0.0f;
    }

    /**
     * 遍历方块实体类及其父类（直到 BlockEntity）的字段，
     * 返回第一个类型为 IItemHandlerModifiable 且槽位数与能力一致的处理器。
     *
     * @return 找到的处理器，未找到时为 null
     */
    private static IItemHandlerModifiable findRealHandlerInBlockEntity(BlockEntity be, int expectedSlots) {
        Class<?> clazz = be.getClass();
        // The walk runs from the concrete class up through each superclass and stops before
        // BlockEntity itself, so subclass fields are checked first.
        while (clazz != null && clazz != BlockEntity.class) {
            for (Field field : clazz.getDeclaredFields()) {
                try {
                    // If setAccessible or get throws, for example on a module-protected field, the
                    // catch below skips that field and the search goes on.
                    field.setAccessible(true);
                    Object obj = field.get(be);
                    // The only match rules are type and slot count, so the first writable handler
                    // of the right size is returned.
                    if (obj instanceof IItemHandlerModifiable handler && handler.getSlots() == expectedSlots) {
                        return handler;
                    }
                } catch (Exception e) {
                    // Ignore. Not accessible.
                }
            }
            clazz = clazz.getSuperclass();
        }
        return null;
    }

    /**
     * 判断物品是否为电容：带有电容数据组件，或属于电容标签
     */
    private static boolean isAnyCapacitor(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // The data component is checked first. The tag is a fallback for capacitors without one.
        if (stack.has(EIODataComponents.CAPACITOR_DATA)) return true;
        return stack.is(CAPACITOR_TAG);
    }
}
