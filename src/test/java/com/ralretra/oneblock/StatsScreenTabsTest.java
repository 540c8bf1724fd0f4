/*
 * Opens the stats screen and clicks each tab. The screen is rendered into a GuiGraphics whose
 * textLines holds the drawn text, and each check asserts that the expected lines are among them.
 * render takes a mouse position, so a hovered node's tooltip appears as "tooltip:" lines.
 */
package com.ralretra.oneblock;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import host.Game;
import host.ModLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J24: the six tabs and the tooltips draw the synced stats (coordinates are on the 640x360 GUI). */
class StatsScreenTabsTest {
    /**
     * Every tab sits at this y, at x 216, 310, 383, 450 and 526; the first tab shows before any
     * click.
     */
    private static final int TAB_Y = 70;

    @Test
    void tabsDrawTheSyncedStats(@TempDir Path dir) {
        Game game = TestWorlds.oneBlockWorld(dir);
        game.breakBlock(game.player());
        ModLoader.keyMappings().get(0).press();
        game.tick(1);
        // After one break: 499 to Forest & Farming at 500 and 24 to Starter Tools at 25.
        assertDrawn(render(0, 0), "Phase: Starter", "Blocks generated: 1", "Next phase (Forest & Farming): 499 blocks",
                "Next milestone (Starter Tools): 24 blocks", "Soul Remnant: none");

        // The next break is the 500th, which unlocks Green Thumb, gives one perk point and logs
        // the phase.
        game.consoleCommand("/oneblock debug setcount 499");
        game.breakBlock(game.player());
        game.tick(1);
        click(216, TAB_Y);
        assertDrawn(render(0, 0), "1 / 14 achievements unlocked");
        click(310, TAB_Y);
        // The mouse at 241, 110 hovers the Swift Strides node, so its tooltip is drawn.
        assertDrawn(render(241, 110), "0 / 27 perk tiers claimed - 1 point to spend",
                "tooltip: Swift Strides (0/4)", "tooltip: Next: Movement speed +2%.", "tooltip: Click to advance to tier 1");
        click(383, TAB_Y);
        // Lifetime counts both breaks.
        assertDrawn(render(0, 0), "Lifetime blocks generated: 2", "Deaths: 0", "Longest streak without dying: 0 blocks");
        click(450, TAB_Y);
        assertDrawn(render(0, 0), "[PHASE] Reached Forest & Farming (#500)");
        click(526, TAB_Y);
        assertDrawn(render(0, 0), "Announcement pop-ups ON", "Golden Sparkle SELECTED", "Verdant Bloom LOCKED");
        game.quit();
    }

    private static void click(int x, int y) {
        Minecraft.getInstance().screen.mouseClicked(x, y, 0);
    }

    private static List<String> render(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
        Minecraft.getInstance().screen.render(graphics, mouseX, mouseY, 0.0F);
        return graphics.textLines();
    }

    private static void assertDrawn(List<String> lines, String... expected) {
        assertTrue(lines.containsAll(List.of(expected)), () -> "drawn: " + lines);
    }
}
