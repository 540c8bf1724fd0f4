// Stand-in for Minecraft's SimpleParticleType: a particle with no settings. Not the game's code.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public class SimpleParticleType implements ParticleOptions {
    private final ResourceLocation id;

    public SimpleParticleType(ResourceLocation id) {
        this.id = id;
    }

    @Override
    public String describe() {
        return id.toString();
    }

    @Override
    public String toString() {
        return describe();
    }
}
