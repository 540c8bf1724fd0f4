// Stand-in for Minecraft's ParticleOptions: a particle kind with its settings. Not the game's code.
package net.minecraft.core.particles;

public interface ParticleOptions {
    /** How the particle reads in the host's output, e.g. minecraft:end_rod. */
    String describe();
}
