/*
 * Draws the alloy smelter screen and reads all live machine data from the block entity's
 * syncArray. Indices 0 and 1 drive crafting progress, and indices 2 and 3 drive the energy bar.
 * init lays out two flame progress widgets that share one progress source, a display-only energy
 * wrapper, a column of mode, redstone and IO config buttons on the right, an IO overlay over the
 * inventory and an activity indicator. renderBg picks the background from the menu's current mode
 * on every frame, so a mode change swaps the picture without rebuilding any widgets.
 */
package com.cysaza.re_endergy.client.gui;

import com.enderio.enderio.api.io.IOConfigurable;
import com.enderio.enderio.api.io.energy.EnergyIOMode;
import com.enderio.enderio.client.content.machines.gui.screen.base.MachineScreen;
import com.enderio.enderio.client.content.machines.gui.widget.ActivityWidget;
import com.enderio.enderio.client.content.machines.gui.widget.AlloySmelterModeWidget;
import com.enderio.enderio.client.content.machines.gui.widget.NewCapacitorEnergyWidget;
import com.enderio.enderio.client.foundation.widgets.NewProgressWidget;
import com.enderio.enderio.client.foundation.widgets.RedstoneControlPickerWidget;
import com.enderio.enderio.client.foundation.widgets.ioconfig.IOConfigOverlay;
import com.enderio.enderio.content.machines.MachinesLang;
import com.enderio.enderio.foundation.io.energy.IMachineEnergyStorage;
import com.enderio.enderio.foundation.lang.EIOCommonLang;
import com.cysaza.re_endergy.common.menu.AlloySmelterMenu;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.Nullable;

public class AlloySmelterScreen extends MachineScreen<AlloySmelterMenu> {
    private static final ResourceLocation BG_TEXTURE_AUTO =
            ResourceLocation.parse("enderio:textures/gui/screen/alloy_smelter_auto.png");
    private static final ResourceLocation BG_TEXTURE_ALLOY =
            ResourceLocation.parse("enderio:textures/gui/screen/alloy_smelter_alloy.png");
    private static final ResourceLocation BG_TEXTURE_FURNACE =
            ResourceLocation.parse("enderio:textures/gui/screen/alloy_smelter_furnace.png");

    private static final ResourceLocation PROGRESS_SPRITE =
            ResourceLocation.parse("enderio:screen/alloy_smelter/lit_progress");

    public AlloySmelterScreen(AlloySmelterMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // These sizes are set in the constructor because the screen's init derives leftPos and
        // topPos from imageWidth and imageHeight.
        this.imageWidth = 176;
        this.imageHeight = 208;
        this.shouldRenderLabels = true;

        this.titleLabelY = 8;
        this.inventoryLabelY = 115;
    }

    @Override
    protected void init() {
        super.init();
        centerAlignTitleLabelX();

        // Both flames sit on the same row, 56 pixels below the top.
        int flameTopY = topPos + 56;

        // 两个火焰进度精灵图共用同一个合成进度
        addRenderableOnly(NewProgressWidget.bottomUp(
                leftPos + 56,
                flameTopY,
                14, 14,
                PROGRESS_SPRITE,
                this::getCraftingProgress,
                true));

        addRenderableOnly(NewProgressWidget.bottomUp(
                leftPos + 104,
                flameTopY,
                14, 14,
                PROGRESS_SPRITE,
                this::getCraftingProgress,
                true));

        // Each call builds a new wrapper. Only the two getters return synced values; every mutator
        // does nothing or returns 0, and both canReceive and canExtract are false, so the energy
        // widget can only display values.
        Supplier<IMachineEnergyStorage> virtualEnergySupplier = () -> new IMachineEnergyStorage() {
            @Override public int getEnergyStored() { return menu.be.syncArray[2]; }
            @Override public int getMaxEnergyStored() { return menu.be.syncArray[3]; }

            @Override public void setEnergyStored(int i) {}
            @Override public int addEnergy(int i) {return 0; }
            @Override public int addEnergy(int i, boolean b) {return 0; }
            @Override public int takeEnergy(int i) {return 0; }
            @Override
            public int consumeEnergy(int v, boolean b) {
                return 0;
            }

            @Override
            public int getMaxEnergyUse() {
                return 0;
            }

            @Override public @Nullable IOConfigurable getConfig() {return null; }
            @Override public EnergyIOMode getIOMode() {return EnergyIOMode.Input; }
            @Override public int receiveEnergy(int i, boolean b) {return 0; }
            @Override public int extractEnergy(int i, boolean b) {return 0; }
            @Override public boolean canExtract() {return false; }
            @Override public boolean canReceive() {return false; }
        };

        addRenderableOnly(new NewCapacitorEnergyWidget(leftPos + 7, topPos + 27, virtualEnergySupplier, menu.be::isCapacitorInstalled));

        // The right-hand column is inset by a 6 pixel margin plus a 16 pixel widget width, so with
        // imageWidth 176 it sits at 154 from the left.
        int rsX = leftPos + imageWidth - 6 - 16;
        int modeY = topPos + 6 + 55;
        addRenderableWidget(new AlloySmelterModeWidget(rsX, modeY, menu::getMode, menu::setMode, MachinesLang.ALLOY_SMELTER_MODE));
        // The redstone picker sits 18 pixels above the mode widget and the IO button 36 above it,
        // so the column runs from top+25 to top+61.
        int rsY = modeY - 18;
        addRenderableWidget(new RedstoneControlPickerWidget(rsX, rsY, menu::getRedstoneControl, menu::setRedstoneControl, EIOCommonLang.REDSTONE_MODE));
        int ioY = modeY - 36;
        // The overlay covers the 162 by 87 player inventory area that starts at (7, 114).
        IOConfigOverlay overlay = addIOConfigOverlay(1, leftPos + 7, topPos + 114, 162, 87);
        addIOConfigButton(rsX, ioY, overlay);

        addRenderableOnly(new ActivityWidget(leftPos + 153, topPos + 89, menu::getMachineStates, true));
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        ResourceLocation currentBgTexture = switch (menu.getMode()) {
            case ALLOYS -> BG_TEXTURE_ALLOY;
            case FURNACE -> BG_TEXTURE_FURNACE;
            case ALL -> BG_TEXTURE_AUTO;
            // Any mode other than ALLOYS or FURNACE falls back to the auto texture.
            default -> BG_TEXTURE_AUTO;
        };

        guiGraphics.blit(currentBgTexture, leftPos, topPos, 0, 0, imageWidth, imageHeight);
    }

    /**
     * Gives the fraction of crafting done, clamped to 1. It returns 0 when either value is not
     * positive, which also avoids dividing by zero. For example, 30 of 120 gives 0.25, and 150 of
     * 120 is capped at 1.0.
     */
    private float getCraftingProgress() {
        int prog = menu.be.syncArray[0];
        int maxP = menu.be.syncArray[1];
        if (maxP > 0 && prog > 0) {
            return Math.min((float) prog / maxP, 1.0f);
        }
        return 0.0f;
    }

    @Override
    public List<Rect2i> getJeiClickAreas() {
        // These rectangles are the two flame positions relative to the screen's top-left corner,
        // matching the offsets used in init.
        return List.of(new Rect2i(56, 56, 14, 14), new Rect2i(104, 56, 14, 14));
    }
}
