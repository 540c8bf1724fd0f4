/*
 * Maps each phase to a fixed list of vanilla recipe ids and grants that phase's list to a player
 * when the phase is reached. The table is built once when the class loads and is only read
 * afterwards.
 */
package com.ralretra.oneblock;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Defines which recipes are unlocked when a player's OneBlock phase increases.
 */
public final class OneBlockRecipes {
    /**
     * Map.ofEntries throws at class load if a phase is listed twice; a phase left out of the table
     * awards nothing.
     */
    private static final Map<OneBlockPhase, List<ResourceLocation>> PHASE_RECIPES = Map.ofEntries(
            entry(OneBlockPhase.FOREST_AND_FARMING, "composter", "beehive", "cake"),
            entry(OneBlockPhase.STONE_CAVES, "shield", "bucket"),
            entry(OneBlockPhase.DEEP_CAVES, "enchanting_table"),
            entry(OneBlockPhase.DESERT_AND_OCEAN, "conduit", "tnt"),
            entry(OneBlockPhase.SNOW_AND_TAIGA, "campfire", "lantern"),
            entry(OneBlockPhase.JUNGLE_AND_SWAMP, "brush"),
            entry(OneBlockPhase.DUNGEON, "crossbow", "target"),
            entry(OneBlockPhase.NETHER, "soul_campfire", "respawn_anchor"),
            entry(OneBlockPhase.END, "shulker_box"),
            entry(OneBlockPhase.ENDGAME, "beacon")
    );

    private OneBlockRecipes() {
    }

    /**
     * Each name is resolved in the default minecraft namespace, so "shield" becomes
     * minecraft:shield.
     */
    private static Map.Entry<OneBlockPhase, List<ResourceLocation>> entry(OneBlockPhase phase, String... names) {
        List<ResourceLocation> locations = new ArrayList<>();
        for (String name : names) {
            locations.add(ResourceLocation.withDefaultNamespace(name));
        }
        return Map.entry(phase, locations);
    }

    /**
     * Awards recipes for the given phase to the player.
     */
    public static void onPhaseReached(ServerPlayer player, OneBlockPhase phase) {
        // Only this phase's list is granted; recipes from earlier phases are not awarded again
        // here.
        List<ResourceLocation> recipeIds = PHASE_RECIPES.get(phase);
        if (recipeIds == null || recipeIds.isEmpty()) {
            return;
        }

        player.awardRecipesByKey(recipeIds);
    }
}
