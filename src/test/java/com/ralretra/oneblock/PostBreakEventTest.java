/*
 * Sets up a platform world where a post-break event follows a break, and reads the event state
 * through /oneblock debug events. It then shows that another event comes only once the cooldown of
 * 3000 ticks (150 seconds) has run out.
 */
package com.ralretra.oneblock;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import host.Game;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J9: a break starts a post-break event, shown by /oneblock debug events; the next one waits out the cooldown. */
class PostBreakEventTest {
    @Test
    void aBreakStartsAnEventAndTheNextWaitsOutTheCooldown(@TempDir Path dir) {
        Game game = EventWorlds.withPlatform(dir, 0.0, 0.0, 1.0);
        ServerPlayer player = game.player();
        // The break after setcount 200 is the 201st.
        game.command(player, "/oneblock debug setcount 200");
        game.breakBlock(player);
        game.command(player, "/oneblock debug events");
        List<String> chat = TestWorlds.chat(player);
        assertTrue(chat.stream().anyMatch(line -> line.matches("Last event: (Wandering Trader|Supply Chest - .+)")));
        assertTrue(chat.containsAll(List.of("Events allowed: no", "Event cooldown: 150s")));

        // When a reward chest is active, one extra break is spent before the chat lines are
        // counted.
        if (game.data().isRewardChestActive()) {
            game.breakBlock(player);
        }
        int lines = TestWorlds.chat(player).size();
        game.breakBlock(player);
        // 2999 ticks is one short of 150 seconds at 20 ticks per second, so the break that follows
        // adds no chat.
        game.tick(2999);
        game.breakBlock(player);
        assertEquals(lines, TestWorlds.chat(player).size(), "no event while the cooldown runs");
        // The 3000th tick ends the cooldown, so the next break brings an event.
        game.tick(1);
        game.breakBlock(player);
        assertTrue(TestWorlds.chat(player).size() > lines, "an event once it is over");
    }
}
