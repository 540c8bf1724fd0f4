// Stand-in for Minecraft's FlatLevelGeneratorSettings: a flat world's layers and biome. Not the game's code.
package net.minecraft.world.level.levelgen.flat;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;

public class FlatLevelGeneratorSettings {
    private final List<FlatLayerInfo> layers;
    private final Holder<Biome> biome;

    public FlatLevelGeneratorSettings(List<FlatLayerInfo> layers, Holder<Biome> biome) {
        this.layers = List.copyOf(layers);
        this.biome = biome;
    }

    public List<FlatLayerInfo> getLayersInfo() {
        return layers;
    }

    public Holder<Biome> getBiome() {
        return biome;
    }
}
