// Stand-in for Minecraft's Enchantment: an enchantment registry entry. Not the game's code.
package net.minecraft.world.item.enchantment;

public record Enchantment(String description, int maxLevel) {
}
