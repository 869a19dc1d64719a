// Stand-in for EnderIO's machine activity indicator.
package com.enderio.enderio.client.content.machines.gui.widget;

import com.enderio.enderio.foundation.machine.MachineState;

import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.resources.ResourceLocation;

public class ActivityWidget implements Renderable {
    private final int x, y;
    private final Supplier<Set<MachineState>> states;

    public ActivityWidget(int x, int y, Supplier<Set<MachineState>> states, boolean alwaysShow) {
        this.x = x;
        this.y = y;
        this.states = states;
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (MachineState state : states.get()) {
            graphics.blitSprite(ResourceLocation.fromNamespaceAndPath("enderio", "icon/state/" + state.name().toLowerCase()), x, y, 16, 16);
        }
    }
}
