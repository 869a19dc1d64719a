/*
 * Contract for conduit-specific copying of side settings: matches selects a handler for a block,
 * getHandlerId names it, the two face finders pick the source and target sides, extractConfig
 * snapshots the source NBT and mergeConfig writes it into the target NBT.
 */
package com.cysaza.re_endergy.handler;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public interface IConduitHandler {

    boolean matches(Level level, BlockPos pos, BlockState state, BlockEntity be);

    String getHandlerId();

    Direction findSourceFace(CompoundTag nbt, Direction clickedFace);

    Direction findTargetFace(Level level, BlockPos pos, Direction clickedFace);

    CompoundTag mergeConfig(CompoundTag targetNBT, CompoundTag sourceNBT, Direction targetFace);

    /**
     * 从完整的 NBT 中提取配置快照。
     *
     * @param fullNbt    完整的 BlockEntity NBT
     * @param sourceFace 源方块被点击的面
     * @return 提取出的配置 NBT
     */
    CompoundTag extractConfig(CompoundTag fullNbt, Direction sourceFace);
}
