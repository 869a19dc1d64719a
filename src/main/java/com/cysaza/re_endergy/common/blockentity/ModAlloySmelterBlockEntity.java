package com.cysaza.re_endergy.common.blockentity;

import com.enderio.enderio.content.machines.alloy.AlloySmelterMode;
import com.enderio.enderio.foundation.blockentity.PoweredMachineBlockEntity;
import com.cysaza.re_endergy.ReEndergy;
import com.cysaza.re_endergy.common.menu.AlloySmelterMenu;
import com.cysaza.re_endergy.util.item.AlloySmelterDef;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.state.BlockState;

public class ModAlloySmelterBlockEntity extends PoweredMachineBlockEntity {
    public final AlloySmelterDef tier;
    public final int[] syncArray = new int[4];
    private AlloySmelterMode mode = AlloySmelterMode.ALL;

    public ModAlloySmelterBlockEntity(AlloySmelterDef tier, BlockPos pos, BlockState state) {
        super(ReEndergy.ALLOY_SMELTER_B_E.get(tier).get(), pos, state, 5, 100000, 100);
        this.tier = tier;
    }

    public AlloySmelterMode getMode() { return mode; }

    public void setMode(AlloySmelterMode mode) { this.mode = mode; setChanged(); }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new AlloySmelterMenu(containerId, playerInventory, this);
    }
}
