// Stand-in for Minecraft's pose stack: keeps the current translation.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Holds only translations, unlike Minecraft's full matrix poses.
 */
public class PoseStack {
    private final Deque<float[]> stack = new ArrayDeque<>(java.util.List.of(new float[3]));

    public void pushPose() { stack.push(stack.peek().clone()); }
    public void popPose() { stack.pop(); }
    public float[] last() { return stack.peek(); }

    public void translate(float x, float y, float z) {
        float[] t = stack.peek();
        t[0] += x;
        t[1] += y;
        t[2] += z;
    }
}
