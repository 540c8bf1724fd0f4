// Stand-in for Minecraft's NoiseBasedChunkGenerator: here plain ground, stone up to y 62 under grass at y 63. Not the game's code.
package net.minecraft.world.level.levelgen;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class NoiseBasedChunkGenerator extends ChunkGenerator {
    public static final int SURFACE_Y = 63;

    public NoiseBasedChunkGenerator(Holder<Biome> biome) {
        super(new BiomeSource(Set.of(biome)));
    }

    @Override
    public BlockState getBaseState(BlockPos pos, int minBuildHeight) {
        // Ignores x and z, so the ground is level everywhere, unlike the game's noise terrain.
        if (pos.getY() < SURFACE_Y) {
            return Blocks.STONE.defaultBlockState();
        }
        return pos.getY() == SURFACE_Y ? Blocks.GRASS_BLOCK.defaultBlockState() : Blocks.AIR.defaultBlockState();
    }
}
