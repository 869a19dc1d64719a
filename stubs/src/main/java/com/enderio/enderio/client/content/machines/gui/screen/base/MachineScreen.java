// Stand-in for EnderIO's machine screen base.
package com.enderio.enderio.client.content.machines.gui.screen.base;

import com.enderio.enderio.client.foundation.widgets.ioconfig.IOConfigOverlay;
import com.enderio.enderio.foundation.menu.PoweredMachineMenu;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public abstract class MachineScreen<T extends PoweredMachineMenu<?>> extends AbstractContainerScreen<T> {
    protected boolean shouldRenderLabels;

    protected MachineScreen(T menu, Inventory playerInventory, Component title) { super(menu, playerInventory, title); }

    protected void centerAlignTitleLabelX() { titleLabelX = (imageWidth - font.width(title.getString())) / 2; }

    protected IOConfigOverlay addIOConfigOverlay(int layer, int x, int y, int width, int height) {
        return addRenderableOnly(new IOConfigOverlay(x, y, width, height));
    }

    protected void addIOConfigButton(int x, int y, IOConfigOverlay overlay) {
        addRenderableWidget(new AbstractButton(x, y, 16, 16, Component.translatable("gui.enderio.ioconfig")) {
            public void onPress() { overlay.visible = !overlay.visible; }
            protected void renderWidget(GuiGraphics g, int mx, int my, float pt) { g.blitSprite(ResourceLocation.parse("enderio:buttons/io_config"), getX(), getY(), 16, 16); }
            protected void updateWidgetNarration(NarrationElementOutput output) {}
        });
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        if (shouldRenderLabels) super.renderLabels(graphics, mouseX, mouseY);
    }

    public List<Rect2i> getJeiClickAreas() { return List.of(); }
}
