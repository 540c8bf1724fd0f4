/*
 * Breaks the block once as the count reaches 500, then checks every sign of the new phase. These
 * are the title and subtitle, the chat lines, particle and sound, the Green Thumb achievement,
 * unlocked vanilla recipes and a PHASE entry in the event log.
 */
package com.ralretra.oneblock;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import host.Game;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J6: the break that enters a new phase announces it and unlocks that phase's rewards. */
class PhaseChangeTest {
    @TempDir
    Path dir;

    @Test
    void enteringForestAndFarmingShowsTitleChatEffectsAndGrantsAchievementRecipesAndLog() {
        Game game = TestWorlds.oneBlockWorld(dir);
        ServerPlayer player = game.player();
        // Zero chances for entity and post-break events keep their chat and effects out of what
        // this break shows.
        OneBlockConfig.EVENT_CHANCES.entityChance.set(0.0);
        OneBlockConfig.EVENT_CHANCES.postBreakEventChance.set(0.0);
        // The break after 499 is the 500th, where Forest & Farming begins.
        game.data().setGeneratedCount(499);
        // Marks the 500 milestone granted before the break, so the assertions cover the phase
        // change itself.
        game.data().markMilestoneGranted(500);

        game.breakBlock(player);

        List<String> seen = player.seen();
        List<String> chat = TestWorlds.chat(player);
        assertTrue(seen.contains("title: New phase unlocked (gold, bold)"));
        assertTrue(seen.contains("subtitle: Forest & Farming (green)"));
        assertTrue(chat.contains("New phase unlocked: Forest & Farming"));
        assertTrue(chat.contains("The OneBlock begins to grow."));
        assertTrue(seen.stream().anyMatch(line -> line.startsWith("particle minecraft:happy_villager")));
        assertTrue(seen.stream().anyMatch(line -> line.startsWith("sound minecraft:entity.player.levelup (players)")));
        assertTrue(chat.contains("Achievement unlocked: Green Thumb"));
        assertTrue(player.getRecipes().containsAll(List.of(vanilla("composter"), vanilla("beehive"), vanilla("cake"))));
        assertTrue(game.data().getEventLog().stream().anyMatch(entry ->
                entry.type() == OneBlockLogEntry.LogType.PHASE && entry.message().equals("Reached Forest & Farming")));
    }

    /**
     * Recipe ids in the minecraft namespace.
     */
    private static ResourceLocation vanilla(String path) {
        return ResourceLocation.withDefaultNamespace(path);
    }
}
