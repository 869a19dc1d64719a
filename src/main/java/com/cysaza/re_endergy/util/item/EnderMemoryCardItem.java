/*
 * A single-stack memory card item whose saved state lives in the stack's custom data component.
 * Sneak-using it on the server deletes that component, plays a sound and shows a status-bar
 * message. The tooltip reads the MachineName and MachineID keys from the same data and switches
 * its hint lines on whether the data is present and non-empty.
 */
package com.cysaza.re_endergy.util.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

public class EnderMemoryCardItem extends Item {
    public EnderMemoryCardItem(Properties properties) {
        // Forces a stack size of 1 whatever properties the caller passes, so each card carries its
        // own data.
        super(properties.stacksTo(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand usedHand) {
        ItemStack stack = player.getItemInHand(usedHand);
        
        // 检查是否按下了 Shift 键 (Sneaking)
        if (!level.isClientSide && player.isShiftKeyDown()) {
            // 只有当卡片里有数据时才处理清除
            if (stack.has(DataComponents.CUSTOM_DATA)) {
                // Removes the whole component, not only the machine keys. A component that is
                // present but empty still counts here and is cleared with the sound.
                stack.remove(DataComponents.CUSTOM_DATA);
                
                // 播放清除音效
                level.playSound(null, player.getX(), player.getY(), player.getZ(), 
                        SoundEvents.FIRE_EXTINGUISH, SoundSource.PLAYERS, 0.5f, 1f);
                
                // The true argument shows the message above the hotbar instead of in chat.
                player.displayClientMessage(Component.translatable("message.re_endergy.memory_card_cleared"), true);
                return InteractionResultHolder.success(stack);
            }
        }
        
        // Reached when nothing was cleared: on the client, when not sneaking, or when the card has
        // no data.
        return InteractionResultHolder.pass(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        // An absent component and an empty one are treated alike, so both show only the record
        // hint.
        boolean hasData = customData != null && !customData.isEmpty();

        // 1. 显示基础信息（机器名称/ID）
        if (hasData) {
            // Reads the keys from a copy of the tag, so building the tooltip does not change the
            // stack.
            CompoundTag tag = customData.copyTag();
            // Without a MachineName key, no machine line is shown, but the paste and clear hints
            // still appear.
            if (tag.contains("MachineName")) {
                tooltipComponents.add(Component.translatable("tooltip.re_endergy.memory_card_machine", 
                        Component.literal(tag.getString("MachineName")).withStyle(ChatFormatting.GREEN)).withStyle(ChatFormatting.GRAY));
            }
            // The raw ID appears only when advanced tooltips are on.
            if (tooltipFlag.isAdvanced() && tag.contains("MachineID")) {
                tooltipComponents.add(Component.literal("ID: " + tag.getString("MachineID")).withStyle(ChatFormatting.DARK_GRAY));
            }
        }

        // 2. 显示操作提示
        if (hasData) {
            tooltipComponents.add(Component.translatable("tooltip.re_endergy.memory_card_hint_paste").withStyle(ChatFormatting.GOLD));
            tooltipComponents.add(Component.translatable("tooltip.re_endergy.memory_card_hint_clear").withStyle(ChatFormatting.RED, ChatFormatting.ITALIC));
        } else {
            tooltipComponents.add(Component.translatable("tooltip.re_endergy.memory_card_hint_record").withStyle(ChatFormatting.GRAY));
        }
    }
}
