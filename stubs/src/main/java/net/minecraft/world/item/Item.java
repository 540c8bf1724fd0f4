// Stand-in for Minecraft's Item: an item type registered under its id, with a stack limit. Not the game's code.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;

public class Item {
    private static final Map<ResourceLocation, Item> REGISTRY = new LinkedHashMap<>();

    private final ResourceLocation id;
    private final int maxStackSize;

    public Item(ResourceLocation id, int maxStackSize) {
        this.id = id;
        this.maxStackSize = maxStackSize;
    }

    /** Returns the item registered under this id, registering the one the factory makes if there is none yet. */
    public static Item register(ResourceLocation id, java.util.function.Function<ResourceLocation, Item> factory) {
        return REGISTRY.computeIfAbsent(id, factory);
    }

    /** The registered item with this id, or null. */
    public static Item byId(ResourceLocation id) {
        // Loading both lists registers every item and block item they name.
        Objects.requireNonNull(Items.BREAD);
        Objects.requireNonNull(Blocks.AIR);
        return REGISTRY.get(id);
    }

    public ResourceLocation id() {
        return id;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
