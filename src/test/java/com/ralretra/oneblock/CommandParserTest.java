/*
 * Feeds malformed /oneblock lines through the command parser. Each must be refused with a single
 * red reply line and a result of 0, without touching the stored count. A second test checks that
 * the server console may run operator commands but fails those that need a player.
 */
package com.ralretra.oneblock;

import static com.ralretra.oneblock.PlayerCommandsTest.console;
import static com.ralretra.oneblock.PlayerCommandsTest.reply;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import host.Game;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The error paths of parsing a typed /oneblock line against the tree the mod registered. */
class CommandParserTest {
    @TempDir
    Path dir;

    @Test
    void unknownIncompleteAndMalformedLinesAreRefusedWithAReadableRedLine() {
        Game game = TestWorlds.oneBlockWorld(dir);
        ServerPlayer player = game.player();
        // A known count lets the test prove afterwards that no refused line changed it.
        game.data().setGeneratedCount(7);
        // Covers an empty command, an unknown literal, a missing branch, a missing argument, a
        // non-integer, and a value above Long.MAX_VALUE.
        Map<String, String> refusals = Map.of(
                "/", "Unknown command: no command was entered",
                "/oneblock foo", "Unknown command: oneblock foo",
                "/oneblock debug remnant", "Incomplete command: oneblock debug remnant needs one of: status, create, clear",
                "/oneblock debug setcount", "Incomplete command: oneblock debug setcount needs <amount>",
                "/oneblock debug setcount 1.5", "Expected a whole number for <amount> but found '1.5'",
                "/oneblock debug setcount 99999999999999999999", "<amount> must be at most 9223372036854775807, found 99999999999999999999");
        refusals.forEach((line, message) -> {
            // reply and game.command each run the line, and both runs must be refused; the line
            // itself is passed as the failure message.
            assertEquals(List.of("red: " + message), reply(game, player, line), line);
            assertEquals(0, game.command(player, line), line);
        });
        assertEquals(7, game.data().getGeneratedCount());
    }

    @Test
    void consoleHasOperatorRightsButNoPlayer() {
        Game game = TestWorlds.oneBlockWorld(dir);
        assertTrue(console(game, "/oneblock debug setcount 12").contains("Generated OneBlock count set to 12."));
        assertEquals(12, game.data().getGeneratedCount());
        // The red line shows the console passes the operator check but is rejected for lacking a
        // player. Neither this nor /oneblock create may make a remnant or move the count.
        assertTrue(console(game, "/oneblock debug remnant create").contains("chat (red): A player is required to run this command here"));
        assertEquals(0, game.consoleCommand("/oneblock create"));
        assertEquals(0, game.data().getActiveVoidRemnantCount());
        assertEquals(12, game.data().getGeneratedCount());
    }
}
