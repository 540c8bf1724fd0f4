// Stand-in for Minecraft's Block: a block type registered by id, with its item and default state. Not the game's code.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final ResourceLocation id;
    private final BlockState defaultState;

    public Block(ResourceLocation id) {
        this(id, Map.of());
    }

    protected Block(ResourceLocation id, Map<String, Comparable<?>> defaultValues) {
        this.id = id;
        this.defaultState = new BlockState(this, defaultValues);
    }

    public ResourceLocation id() {
        return id;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    /** The item of the same id, registered with the block. */
    public Item asItem() {
        return Item.register(id, itemId -> new Item(itemId, 64));
    }

    public boolean isAir() {
        return false;
    }

    /** Whether the block's faces hold up what stands on them. */
    public boolean hasSturdyFaces() {
        return true;
    }

    /** The block entity a newly placed block of this type gets, or null. */
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return null;
    }

    /** Drops the block's own item at the block, as a player breaking it by hand would get. */
    public void playerDestroy(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity, ItemStack tool) {
        level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, new ItemStack(asItem())));
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
