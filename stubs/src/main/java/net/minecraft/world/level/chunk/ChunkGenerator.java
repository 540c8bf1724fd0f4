// Stand-in for Minecraft's ChunkGenerator: what a level holds where nothing was placed yet. Not the game's code.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.state.BlockState;

public abstract class ChunkGenerator {
    private final BiomeSource biomeSource;

    protected ChunkGenerator(BiomeSource biomeSource) {
        this.biomeSource = biomeSource;
    }

    public BiomeSource getBiomeSource() {
        return biomeSource;
    }

    /** The generated block at a position. */
    public abstract BlockState getBaseState(BlockPos pos, int minBuildHeight);
}
