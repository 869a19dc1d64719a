/*
 * A debug item that, when used on a block on the server, serializes that block's block entity
 * without metadata. It writes the position, type and full tag to the mod logger, then tells the
 * player in the status bar that the data was sent. Blocks with no block entity get a warning
 * message instead.
 */
package com.cysaza.re_endergy.util.item;

import com.cysaza.re_endergy.ReEndergy;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class NBTReaderItem extends Item {
    public NBTReaderItem(Properties properties) {
        // One reader per stack.
        super(properties.stacksTo(1));
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        // The client side does nothing and falls through to the final SUCCESS.
        if (!level.isClientSide) {
            BlockPos pos = context.getClickedPos();
            BlockEntity be = level.getBlockEntity(pos);

            if (be != null) {
                // 获取完整的 NBT 数据
                CompoundTag nbt = be.saveWithoutMetadata(level.registryAccess());
                
                // 发送消息给玩家
                context.getPlayer().displayClientMessage(
                    Component.literal("§a[NBT Reader]§r 数据已发送至控制台"), 
                    true
                );

                // 打印到日志控制台（方便复制）
                ReEndergy.LOGGER.info("================== BLOCK ENTITY NBT ==================");
                ReEndergy.LOGGER.info("POS: {}", pos);
                ReEndergy.LOGGER.info("TYPE: {}", be.getType());
                // The tag is logged through its string form on one line, between the banner lines,
                // so it can be copied as a block.
                ReEndergy.LOGGER.info("DATA: {}", nbt);
                ReEndergy.LOGGER.info("======================================================");
                
                return InteractionResult.SUCCESS;
            } else {
                // Sent on the server only, like the success message.
                context.getPlayer().displayClientMessage(
                    Component.literal("§c此方块没有 BlockEntity"), 
                    true
                );
            }
        }
        // Returns SUCCESS on both sides, whether or not a block entity was found.
        return InteractionResult.SUCCESS;
    }
}
