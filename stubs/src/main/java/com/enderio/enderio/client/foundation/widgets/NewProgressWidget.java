// Stand-in for EnderIO's progress widget: draws the filled part of its sprite.
package com.enderio.enderio.client.foundation.widgets;

import java.util.function.Supplier;

import net.minecraft.client.gui.components.Renderable;
import net.minecraft.resources.ResourceLocation;

public class NewProgressWidget {
    public static Renderable bottomUp(int x, int y, int width, int height, ResourceLocation sprite, Supplier<Float> progress, boolean tooltip) {
        return (graphics, mouseX, mouseY, partialTick) -> {
            int filled = (int) (height * progress.get());
            if (filled > 0) graphics.blitSprite(sprite, x, y + height - filled, width, filled);
        };
    }
}
