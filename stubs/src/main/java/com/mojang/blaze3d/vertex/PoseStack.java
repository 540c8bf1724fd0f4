// Stand-in for Minecraft's PoseStack: a stack of 2D/3D translations for GUI drawing. Not the game's code.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<double[]> saved = new ArrayDeque<>();
    private double x;
    private double y;
    private double z;

    /** Saves the current translation so popPose can return to it. */
    public void pushPose() {
        saved.push(new double[] {x, y, z});
    }

    /** Returns to the translation saved by the matching pushPose. */
    public void popPose() {
        if (saved.isEmpty()) {
            throw new IllegalStateException("popPose without a matching pushPose");
        }
        double[] previous = saved.pop();
        x = previous[0];
        y = previous[1];
        z = previous[2];
    }

    public void translate(float dx, float dy, float dz) {
        translate((double) dx, (double) dy, (double) dz);
    }

    public void translate(double dx, double dy, double dz) {
        x += dx;
        y += dy;
        z += dz;
    }

    /** Current x offset, for the drawing code. */
    public double x() {
        return x;
    }

    /** Current y offset, for the drawing code. */
    public double y() {
        return y;
    }

    /** Current z offset (depth is not drawn, only kept). */
    public double z() {
        return z;
    }
}
