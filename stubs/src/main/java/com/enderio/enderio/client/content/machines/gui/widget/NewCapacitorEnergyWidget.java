// Stand-in for EnderIO's energy bar: while a capacitor is in, a bar filled by stored over max energy, and the figures as tooltip.
package com.enderio.enderio.client.content.machines.gui.widget;

import com.enderio.enderio.foundation.io.energy.IMachineEnergyStorage;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.network.chat.Component;

public class NewCapacitorEnergyWidget implements Renderable {
    private final int x, y;
    private final Supplier<IMachineEnergyStorage> storage;
    private final Supplier<Boolean> visible;

    public NewCapacitorEnergyWidget(int x, int y, Supplier<IMachineEnergyStorage> storage, Supplier<Boolean> visible) {
        this.x = x;
        this.y = y;
        this.storage = storage;
        this.visible = visible;
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!visible.get()) return;
        IMachineEnergyStorage energy = storage.get();
        int max = energy.getMaxEnergyStored();
        int filled = max <= 0 ? 0 : (int) (42L * energy.getEnergyStored() / max);
        graphics.fill(x, y + 42 - filled, x + 9, y + 42, 0xFFFF0000);
        if (mouseX >= x && mouseX < x + 9 && mouseY >= y && mouseY < y + 42) {
            graphics.renderComponentTooltip(null, List.of(Component.literal(energy.getEnergyStored() + " / " + max + " µI")), mouseX, mouseY);
        }
    }
}
