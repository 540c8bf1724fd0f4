package com.ralretra.oneblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.nio.file.Path;
import java.util.List;

import com.ralretra.oneblock.OneBlockNetworking.EventLogSyncPayload.LogEntryData;
import com.ralretra.oneblock.client.OneBlockClientEventLog;
import com.ralretra.oneblock.client.OneBlockStatsScreen;

import host.Game;
import host.ModLoader;
import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J23: the O key opens the stats menu on the server, syncs the log and opens the screen on the client. */
class StatsKeyTest {
    @Test
    void statsKeyOpensMenuSyncsLogAndOpensScreen(@TempDir Path dir) {
        Game game = TestWorlds.oneBlockWorld(dir);
        game.consoleCommand("/oneblock debug setcount 149");
        game.breakBlock(game.player());

        ModLoader.keyMappings().get(0).press();
        game.tick(1);

        assertInstanceOf(OneBlockStatsMenu.class, game.player().containerMenu);
        OneBlockStatsScreen screen = assertInstanceOf(OneBlockStatsScreen.class, Minecraft.getInstance().screen);
        assertEquals("OneBlock Progress", screen.getTitle().getString());
        assertEquals(150, screen.getMenu().getGeneratedCount());
        assertEquals(List.of(new LogEntryData("MILESTONE", "Farming Supplies", 150)), OneBlockClientEventLog.getEntries());

        // The data slots follow the world on every tick while the menu is open.
        game.consoleCommand("/oneblock debug setcount 160");
        game.tick(1);
        assertEquals(160, screen.getMenu().getGeneratedCount());
        game.quit();
    }
}
