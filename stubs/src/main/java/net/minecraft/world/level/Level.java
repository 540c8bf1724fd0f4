// Stand-in for Minecraft's Level: blocks, block entities, entities, game time and a seeded random for one dimension. Not the game's code.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final int MIN_BUILD_HEIGHT = -64;
    public static final int MAX_BUILD_HEIGHT = 320;

    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private final ChunkGenerator generator;
    private final RandomSource random;
    private final Map<BlockPos, BlockState> placedBlocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, ChunkGenerator generator, long seed) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.generator = generator;
        this.random = RandomSource.create(seed);
    }

    public boolean isClientSide() {
        // Always false here, whereas the game's Level answers from a flag that is true on the
        // client.
        return false;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public RandomSource getRandom() {
        return random;
    }

    public long getGameTime() {
        return gameTime;
    }

    public int getMinBuildHeight() {
        // Fixed at -64 and 320 for every dimension, whereas the game reads both bounds from the
        // level's dimension type.
        return MIN_BUILD_HEIGHT;
    }

    public int getMaxBuildHeight() {
        return MAX_BUILD_HEIGHT;
    }

    public boolean isOutsideBuildHeight(BlockPos pos) {
        return pos.getY() < MIN_BUILD_HEIGHT || pos.getY() >= MAX_BUILD_HEIGHT;
    }

    /** Every chunk inside the build height counts as loaded. */
    public boolean hasChunkAt(BlockPos pos) {
        return !isOutsideBuildHeight(pos);
    }

    public BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) {
            // Gives plain air, whereas the game gives void air above and below the build height.
            return Blocks.AIR.defaultBlockState();
        }
        BlockState placed = placedBlocks.get(pos);
        return placed != null ? placed : generator.getBaseState(pos, MIN_BUILD_HEIGHT);
    }

    /** Places the state; a block that needs one gets a new block entity. False outside the build height. */
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        if (isOutsideBuildHeight(pos)) {
            return false;
        }
        BlockPos key = pos.immutable();
        BlockState old = getBlockState(key);
        // Sends no neighbour or client updates, unlike the game's method with its update flags.
        placedBlocks.put(key, state);
        if (old.getBlock() != state.getBlock() || !blockEntities.containsKey(key)) {
            blockEntities.remove(key);
            BlockEntity blockEntity = state.getBlock().newBlockEntity(key, state);
            if (blockEntity != null) {
                blockEntities.put(key, blockEntity);
            }
        }
        return true;
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** The positions set since the level was made, with their states. */
    public Map<BlockPos, BlockState> placedBlocks() {
        return placedBlocks;
    }

    public boolean addFreshEntity(Entity entity) {
        // Accepts every entity, even one already added, whereas the game's server level refuses an
        // entity whose id is already present.
        entities.add(entity);
        return true;
    }

    /** The entities still in the level. */
    public List<Entity> getAllEntities() {
        entities.removeIf(Entity::isRemoved);
        return new ArrayList<>(entities);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        return getEntitiesOfClass(type, area, entity -> true);
    }

    /** Entities of the class whose boxes overlap the area and that pass the filter. */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (type.isInstance(entity)) {
                T candidate = type.cast(entity);
                AABB box = entity.getBoundingBox();
                if (area.intersects(box.minX, box.minY, box.minZ, box.maxX, box.maxY, box.maxZ) && filter.test(candidate)) {
                    found.add(candidate);
                }
            }
        }
        return found;
    }
}
