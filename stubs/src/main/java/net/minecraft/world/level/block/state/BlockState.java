// Stand-in for Minecraft's BlockState: a block with its property values. Not the game's code.
package net.minecraft.world.level.block.state;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public final class BlockState {
    private final Block block;
    private final Map<String, Comparable<?>> values;

    public BlockState(Block block, Map<String, Comparable<?>> values) {
        this.block = block;
        this.values = new TreeMap<>(values);
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean isAir() {
        return block.isAir();
    }

    /** The property values by name. */
    public Map<String, Comparable<?>> values() {
        return java.util.Collections.unmodifiableMap(values);
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property.getName());
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        // An absent property gives null in this stub, unlike the game, which throws.
        return (T) values.get(property.getName());
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!hasProperty(property)) {
            throw new IllegalArgumentException(block + " has no property " + property.getName());
        }
        Map<String, Comparable<?>> changed = new TreeMap<>(values);
        // Any value is taken, unlike the game, which throws for a value its property does not
        // allow.
        changed.put(property.getName(), value);
        return new BlockState(block, changed);
    }

    /** Every block here can stand anywhere; nothing needs support. */
    public boolean canSurvive(Level level, BlockPos pos) {
        return true;
    }

    public boolean isFaceSturdy(Level level, BlockPos pos, Direction direction) {
        // Ignores level, position and direction; the game checks the block's shape on that face.
        return block.hasSturdyFaces();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BlockState state && state.block == block && state.values.equals(values);
    }

    @Override
    public int hashCode() {
        return block.hashCode() * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        return values.isEmpty() ? block.toString() : block + values.toString().replace('{', '[').replace('}', ']');
    }
}
