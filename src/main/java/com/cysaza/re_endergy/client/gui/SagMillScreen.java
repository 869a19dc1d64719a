/*
 * Draws a sag mill screen whose width grows with the tier's parallelCount. It tiles one 42 pixel
 * middle slice per parallel lane between a fixed left piece and a fixed right piece, and centres
 * the 176 pixel player inventory below them. All live values come from blockEntity.syncArray in
 * this layout: lane p has its progress and maximum at p*7 and p*7+1, and the grinding-ball pool
 * and multipliers sit at 2 through 6. Energy is at parallelCount*7 and the slot after it, and the
 * two toggle flags follow those. The toggle buttons never change local state: a press sends a
 * SagMillTogglePayload, and each render reads the state back from the synced array.
 */
package com.cysaza.re_endergy.client.gui;

import com.enderio.enderio.api.io.IOConfigurable;
import com.enderio.enderio.api.io.energy.EnergyIOMode;
import com.enderio.enderio.client.content.machines.gui.screen.base.MachineScreen;
import com.enderio.enderio.client.content.machines.gui.widget.NewCapacitorEnergyWidget;
import com.enderio.enderio.client.foundation.widgets.RedstoneControlPickerWidget;
import com.enderio.enderio.client.foundation.widgets.ioconfig.IOConfigOverlay;
import com.enderio.enderio.foundation.io.energy.IMachineEnergyStorage;
import com.enderio.enderio.foundation.lang.EIOCommonLang;
import com.cysaza.re_endergy.common.menu.SagMillMenu;
import com.cysaza.re_endergy.network.SagMillTogglePayload;
import com.cysaza.re_endergy.util.item.SagMillDef;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

public class SagMillScreen extends MachineScreen<SagMillMenu> {

    private static final ResourceLocation GUI_TEXTURE = ResourceLocation.fromNamespaceAndPath("re_endergy", "textures/gui/sag_mill.png");
    /**
     * Taken once from the menu in the constructor. Its parallelCount sets the width, the tiling
     * loops and every sync index below.
     */
    private final SagMillDef tier;

    /**
     * The right-hand reserve is 68 minus 40, which is 28 pixels, and this matches the 28 pixel
     * tail that renderBg draws.
     */
    private static final int RIGHT_SHRINK = 40;
    private static final int SPACING_X = 42;
    private static final int MACHINE_HEIGHT = 138;

    public SagMillScreen(SagMillMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.tier = menu.getTier();
        // The width is 94 + 42*parallelCount. For example, 3 lanes give 220 pixels, while 1 lane
        // gives 136, which is raised to the 176 pixel minimum on the next line.
        this.imageWidth = 66 + (tier.parallelCount * SPACING_X) + 68 - RIGHT_SHRINK;
        this.imageWidth = Math.max(this.imageWidth, 176);
        this.imageHeight = 225;
        // This offset centres the inventory label above the centred inventory; with a width of 220
        // it gives (220-176)/2+8 = 30.
        this.inventoryLabelX = (this.imageWidth - 176) / 2 + 8;
        // 225 - 94 = 131, just above the inventory strip that starts at MACHINE_HEIGHT 138.
        this.inventoryLabelY = this.imageHeight - 94;
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        this.shouldRenderLabels = true;
    }

    @Override
    protected void init() {
        super.init();

        // The redstone picker sits 22 pixels in from the right edge, and the IO button goes 18
        // pixels below it.
        int rsX = getGuiLeft() + getXSize() - 22;
        int rsY = getGuiTop() + 6;

        addRenderableWidget(new RedstoneControlPickerWidget(
                rsX,
                rsY,
                menu::getRedstoneControl,
                menu::setRedstoneControl,
                EIOCommonLang.REDSTONE_MODE));

        // This uses the same centring as the inventory blit in renderBg, so the overlay lines up
        // with the drawn inventory at MACHINE_HEIGHT - 7 = 131 below the top.
        int invX = leftPos + (imageWidth - 176) / 2;
        int overlayY = topPos + MACHINE_HEIGHT - 7;
        IOConfigOverlay overlay = addIOConfigOverlay(
                1,
                invX + 7,
                overlayY,
                162, 87
        );
        addIOConfigButton(rsX, rsY + 18, overlay);

        // 开关组件
        int btnX = leftPos - 18; // 放置在 GUI 左侧外沿
        int btnY1 = topPos + 4;
        int btnY2 = topPos + 22;

        // 开关 0: 仅在有研磨球时运行 (燧石)
        addRenderableWidget(new MachineSettingButton(btnX, btnY1, 0,
                ResourceLocation.withDefaultNamespace("textures/item/flint.png"),
                "gui.re_endergy.run_only_with_ball"));

        // 开关 1: 自动分配输入 (漏斗)
        addRenderableWidget(new MachineSettingButton(btnX, btnY2, 1,
                ResourceLocation.withDefaultNamespace("textures/item/hopper.png"),
                "gui.re_endergy.auto_distribute_inputs"));

        // Energy follows the 7 ints per lane. With 3 lanes, the current and maximum energy are at
        // 21 and 22, and the toggles are at 23 and 24.
        int eCurIndex = tier.parallelCount * 7;
        // 电力 UI
        Supplier<IMachineEnergyStorage> virtualEnergySupplier = () -> new IMachineEnergyStorage() {
            @Override public int getEnergyStored() { return menu.blockEntity.syncArray[eCurIndex]; }
            @Override public int getMaxEnergyStored() { return menu.blockEntity.syncArray[eCurIndex + 1]; }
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
        // A capacitor counts as present whenever the synced maximum energy is above zero.
        addRenderableOnly(new NewCapacitorEnergyWidget(
                leftPos + 7,
                topPos + 44,
                virtualEnergySupplier,
                () -> menu.blockEntity.syncArray[eCurIndex+1] > 0
        ));
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        super.renderLabels(guiGraphics, mouseX, mouseY);
        // 4210752 is 0x404040, a dark grey drawn without a shadow at titleLabelX and titleLabelY.
        guiGraphics.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, 4210752, false);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        this.renderTooltip(guiGraphics, mouseX, mouseY);

        // This matches the bar frame drawn in renderBg: (n-1) stretched 42 pixel segments, one 34
        // pixel segment and a 2 pixel cap. With 3 lanes that is 120 pixels, and the hit box is 6
        // pixels tall starting at top+78.
        int totalMaxBarWidth = (tier.parallelCount - 1) * SPACING_X + 34 + 2;
        int barStartX = leftPos + 68;
        int barY = topPos + 78;

        if (mouseX >= barStartX && mouseX <= barStartX + totalMaxBarWidth && mouseY >= barY && mouseY <= barY + 6) {
            int globalRemain = menu.getBlockEntity().syncArray[2];
            int globalMaxDur = menu.getBlockEntity().syncArray[3];
            // The tooltip is skipped when no grinding-ball maximum is synced.
            if (globalMaxDur > 0) {
                // The multipliers are synced as raw float bits inside int slots. intBitsToFloat
                // restores them, and the int cast truncates the percentage, so 1.25 shows as 125.
                float outMult = Float.intBitsToFloat(menu.getBlockEntity().syncArray[4]);
                float bonusMult = Float.intBitsToFloat(menu.getBlockEntity().syncArray[5]);
                float powerMult = Float.intBitsToFloat(menu.getBlockEntity().syncArray[6]);

                List<Component> list = new ArrayList<>();
                list.add(Component.translatable("tooltip.re_endergy.grinding_ball.pool", globalRemain, globalMaxDur).withStyle(ChatFormatting.GREEN));
                list.add(Component.translatable("tooltip.re_endergy.grinding_ball.output", (int)(outMult * 100)).withStyle(ChatFormatting.AQUA));
                list.add(Component.translatable("tooltip.re_endergy.grinding_ball.bonus", (int)(bonusMult * 100)).withStyle(ChatFormatting.AQUA));
                list.add(Component.translatable("tooltip.re_endergy.grinding_ball.power", (int)(powerMult * 100)).withStyle(ChatFormatting.RED));

                guiGraphics.renderComponentTooltip(this.font, list, mouseX, mouseY);
            }
        }
    }

    @Override
    protected void renderSlotContents(GuiGraphics guiGraphics, ItemStack itemstack, Slot slot, @Nullable String countString) {
        // For stacks above 99 the default count is blanked, and the number is drawn by hand below.
        String customCount = countString;
        if (itemstack.getCount() > 99) {
            customCount = "";
        }
        super.renderSlotContents(guiGraphics, itemstack, slot, customCount);
        if (itemstack.getCount() > 99) {
            guiGraphics.pose().pushPose();
            // Raising z by 200 keeps the number in front of the item model.
            guiGraphics.pose().translate(0.0F, 0.0F, 200.0F);
            String text = String.valueOf(itemstack.getCount());
            int width = this.font.width(text);
            // The text is right-aligned so that it ends at slot.x + 17, however many digits it
            // has.
            guiGraphics.drawString(this.font, text, slot.x + 17 - width, slot.y + 9, 0xFFFFFF, true);
            guiGraphics.pose().popPose();
        }
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // The left piece uses the first 66 texture columns at full machine height.
        guiGraphics.blit(GUI_TEXTURE, leftPos, topPos, 0, 0, 66, MACHINE_HEIGHT);

        for (int p = 0; p < tier.parallelCount; p++) {
            // Lane p is copied from texture columns 66 to 107 and placed 42*p pixels after the
            // left piece.
            int drawX = leftPos + 66 + (p * SPACING_X);
            guiGraphics.blit(GUI_TEXTURE, drawX, topPos, 66, 0, SPACING_X, MACHINE_HEIGHT);
        }

        int rightDrawX = leftPos + 66 + (tier.parallelCount * SPACING_X);
        int rightTailWidth = 28;
        // The tail ends at 66 + 42n + 28, which equals the computed imageWidth whenever that is
        // not raised to 176.
        guiGraphics.blit(GUI_TEXTURE, rightDrawX, topPos, 108, 0, rightTailWidth, MACHINE_HEIGHT);

        int invX = leftPos + (imageWidth - 176) / 2;
        // The inventory strip is read from v = 138, and 138 + 87 = 225 matches imageHeight.
        guiGraphics.blit(GUI_TEXTURE, invX, topPos + MACHINE_HEIGHT, 0, MACHINE_HEIGHT, 176, 87);

        for (int p = 0; p < tier.parallelCount; p++) {
            int drawX = leftPos + 68 + (p * SPACING_X);
            if (p < tier.parallelCount - 1) {
                // The 34 pixel source frame is stretched to 42 pixels so that each lane's bar
                // joins the next. The last lane keeps 34 pixels and gets a 2 by 4 end cap at +34,
                // one pixel lower.
                guiGraphics.blit(GUI_TEXTURE, drawX, topPos + 78, SPACING_X, 6, 68f, 78f, 34, 6, 256, 256);
            } else {
                guiGraphics.blit(GUI_TEXTURE, drawX, topPos + 78, 34, 6, 68f, 78f, 34, 6, 256, 256);
                guiGraphics.blit(GUI_TEXTURE, drawX + 34, topPos + 79, 2, 4, 103f, 79f, 2, 4, 256, 256);
            }
        }

        for (int p = 0; p < tier.parallelCount; p++) {
            int offsetX = p * SPACING_X;
            // Each lane's arrow height is prog/max scaled to 21 pixels and filled from the top.
            // For example, 50 of 200 draws 5 pixels.
            int prog = menu.getBlockEntity().syncArray[p * 7 + 0];
            int maxP = menu.getBlockEntity().syncArray[p * 7 + 1];
            if (maxP > 0 && prog > 0) {
                int drawHeight = (int) (((float) prog / maxP) * 21);
                guiGraphics.blit(GUI_TEXTURE, leftPos + 78 + offsetX, topPos + 49, 186, 4, 15, drawHeight);
            }
        }

        int globalRemain = menu.getBlockEntity().syncArray[2];
        int globalMaxDur = menu.getBlockEntity().syncArray[3];

        // The red fill is proportional to the remaining pool. For example, 300 of 1000 with 3
        // lanes fills 0.3 * 120 = 36 pixels inside the 4 pixel tall frame interior.
        if (globalMaxDur > 0 && globalRemain > 0) {
            int totalMaxBarWidth = (tier.parallelCount - 1) * SPACING_X + 34 + 2;
            int currentBarWidth = (int) (((float) globalRemain / globalMaxDur) * totalMaxBarWidth);
            int barStartX = leftPos + 68;
            int barStartY = topPos + 79;
            guiGraphics.fill(barStartX, barStartY, barStartX + currentBarWidth, barStartY + 4, 0xFFFF0000);
        }
    }

    /**
     * Returns one rectangle per lane, relative to the screen's top-left corner, at the same
     * positions as the progress arrows in renderBg.
     */
    public List<Rect2i> getArrowAreas() {
        List<Rect2i> areas = new ArrayList<>();
        for (int p = 0; p < tier.parallelCount; p++) {
            int offsetX = p * SPACING_X;
            areas.add(new Rect2i(78 + offsetX, 49, 15, 21));
        }
        return areas;
    }

    /**
     * An inner, non-static class, so it reads the enclosing screen's tier and menu directly.
     */
    private class MachineSettingButton extends AbstractButton {
        private final int toggleId;
        private final ResourceLocation icon;
        private final String baseTranslationKey; // 对应的语言键
        private boolean lastActiveState = false; // 用于判断状态变化
        /**
         * This forces the tooltip to be built on the first frame, even when the state equals the
         * default lastActiveState of false.
         */
        private boolean isFirstRender = true;

        public MachineSettingButton(int x, int y, int toggleId, ResourceLocation icon, String translationKey) {
            super(x, y, 16, 16, Component.empty());
            this.toggleId = toggleId;
            this.icon = icon;
            this.baseTranslationKey = translationKey;
        }

        @Override
        public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            // 1. 获取当前状态 (ParallelCount * 7 + 2 + toggleId)
            int dataIndex = (tier.parallelCount * 7) + 2 + toggleId;
            // Only a synced value of exactly 1 counts as on; any other value renders as off.
            boolean active = menu.blockEntity.syncArray[dataIndex] == 1;

            // 2. 动态更新 Tooltip (仅在状态变化时刷新)
            if (isFirstRender || active != lastActiveState) {
                Component stateText = active
                        ? Component.translatable("gui.re_endergy.state.on").withStyle(ChatFormatting.GREEN)
                        : Component.translatable("gui.re_endergy.state.off").withStyle(ChatFormatting.RED);

                // 将基础名称 + 换行 + 实时状态 拼接
                Component fullTooltip = Component.translatable(baseTranslationKey)
                        .append("\n")
                        .append(Component.translatable("gui.re_endergy.current_state").withStyle(ChatFormatting.GRAY))
                        .append(": ")
                        .append(stateText);

                // The tooltip is rebuilt only here, so a state change shows up on the first frame
                // after the sync arrives.
                this.setTooltip(Tooltip.create(fullTooltip));
                lastActiveState = active;
                isFirstRender = false;
            }

            // The outline is opaque green for on and opaque red for off, in ARGB form.
            int borderColor = active ? 0xFF00FF00 : 0xFFFF0000;

            // The icon is a whole 16 by 16 item texture drawn at the button's size.
            graphics.blit(this.icon, getX(), getY(), 0, 0, 16, 16, 16, 16);
            graphics.renderOutline(getX(), getY(), getWidth(), getHeight(), borderColor);

            if (this.isHovered) {
                // A 25% white wash marks the hover state on top of the icon and outline.
                graphics.fill(this.getX(), this.getY(), this.getX() + this.getWidth(), this.getY() + this.getHeight(), 0x40FFFFFF);
            }
        }

        @Override
        public void onPress() {
            // 发送数据包给服务端
            PacketDistributor.sendToServer(
                    new SagMillTogglePayload(menu.containerId, toggleId)
            );
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {}
    }
}
