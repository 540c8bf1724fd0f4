/*
 * Runs /oneblock commands as players or from the console and compares the exact lines they
 * produce. reply and console each capture the output of one command line. The tests cover help for
 * an operator and for a newly joined player, stats/next/phase at chosen counts, the final phase,
 * and soul remnant status for a player and for the console.
 */
package com.ralretra.oneblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;

import host.Game;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J14-J16: the /oneblock commands every player may run, typed in chat and run by the dispatcher the mod registered. */
class PlayerCommandsTest {
    @TempDir
    Path dir;

    /** The chat lines one command line gave the player; a red failure line starts with "red: ". */
    static List<String> reply(Game game, ServerPlayer player, String line) {
        // Only lines seen after this size belong to this command.
        int before = player.seen().size();
        game.command(player, line);
        // Keeps chat entries only. A red line has its 12-character "chat (red): " prefix swapped
        // for "red: "; any other chat line loses its first 6 characters, so "chat: Blocks
        // generated: 0" becomes "Blocks generated: 0".
        return player.seen().subList(before, player.seen().size()).stream().filter(seen -> seen.startsWith("chat"))
                .map(seen -> seen.startsWith("chat (red): ") ? "red: " + seen.substring(12) : seen.substring(6)).toList();
    }

    /** What the server console printed for one command line. */
    static String console(Game game, String line) {
        // Console output goes to System.out, so the stream is swapped for a buffer. The finally
        // restores it even when the command throws, or all later output would land in the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush on, so each println reaches the buffer at once.
        System.setOut(new PrintStream(printed, true));
        try {
            game.consoleCommand(line);
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    @Test
    void helpShowsOperatorAndDebugLinesOnlyToOperators() {
        Game game = TestWorlds.oneBlockWorld(dir);
        List<String> help = reply(game, game.player(), "/oneblock");
        // Bare /oneblock gives the same lines as /oneblock help.
        assertEquals(help, reply(game, game.player(), "/oneblock help"));
        // The host sees 22 lines, including the operator and debug ones; Alex, who just joined,
        // gets only the six player lines.
        assertEquals(22, help.size());
        assertTrue(help.containsAll(List.of("/oneblock create - Create the OneBlock setup", "Debug Commands",
                "/oneblock debug trigger miniboss - Force-spawn a miniboss")));

        List<String> alexHelp = reply(game, game.join("Alex"), "/oneblock help");
        assertEquals(List.of("RalreTra OneBlock Commands", "/oneblock help - Show commands", "/oneblock stats - Show progress",
                "/oneblock next - Show what comes next", "/oneblock phase - Show phase progress",
                "/oneblock remnant - Show soul remnant status"), alexHelp);
    }

    @Test
    void statsNextAndPhaseDescribeTheGeneratedCount() {
        Game game = TestWorlds.oneBlockWorld(dir);
        ServerPlayer player = game.player();
        assertEquals(List.of("RalreTra OneBlock", "Blocks generated: 0", "Current phase: Starter",
                "Next phase: Forest & Farming in 500 blocks", "Next reward: Starter Tools at 25 blocks"),
                reply(game, player, "/oneblock stats"));

        // At 2100 the world is in Stone Caves. The Iron Utility Kit at 3000 is 900 away and Deep
        // Caves at 4000 is 1900 away.
        game.data().setGeneratedCount(2100);
        assertEquals(List.of("RalreTra OneBlock - Next Steps", "Current phase: Stone Caves", "Blocks: 2100",
                "Next milestone: Iron Utility Kit at 3000 blocks (900 remaining)",
                "Next phase: Deep Caves at 4000 blocks (1900 remaining)",
                "Upcoming resources: deepslate, redstone, lapis, diamonds",
                "Possible events: rare reward chests and cooldown-gated passive animals"), reply(game, player, "/oneblock next"));
        assertEquals(List.of("Current phase: Stone Caves", "Theme: stone, cobblestone, coal, copper, iron, early deepslate introduction",
                "Next phase: Deep Caves in 1900 blocks"), reply(game, player, "/oneblock phase"));
    }

    @Test
    void finalPhaseHasNoNextPhaseOrMilestoneAndListsItsOwnResources() {
        Game game = TestWorlds.oneBlockWorld(dir);
        // 28000 lies in Endgame, past the last milestone and phase, so both read none.
        game.data().setGeneratedCount(28000);
        List<String> next = reply(game, game.player(), "/oneblock next");
        assertTrue(next.containsAll(List.of("Current phase: Endgame", "Next milestone: none", "Next phase: none - final phase",
                "Upcoming resources: diamonds, emeralds, ancient debris")), next.toString());
    }

    @Test
    void remnantShowsThePlayersOwnRemnantAndTheConsoleCount() {
        Game game = TestWorlds.oneBlockWorld(dir);
        assertEquals(List.of("Soul Remnant", "Status: none"), reply(game, game.player(), "/oneblock remnant"));
        assertTrue(console(game, "/oneblock remnant").contains("Active remnants: 0"));

        game.player().getInventory().add(new ItemStack(Items.BREAD, 5));
        game.player().getInventory().add(new ItemStack(Items.STONE_PICKAXE, 1));
        // The host dies carrying 5 bread and 1 pickaxe, so the remnant stores 6 items. It is keyed
        // by the respawned player's UUID.
        ServerPlayer respawned = game.die(game.player(), true);
        OneBlockSavedData.VoidRemnant remnant = game.data().getVoidRemnant(respawned.getUUID()).orElseThrow();
        assertEquals(List.of("Soul Remnant", "Status: active",
                "Location: " + remnant.pos().getX() + ", " + remnant.pos().getY() + ", " + remnant.pos().getZ(),
                "Stored items: 6", "Decay stage: 0/3", "Recovery: Just get close to its location."),
                reply(game, respawned, "/oneblock remnant"));
        // The console is not a player, so it gets the count of active remnants and no per-player
        // status line.
        String printed = console(game, "/oneblock remnant");
        assertTrue(printed.contains("Active remnants: 1") && !printed.contains("Status:"), printed);
    }
}
