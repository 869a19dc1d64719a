/*
 * Handles right clicks on block entities with a memory card, at high event priority so it runs
 * before normal-priority listeners. Shift-click saves configuration from the block into the card's
 * custom data, and a plain click applies it. Blocks matched by a registered IConduitHandler are
 * handled per face through that handler. Other blocks have their top-level NBT keys filtered by a
 * keyword list and a blacklist. The card stores the settings under MachineConfig, MachineID and
 * MachineName; general machines require a matching ID before applying. Applying reloads the block
 * entity from the merged NBT and sends a block update.
 */
package com.cysaza.re_endergy.event;

import com.cysaza.re_endergy.ReEndergy;
import com.cysaza.re_endergy.handler.ConduitHandlerRegistry;
import com.cysaza.re_endergy.handler.IConduitHandler;
import com.cysaza.re_endergy.util.item.EnderMemoryCardItem;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.slf4j.Logger;

/**
 * 配置记忆卡交互处理 (Memory Card Interaction Event)
 * <p>
 * 手持记忆卡右键方块实体时接管 RightClickBlock 事件：
 * <ul>
 * <li><b>Shift + 右键</b>：抓取方块内的配置，保存 (Save) 入卡。</li>
 * <li><b>右键</b>：提取卡内的配置，应用 (Apply) 到方块。</li>
 * </ul>
 */
@EventBusSubscriber(modid = "re_endergy")
public class MemoryCardInteractionHandler {

    /**
     * The logger is only used to report failures when NBT is loaded into a block entity.
     */
    private static final Logger LOGGER = ReEndergy.LOGGER;

    // 复制与应用配置时始终忽略的 NBT 键
    private static final Set<String> NBT_BLACKLIST = Set.of(
            "x", "y", "z", "id", "UUID", "uuid", "World",
            "forge:types", "BlockEntityTag", "CustomName",
            "Items", "Inventory", "inventory", "inputList", "outputList",
            "holding", "storage", "Energy", "energy", "ForgeCaps",
            "power", "charge", "stored", "Tank", "fluid", "Fluid", "Fluids",
            "water", "steam", "mana", "gas", "Progress", "progress",
            "Work", "Recipe", "Active", "active", "running", "state", "BurnTime",
            "CookTime", "BurnDuration", "process", "ProcessTime", "Time",
            "Duration", "Tick", "Ticks", "cooldown", "Cooldown", "heat",
            "Heat", "temperature", "Temperature", "pressure", "Pressure",
            "master", "Master", "formed", "Formed", "multiblock", "xp", "XP",
            "experience", "Experience", "level", "Levels", "Owner", "owner",
            "OwnerUUID", "Security", "Public", "Trusted", "GlobalBallRemaining",
            "GlobalBallData", "StoredBallId", "GlobalBallDamage"
    );

    // 键名（小写）包含这些词时视为配置项
    private static final Set<String> CONFIG_KEYWORDS = Set.of(
            "io", "config", "side", "redstone", "mode", "eio", "auto",
            "dump", "eject", "input", "output", "push", "pull", "transfer",
            "filter", "range", "priority", "sort", "sorting", "round_robin",
            "color", "colour", "channel", "freq", "frequency", "access",
            "lock", "allow", "public", "private", "ball", "distribute"
    );

    /**
     * 拦截手持记忆卡右键方块实体的交互。
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // 只处理主手
        if (event.getHand() != InteractionHand.MAIN_HAND) return;

        // 仅处理记忆卡
        ItemStack stack = event.getItemStack();
        // The item type is checked before anything else, so clicks with any other item pass
        // through unchanged.
        if (!(stack.getItem() instanceof EnderMemoryCardItem)) return;

        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        BlockEntity be = level.getBlockEntity(pos);

        // 目标不是方块实体时忽略
        if (be == null) return;

        // 取消原有交互，由此处接管
        event.setCanceled(true);
        // Cancelling before the client-side return keeps the block's own use from running on
        // either side.
        event.setCancellationResult(InteractionResult.SUCCESS);

        if (level.isClientSide) return;

        Player player = event.getEntity();
        BlockState state = level.getBlockState(pos);
        Direction clickedFace = event.getFace();

        // 查找匹配此方块的管道处理器
        IConduitHandler activeHandler = null;
        // Handlers are checked in registry order, and the first match wins, so overlapping
        // handlers depend on their registration order.
        for (IConduitHandler handler : ConduitHandlerRegistry.getHandlers()) {
            if (handler.matches(level, pos, state, be)) {
                activeHandler = handler;
                break;
            }
        }

        if (activeHandler != null) {
            handleConduitInteraction(activeHandler, level, pos, be, stack, player, clickedFace, state);
        } else {
            handleGeneralMachineInteraction(level, pos, be, stack, player, state);
        }
    }

    /**
     * 管道类方块：由 IConduitHandler 按面提取或合并配置。
     */
    private static void handleConduitInteraction(IConduitHandler handler, Level level, BlockPos pos, BlockEntity be, ItemStack stack, Player player, Direction clickedFace, BlockState state) {
        // The registry key is stored in the card as MachineID when saving, and compared with it
        // when applying.
        ResourceLocation blockID = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        String machineName = state.getBlock().getName().getString();

        if (player.isShiftKeyDown()) {
            // [保存] 提取管道配置并写入卡
            CompoundTag fullData = be.saveWithoutMetadata(level.registryAccess());
            // A null face from findSourceFace means all faces are saved, which the message at the
            // end reports as "All Faces".
            Direction sourceFace = handler.findSourceFace(fullData, clickedFace);

            CompoundTag extractedConfig = handler.extractConfig(fullData, sourceFace);
            // A result without "Connections" counts as nothing found, and the card keeps its
            // previous contents.
            if (extractedConfig.isEmpty() || !extractedConfig.contains("Connections")) {
                player.displayClientMessage(Component.translatable("message.re_endergy.memory_card_nothing_found"), true);
                return;
            }

            // Saving replaces whatever configuration the card held before.
            saveToCard(stack, extractedConfig, blockID.toString(), machineName, level, pos, player);
            level.playSound(null, pos, SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 1.0f, 1.0f);
            String mode = sourceFace != null ? "Single Face (" + sourceFace.getName() + ")" : "All Faces";
            player.displayClientMessage(Component.translatable("message.re_endergy.memory_card_saved", machineName + " [" + mode + "]"), true);

        } else {
            // [应用] 将卡内配置合并到目标面
            Direction targetFace = handler.findTargetFace(level, pos, clickedFace);
            // A null result ends the apply; loadFromCard has already told the player when the card
            // held no data.
            CompoundTag cardData = loadFromCard(stack, player);
            if (cardData == null) return;

            // ID 不一致时不阻止应用
            String savedID = getSavedID(stack);
            if (!savedID.equals(blockID.toString()) && !blockID.toString().contains("conduit")) {
            }

            CompoundTag currentNbt = be.saveWithoutMetadata(level.registryAccess());
            // The copy is the baseline: the block entity is reloaded only if currentNbt differs
            // from it after the merge.
            CompoundTag originalCopy = currentNbt.copy();
            
            // 合并配置
            handler.mergeConfig(currentNbt, cardData, targetFace);

            // 合并后没有变化，提示配置已是最新
            if (currentNbt.equals(originalCopy)) {
                // If the merge made no change, a different sound and message are used and nothing
                // is written.
                level.playSound(null, pos, SoundEvents.NOTE_BLOCK_HAT.value(), SoundSource.BLOCKS, 1.0f, 1.0f);
                player.displayClientMessage(Component.translatable("message.re_endergy.config_up_to_date"), true);
                return;
            }

            // The whole merged tag is loaded back, so non-configuration state in it is reloaded
            // from the values that were just saved.
            applyNbtToBlockEntity(level, pos, be, currentNbt);
            level.playSound(null, pos, SoundEvents.UI_BUTTON_CLICK.value(), SoundSource.BLOCKS, 1.0f, 1.0f);
            player.displayClientMessage(Component.translatable("message.re_endergy.memory_card_loaded"), true);
        }
    }

    /**
     * 普通机器：按键名筛选配置项，跳过 NBT_BLACKLIST 中的键。
     */
    private static void handleGeneralMachineInteraction(Level level, BlockPos pos, BlockEntity be, ItemStack stack, Player player, BlockState state) {
        ResourceLocation blockID = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        String machineName = state.getBlock().getName().getString();

        if (player.isShiftKeyDown()) {
            // [保存] 筛选配置相关的键并写入卡
            CompoundTag fullData = be.saveWithoutMetadata(level.registryAccess());
            CompoundTag configData = new CompoundTag();
            // found tracks whether any key passed both filters; if none did, the card is left
            // unchanged.
            boolean found = false;

            // A key is kept when neither it nor a key inside it is blacklisted and its lowercase
            // name contains a keyword: "RedstoneMode" is kept through "redstone" and "mode", while
            // "Energy" is dropped by the blacklist before any keyword check.
            for (String key : fullData.getAllKeys()) {
                if (NBT_BLACKLIST.contains(key) || holdsBlacklisted(fullData.get(key))) continue;
                String lowerKey = key.toLowerCase();
                boolean isConfigRelated = false;
                for (String k : CONFIG_KEYWORDS) {
                    // Matching is by substring of the lowercased key. For example, "Direction" is
                    // kept because "direction" contains "io".
                    if (lowerKey.contains(k)) {
                        isConfigRelated = true;
                        break;
                    }
                }
                if (isConfigRelated) {
                    configData.put(key, fullData.get(key));
                    found = true;
                }
            }

            // If nothing passes the filters, the player is told and the card's earlier contents
            // stay.
            if (!found) {
                player.displayClientMessage(Component.translatable("message.re_endergy.memory_card_nothing_found"), true);
                return;
            }

            // Only the filtered top-level keys go into the card, together with the block ID and
            // display name.
            saveToCard(stack, configData, blockID.toString(), machineName, level, pos, player);
            level.playSound(null, pos, SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 1.0f, 1.0f);
            player.displayClientMessage(Component.translatable("message.re_endergy.memory_card_saved", machineName), true);

        } else {
            // [应用] 方块 ID 必须与卡内保存的一致
            CompoundTag configData = loadFromCard(stack, player);
            // A card without MachineConfig gives null and the apply stops.
            if (configData == null) return;

            String savedID = getSavedID(stack);
            // The ID must match exactly, so a card saved on one block type is refused on any
            // other. The refusal message names the machine the card was saved from.
            if (!savedID.equals(blockID.toString())) {
                String savedName = getSavedName(stack);
                player.displayClientMessage(Component.translatable("message.re_endergy.memory_card_mismatch", savedName), true);
                return;
            }

            CompoundTag currentData = be.saveWithoutMetadata(level.registryAccess());
            // The current data is the base, so keys the card does not hold keep their present
            // values.
            CompoundTag mergedData = currentData.copy();

            for (String key : configData.getAllKeys()) {
                // Blacklisted keys, and keys holding them, are skipped again in case the card data
                // came from elsewhere.
                if (NBT_BLACKLIST.contains(key) || holdsBlacklisted(configData.get(key))) continue; // 黑名单键不覆盖
                // Card keys replace the block's top-level values outright and are not merged
                // deeper.
                mergedData.put(key, configData.get(key));
            }

            // The merged tag is loaded even when it equals the current data; this path has no
            // up-to-date check.
            applyNbtToBlockEntity(level, pos, be, mergedData);
            level.playSound(null, pos, SoundEvents.UI_BUTTON_CLICK.value(), SoundSource.BLOCKS, 1.0f, 1.0f);
            player.displayClientMessage(Component.translatable("message.re_endergy.memory_card_loaded"), true);
        }
    }

    /**
     * A value that holds a blacklisted key at any depth, such as slots saved under "InputItems"
     * with their "Items" list, is machine state and not configuration.
     */
    private static boolean holdsBlacklisted(Tag tag) {
        // The search recurses through compounds and lists, and other tag types count as clean
        // leaves. For example, a compound holding a list whose entries contain "Energy" counts as
        // blacklisted.
        if (tag instanceof CompoundTag compound) {
            return compound.getAllKeys().stream().anyMatch(k -> NBT_BLACKLIST.contains(k) || holdsBlacklisted(compound.get(k)));
        }
        return tag instanceof ListTag list && list.stream().anyMatch(MemoryCardInteractionHandler::holdsBlacklisted);
    }

    // --- 记忆卡数据读写 ---

    private static void saveToCard(ItemStack stack, CompoundTag data, String id, String name, Level level, BlockPos pos, Player player) {
        // A new tag replaces the card's entire custom data, so anything else stored there is
        // removed. The level, position and player parameters are not used.
        CompoundTag itemTag = new CompoundTag();
        itemTag.put("MachineConfig", data);
        itemTag.putString("MachineID", id);
        itemTag.putString("MachineName", name);

        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(itemTag));
    }

    /**
     * 读取卡内保存的配置；卡为空时提示玩家。
     */
    private static CompoundTag loadFromCard(ItemStack stack, Player player) {
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        // Only missing or empty custom data produces the "empty" message.
        if (customData == null || customData.isEmpty()) {
            player.displayClientMessage(Component.translatable("message.re_endergy.memory_card_empty"), true);
            return null;
        }
        CompoundTag tag = customData.copyTag();
        // Custom data without a MachineConfig entry returns null without a message.
        if (!tag.contains("MachineConfig")) return null;
        return tag.getCompound("MachineConfig");
    }

    private static String getSavedID(ItemStack stack) {
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        // Missing custom data gives an empty string; getString likewise returns an empty string
        // for a missing key.
        return customData != null ? customData.copyTag().getString("MachineID") : "";
    }

    private static String getSavedName(ItemStack stack) {
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        return customData != null ? customData.copyTag().getString("MachineName") : "";
    }

    /**
     * 将 NBT 载入方块实体并通知客户端更新
     */
    private static void applyNbtToBlockEntity(Level level, BlockPos pos, BlockEntity be, CompoundTag tag) {
        try {
            // Any exception is logged and also skips setChanged and the client update, because
            // both are inside the try.
            be.loadWithComponents(tag, level.registryAccess());
            be.setChanged(); // 标记方块实体已修改
            // Flag 3 combines the neighbour-update and send-to-clients flags, so clients see the
            // reloaded state.
            level.sendBlockUpdated(pos, be.getBlockState(), be.getBlockState(), 3); // 通知客户端同步
        } catch (Exception e) {
            LOGGER.error("Error applying config", e);
        }
    }
}
