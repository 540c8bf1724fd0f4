// Stand-in for Minecraft's ChestBlock: a chest that holds a 27-slot block entity. Not the game's code.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlock extends Block {
    public ChestBlock(ResourceLocation id) {
        super(id);
    }

    /** A chest's lid sits below a full block's top, so nothing stands on it firmly. */
    @Override
    public boolean hasSturdyFaces() {
        return false;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ChestBlockEntity(pos, state);
    }
}
