// Stand-in for EnderIO's enum picker button: each click picks the next value; it draws the value's icon.
package com.enderio.enderio.client.foundation.widgets;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class EnumPickerWidget<E extends Enum<E>> extends AbstractButton {
    private final Supplier<E> getter;
    private final Consumer<E> setter;
    private final String iconFolder;

    public EnumPickerWidget(int x, int y, Supplier<E> getter, Consumer<E> setter, Component title, String iconFolder) {
        super(x, y, 16, 16, title);
        this.getter = getter;
        this.setter = setter;
        this.iconFolder = iconFolder;
    }

    public void onPress() {
        E[] values = getter.get().getDeclaringClass().getEnumConstants();
        setter.accept(values[(getter.get().ordinal() + 1) % values.length]);
    }

    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.blitSprite(ResourceLocation.fromNamespaceAndPath("enderio", iconFolder + getter.get().name().toLowerCase()), getX(), getY(), 16, 16);
    }

    protected void updateWidgetNarration(NarrationElementOutput output) {}
}
