// Stand-in for Minecraft's GUI drawing: nothing is rendered, each call is recorded as one line of text.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    public final List<String> calls = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    private void record(String call, Object... args) {
        StringBuilder sb = new StringBuilder(call);
        for (Object a : args) sb.append(' ').append(a);
        if (pose.last()[2] != 0) sb.append(" z=").append((int) pose.last()[2]);
        calls.add(sb.toString());
    }

    public PoseStack pose() { return pose; }

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) { record("blit", texture, x, y, u, v, width, height); }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) {
        record("blit", texture, x, y, (int) u, (int) v, width, height);
    }

    /**
     * Texture size is left out of the recorded line, so it reads like the seven-argument blit.
     */
    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int texWidth, int texHeight) {
        record("blit", texture, x, y, (int) u, (int) v, width, height);
    }

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) { record("sprite", sprite, x, y, width, height); }
    public void fill(int x1, int y1, int x2, int y2, int color) { record("fill", x1, y1, x2, y2, Integer.toHexString(color)); }
    public void renderOutline(int x, int y, int width, int height, int color) { record("outline", x, y, width, height, Integer.toHexString(color)); }
    /**
     * Ignores font, colour and shadow and returns nothing, where Minecraft's drawString returns
     * the x where the text ends.
     */
    public void drawString(Font font, String text, int x, int y, int color, boolean shadow) { record("text", x, y, text); }
    public void drawString(Font font, Component text, int x, int y, int color, boolean shadow) { drawString(font, text.getString(), x, y, color, shadow); }
    public void renderItem(net.minecraft.world.item.ItemStack stack, int x, int y) { record("item", x, y, stack); }

    public void renderComponentTooltip(Font font, List<Component> lines, int x, int y) {
        record("tooltip", lines.stream().map(Component::getString).collect(Collectors.joining(" | ")));
    }
}
