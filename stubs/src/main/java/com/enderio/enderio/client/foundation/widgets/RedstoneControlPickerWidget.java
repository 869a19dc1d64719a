// Stand-in for EnderIO's redstone control picker: each click picks the next mode.
package com.enderio.enderio.client.foundation.widgets;

import com.enderio.enderio.foundation.redstone.RedstoneControl;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class RedstoneControlPickerWidget extends AbstractButton {
    private final Supplier<RedstoneControl> getter;
    private final Consumer<RedstoneControl> setter;

    public RedstoneControlPickerWidget(int x, int y, Supplier<RedstoneControl> getter, Consumer<RedstoneControl> setter, Component title) {
        super(x, y, 16, 16, title);
        this.getter = getter;
        this.setter = setter;
    }

    public void onPress() { setter.accept(RedstoneControl.values()[(getter.get().ordinal() + 1) % RedstoneControl.values().length]); }

    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.blitSprite(ResourceLocation.fromNamespaceAndPath("enderio", "icon/redstone/" + getter.get().name().toLowerCase()), getX(), getY(), 16, 16);
    }

    protected void updateWidgetNarration(NarrationElementOutput output) {}
}
