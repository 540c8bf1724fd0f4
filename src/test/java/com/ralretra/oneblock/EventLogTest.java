/*
 * Checks the event log from server to screen. Entries logged while the stats screen is open reach
 * its log tab and are drawn newest first. The stored log keeps only the newest 20, while the tab
 * draws ten. openLogTab opens the screen and switches tabs, and renderLogTab draws the current
 * screen into a fresh GuiGraphics to read back its text lines.
 */
package com.ralretra.oneblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import com.ralretra.oneblock.client.OneBlockClientEventLog;

import host.Game;
import host.ModLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J28: the event log is kept on the server, synced to the open stats screen and shown newest first. */
class EventLogTest {
    /**
     * Shared by both tests, with a subfolder per world so their saves stay apart.
     */
    @TempDir
    static Path dir;
    private Game game;

    @AfterEach
    void quit() {
        game.quit();
    }

    @Test
    void newEntriesReachTheOpenLogTabNewestFirst() {
        game = TestWorlds.oneBlockWorld(dir.resolve("live"));
        game.consoleCommand("/oneblock debug setcount 149");
        game.breakBlock(game.player());
        // The tab is opened after the milestone at 150 but before the phase at 500, so the newer
        // entry must arrive by sync while the screen is open.
        openLogTab();
        game.consoleCommand("/oneblock debug setcount 499");
        game.breakBlock(game.player());

        List<String> lines = renderLogTab();
        int phase = lines.indexOf("[PHASE] Reached Forest & Farming (#500)");
        int older = lines.indexOf("[MILESTONE] Farming Supplies (#150)");
        // Newest first means the phase line is drawn above the milestone line.
        assertTrue(phase >= 0 && phase < older, () -> "drawn: " + lines);
    }

    @Test
    void logKeepsTheNewest20AndTheTabShowsTen() {
        game = TestWorlds.oneBlockWorld(dir.resolve("cap"));
        // Each round jumps one short of the next milestone and breaks. Starter Tools disappearing
        // shows that more than 20 entries were logged.
        for (int i = 0; i < 12; i++) {
            game.consoleCommand("/oneblock debug nextmilestone");
            game.breakBlock(game.player());
        }
        List<OneBlockLogEntry> log = game.data().getEventLog();
        assertEquals(20, log.size());
        assertTrue(log.stream().noneMatch(entry -> entry.message().equals("Starter Tools")), "the oldest are dropped");
        // Entries are stored oldest first, so the last one holds the count of the final break.
        assertEquals(game.data().getGeneratedCount(), log.get(19).generatedCountAtTime(), "the newest is last");

        openLogTab();
        assertEquals(20, OneBlockClientEventLog.getEntries().size());
        // The client receives all 20 entries, but the tab draws only ten lines starting with a
        // bracketed tag.
        assertEquals(10, renderLogTab().stream().filter(line -> line.startsWith("[")).count());
    }

    /**
     * Pressing the first key mapping and ticking once opens the mod screen; the click then lands
     * at the tab's fixed coordinates, so layout changes break it.
     */
    private void openLogTab() {
        ModLoader.keyMappings().get(0).press();
        game.tick(1);
        Minecraft.getInstance().screen.mouseClicked(450, 70, 0);
    }

    private static List<String> renderLogTab() {
        GuiGraphics graphics = new GuiGraphics(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
        Minecraft.getInstance().screen.render(graphics, 0, 0, 0.0F);
        return graphics.textLines();
    }
}
