// Stand-in for Minecraft's MerchantOffer: one trade of a merchant. Not the game's code.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

/**
 * Keeps no second cost, use count, demand or special price, whereas the game's offer tracks its
 * uses and adjusts its price.
 */
public class MerchantOffer {
    private final ItemCost cost;
    private final ItemStack result;
    private final int maxUses;
    private final int xp;
    private final float priceMultiplier;

    public MerchantOffer(ItemCost cost, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this.cost = cost;
        this.result = result;
        this.maxUses = maxUses;
        this.xp = xp;
        this.priceMultiplier = priceMultiplier;
    }

    public ItemCost getItemCostA() {
        return cost;
    }

    public ItemStack getResult() {
        return result;
    }

    @Override
    public String toString() {
        return cost.count() + " " + cost.item() + " -> " + result + " (max " + maxUses + " uses)";
    }
}
