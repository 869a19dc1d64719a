// Stand-in for EnderIO's side configuration overlay: a panel shown while its button is on.
package com.enderio.enderio.client.foundation.widgets.ioconfig;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;

public class IOConfigOverlay implements Renderable {
    private final int x, y, width, height;
    public boolean visible;

    public IOConfigOverlay(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (visible) graphics.fill(x, y, x + width, y + height, 0xFF000000);
    }
}
