// Stand-in for Minecraft's FlatLayerInfo: one layer of a flat world. Not the game's code.
package net.minecraft.world.level.levelgen.flat;

import net.minecraft.world.level.block.Block;

public record FlatLayerInfo(int height, Block block) {
}
