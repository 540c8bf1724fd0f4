// Stand-in for Minecraft's EnchantmentHelper. Not the game's code.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    public static void setEnchantments(ItemStack stack, ItemEnchantments enchantments) {
        // Always writes ENCHANTMENTS, whereas the game writes stored enchantments for an enchanted
        // book.
        stack.set(DataComponents.ENCHANTMENTS, enchantments);
    }
}
