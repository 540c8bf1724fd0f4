// Stand-in for Minecraft's PoseStack: a stack of translations for GUI drawing (depth is not drawn). Not the game's code.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<double[]> saved = new ArrayDeque<>();
    private double x;
    private double y;

    /** Saves the current translation so popPose can return to it. */
    public void pushPose() {
        saved.push(new double[] {x, y});
    }

    /** Returns to the translation saved by the matching pushPose. */
    public void popPose() {
        if (saved.isEmpty()) {
            throw new IllegalStateException("popPose without a matching pushPose");
        }
        double[] previous = saved.pop();
        x = previous[0];
        y = previous[1];
    }

    public void translate(float dx, float dy, float dz) {
        x += dx;
        y += dy;
    }

    /** Current x offset, for the drawing code. */
    public double x() {
        return x;
    }

    /** Current y offset, for the drawing code. */
    public double y() {
        return y;
    }
}
