package com.cysaza.re_endergy.common.blockentity;

import com.enderio.enderio.foundation.blockentity.PoweredMachineBlockEntity;
import com.cysaza.re_endergy.ReEndergy;
import com.cysaza.re_endergy.common.menu.SagMillMenu;
import com.cysaza.re_endergy.util.item.SagMillDef;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.state.BlockState;

public class SagMillBlockEntity extends PoweredMachineBlockEntity {
    public static final int DEEP_SLOT_LIMIT = 256;
    public final SagMillDef tier;
    public final int[] syncArray;
    public boolean runOnlyWithBall;
    public boolean autoDistributeInputs;

    public SagMillBlockEntity(SagMillDef tier, BlockPos pos, BlockState state) {
        super(ReEndergy.SAG_MILL_BLOCK_ENTITIES.get(tier).get(), pos, state, 2 + tier.parallelCount * 5, 100000, 100);
        this.tier = tier;
        this.syncArray = new int[tier.parallelCount * 7 + 4];
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new SagMillMenu(containerId, playerInventory, this);
    }
}
