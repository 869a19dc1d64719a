// Stand-in for EnderIO's alloy smelter mode button: each click picks the next mode.
package com.enderio.enderio.client.content.machines.gui.widget;

import com.enderio.enderio.content.machines.alloy.AlloySmelterMode;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class AlloySmelterModeWidget extends AbstractButton {
    private final Supplier<AlloySmelterMode> getter;
    private final Consumer<AlloySmelterMode> setter;

    public AlloySmelterModeWidget(int x, int y, Supplier<AlloySmelterMode> getter, Consumer<AlloySmelterMode> setter, Component title) {
        super(x, y, 16, 16, title);
        this.getter = getter;
        this.setter = setter;
    }

    public void onPress() { setter.accept(AlloySmelterMode.values()[(getter.get().ordinal() + 1) % AlloySmelterMode.values().length]); }

    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.blitSprite(ResourceLocation.fromNamespaceAndPath("enderio", "icon/alloy_smelter_mode/" + getter.get().name().toLowerCase()), getX(), getY(), 16, 16);
    }

    protected void updateWidgetNarration(NarrationElementOutput output) {}
}
