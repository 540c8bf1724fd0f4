/*
 * Breaks the one block at set counts and checks the reward chests it gives. A chest's theme is
 * recorded only once its items are taken. Chest Collector must arrive with the eighth distinct
 * theme and be announced once. Both tests read rewards from the player's chat through
 * TestWorlds.chat.
 */
package com.ralretra.oneblock;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import host.Game;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J8: themed reward chests after the count gate, and Chest Collector once chests of all 8 themes are emptied. */
class ThemedChestTest {
    @Test
    void pastTheGateABreakPlacesAThemedChestRecordedWhenItemsAreTaken(@TempDir Path dir) {
        Game game = EventWorlds.withPlatform(dir, 1.0, 0.0, 0.0);
        ServerPlayer player = game.player();
        game.command(player, "/oneblock debug setcount 118");
        game.breakBlock(player);
        assertTrue(game.chestAtOneBlock(player).isEmpty(), "119 is below min_random_reward_chest_count");
        // The second break reaches 120, where a reward chest of the Building or Farming theme must
        // appear.
        game.breakBlock(player);
        assertTrue(lastReward(player).matches("Reward unlocked: (Building|Farming) Chest"));
        assertTrue(game.chestAtOneBlock(player).isPresent() && game.data().getActiveRewardChestRemainingCount() > 0);

        game.openChest(player);
        game.close(player);
        assertEquals(0, game.data().getObtainedChestThemeCount(), "closing without taking records nothing");
        // Only after takeAll and close does the recorded theme count move from 0 to 1.
        game.openChest(player);
        game.takeAll(player);
        game.close(player);
        assertEquals(1, game.data().getObtainedChestThemeCount());
    }

    @Test
    void chestCollectorNeedsEmptiedChestsOfAllEightThemes(@TempDir Path dir) {
        Game game = EventWorlds.withPlatform(dir, 1.0, 0.0, 0.0);
        ServerPlayer player = game.player();
        Set<String> themes = new HashSet<>();
        // Six counts times eight cycles makes 48 reward chests. The set keeps each chest's reward
        // line, so its size is the number of distinct themes seen so far.
        for (int count : new int[]{200, 2500, 15500, 18500, 22500, 28500}) {
            game.command(player, "/oneblock debug setcount " + count);
            for (int i = 0; i < 8; i++) {
                game.breakBlock(player);
                themes.add(lastReward(player));
                player.getInventory().clearContent();
                game.openChest(player);
                game.takeAll(player);
                game.close(player);
                assertEquals(themes.size(), game.data().getObtainedChestThemeCount(), themes.toString());
                // The achievement must be absent until the eighth distinct theme and present from
                // then on.
                assertEquals(themes.size() == 8, game.data().hasAchievement("CHEST_COLLECTOR"));
                game.breakBlock(player);
            }
        }
        // Across all 48 cycles the unlock message appears exactly once, so completing themes again
        // does not repeat it.
        assertEquals(1, TestWorlds.chat(player).stream().filter("Achievement unlocked: Chest Collector"::equals).count());
    }

    /**
     * The reduce keeps the last matching line. With none it gives an empty string, which would
     * then be counted as a theme in the set.
     */
    private static String lastReward(ServerPlayer player) {
        return TestWorlds.chat(player).stream().filter(line -> line.startsWith("Reward unlocked: ")).reduce((a, b) -> b).orElse("");
    }
}
