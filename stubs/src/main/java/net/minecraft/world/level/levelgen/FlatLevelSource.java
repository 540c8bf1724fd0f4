// Stand-in for Minecraft's FlatLevelSource: a generator stacking its layers up from the floor, air above. Not the game's code.
package net.minecraft.world.level.levelgen;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.flat.FlatLayerInfo;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;

/**
 * The game fills whole chunks and can add structures, lakes and decorations; this stub only
 * returns one position's layer block.
 */
public class FlatLevelSource extends ChunkGenerator {
    private final FlatLevelGeneratorSettings settings;

    public FlatLevelSource(FlatLevelGeneratorSettings settings) {
        super(new BiomeSource(Set.of(settings.getBiome())));
        this.settings = settings;
    }

    public FlatLevelGeneratorSettings settings() {
        return settings;
    }

    @Override
    public BlockState getBaseState(BlockPos pos, int minBuildHeight) {
        int top = minBuildHeight;
        for (FlatLayerInfo layer : settings.getLayersInfo()) {
            top += layer.height();
            if (pos.getY() < top) {
                return layer.block().defaultBlockState();
            }
        }
        return Blocks.AIR.defaultBlockState();
    }
}
