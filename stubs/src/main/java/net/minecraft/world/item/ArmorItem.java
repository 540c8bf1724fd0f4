// Stand-in for Minecraft's ArmorItem: a wearable piece of armour. Not the game's code.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

public class ArmorItem extends Item {
    public ArmorItem(ResourceLocation id) {
        super(id, 1);
    }
}
