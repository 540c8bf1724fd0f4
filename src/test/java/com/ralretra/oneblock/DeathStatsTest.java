/*
 * Tracks deaths and the no-death streak. One test reaches 5000 breaks without dying and expects
 * Untouchable. The other dies both before and after creating a OneBlock and traces how the longest
 * streak is updated.
 */
package com.ralretra.oneblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import host.Game;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J12: deaths are counted once a OneBlock exists, feed the longest no-death streak and withhold Untouchable. */
class DeathStatsTest {
    private static final String UNTOUCHABLE = "Achievement unlocked: Untouchable";

    @TempDir
    Path dir;
    private Game game;

    @AfterEach
    void quit() {
        game.quit();
    }

    @Test
    void untouchableAtFiveThousandWithoutDyingThenADeathIsCounted() {
        game = TestWorlds.oneBlockWorld(dir);
        // 4999 plus one break gives 5000 with no death recorded.
        game.consoleCommand("/oneblock debug setcount 4999");
        game.breakBlock(game.player());
        assertTrue(TestWorlds.chat(game.player()).contains(UNTOUCHABLE));

        // The death after 5000 clean breaks records a streak of the full 5000.
        game.die(game.player(), false);
        assertEquals(1, game.data().getDeathCount());
        assertEquals(5000, game.data().getLongestNoDeathStreak());
    }

    @Test
    void deathsBeforeAOneBlockAreNotCountedAndTheStreakIsOnlyUpdatedAtTheNextDeath() {
        game = TestWorlds.normalWorld(dir);
        // No OneBlock exists yet in a normal world, so this death is not counted.
        game.die(game.player(), false);
        assertEquals(0, game.data().getDeathCount());

        game.command(game.player(), "/oneblock create");
        game.consoleCommand("/oneblock debug setcount 100");
        game.die(game.player(), false);
        game.consoleCommand("/oneblock debug setcount 130");
        // The second streak is 130 - 100 = 30, shorter than the 100 kept from the first death.
        game.die(game.player(), false);
        assertEquals(2, game.data().getDeathCount());
        assertEquals(100, game.data().getLongestNoDeathStreak(), "a shorter streak keeps the best");

        game.consoleCommand("/oneblock debug setcount 4999");
        game.breakBlock(game.player());
        // The count is now 5000, but the 4870 since the last death is only stored at the next
        // death. Untouchable stays withheld because deaths were already recorded.
        assertEquals(100, game.data().getLongestNoDeathStreak(), "the running streak counts only at a death");
        assertFalse(TestWorlds.chat(game.player()).contains(UNTOUCHABLE));
        game.die(game.player(), false);
        // 5000 - 130 = 4870, which beats the stored 100.
        assertEquals(4870, game.data().getLongestNoDeathStreak());
    }
}
