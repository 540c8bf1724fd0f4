// Stand-in for Minecraft's DataComponents: the item data kinds the mod sets. Not the game's code.
package net.minecraft.core.component;

import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class DataComponents {
    public static final DataComponentType<DyedItemColor> DYED_COLOR = new DataComponentType<>("minecraft:dyed_color");
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = new DataComponentType<>("minecraft:enchantments");

    private DataComponents() {
    }
}
