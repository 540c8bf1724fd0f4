// Stand-in for Minecraft's AirBlock: empty space. Not the game's code.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;

public class AirBlock extends Block {
    public AirBlock(ResourceLocation id) {
        super(id);
    }

    @Override
    public boolean isAir() {
        return true;
    }

    @Override
    public boolean hasSturdyFaces() {
        return false;
    }
}
