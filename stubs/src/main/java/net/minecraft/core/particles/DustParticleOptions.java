// Stand-in for Minecraft's DustParticleOptions: coloured dust of a given size. Not the game's code.
package net.minecraft.core.particles;

import java.util.Locale;

import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    private final Vector3f color;
    private final float scale;

    public DustParticleOptions(Vector3f color, float scale) {
        this.color = color;
        this.scale = scale;
    }

    @Override
    public String describe() {
        return String.format(Locale.ROOT, "minecraft:dust(%.2f %.2f %.2f, size %.1f)", color.x, color.y, color.z, scale);
    }
}
