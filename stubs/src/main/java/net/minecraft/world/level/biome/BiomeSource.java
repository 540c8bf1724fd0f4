// Stand-in for Minecraft's BiomeSource: the biomes a generator can place. Not the game's code.
package net.minecraft.world.level.biome;

import java.util.Set;

import net.minecraft.core.Holder;

public class BiomeSource {
    private final Set<Holder<Biome>> possibleBiomes;

    public BiomeSource(Set<Holder<Biome>> possibleBiomes) {
        this.possibleBiomes = Set.copyOf(possibleBiomes);
    }

    public Set<Holder<Biome>> possibleBiomes() {
        return possibleBiomes;
    }
}
