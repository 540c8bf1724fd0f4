// Stand-in for Minecraft's ItemEnchantments: enchantment levels on an item. Not the game's code.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;

public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());

    private final Map<Holder<Enchantment>, Integer> levels;

    private ItemEnchantments(Map<Holder<Enchantment>, Integer> levels) {
        this.levels = Map.copyOf(levels);
    }

    public int getLevel(Holder<Enchantment> enchantment) {
        return levels.getOrDefault(enchantment, 0);
    }

    public int size() {
        return levels.size();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        levels.forEach((holder, level) -> builder.append(builder.length() == 0 ? "" : ", ")
                .append(holder.unwrapKey().map(key -> key.location().toString()).orElse("?")).append(' ').append(level));
        return builder.toString();
    }

    public static class Mutable {
        private final Map<Holder<Enchantment>, Integer> levels;

        public Mutable(ItemEnchantments start) {
            levels = new LinkedHashMap<>(start.levels);
        }

        public void set(Holder<Enchantment> enchantment, int level) {
            if (level <= 0) {
                levels.remove(enchantment);
            } else {
                // Keeps any positive level as given, whereas the game caps a level at 255.
                levels.put(enchantment, level);
            }
        }

        public ItemEnchantments toImmutable() {
            return new ItemEnchantments(levels);
        }
    }
}
