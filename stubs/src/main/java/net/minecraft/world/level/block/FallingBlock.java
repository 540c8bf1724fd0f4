// Stand-in for Minecraft's FallingBlock: sand-like blocks that fall without support. Not the game's code.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;

public class FallingBlock extends Block {
    public FallingBlock(ResourceLocation id) {
        super(id);
    }
}
