/*
 * Turns announcement pop-ups off on the Settings tab, then checks the rendered label and the saved
 * client config. It also checks that server announcements stay out of chat, both in the running
 * session and after a restart. The milestone is still written to the event log, so only chat
 * delivery is filtered for this player.
 */
package com.ralretra.oneblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import host.Game;
import host.ModLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J27: a Settings toggle saves the client config and the server leaves that player's announcements out, also after a new login. */
class DisplayPreferencesTest {
    @Test
    void announcementToggleSavesConfigAndSilencesChatAlsoAfterLogin(@TempDir Path dir) throws IOException {
        Game game = TestWorlds.oneBlockWorld(dir);
        ModLoader.keyMappings().get(0).press();
        game.tick(1);
        Minecraft.getInstance().screen.mouseClicked(526, 70, 0);
        Minecraft.getInstance().screen.mouseClicked(543, 156, 0);
        // Rendering into a fresh GuiGraphics collects the drawn text, which is how the toggle's
        // label is read back.
        GuiGraphics graphics = new GuiGraphics(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
        Minecraft.getInstance().screen.render(graphics, 0, 0, 0.0F);
        assertTrue(graphics.textLines().contains("Announcement pop-ups OFF"), () -> "drawn: " + graphics.textLines());
        assertTrue(Files.readString(dir.resolve("config/ralretra_oneblock-client.toml")).contains("announcement_popups_enabled = false"));
        game.close(game.player());

        // 149 plus one break reaches the Farming Supplies milestone at 150.
        game.consoleCommand("/oneblock debug setcount 149");
        game.breakBlock(game.player());
        assertTrue(TestWorlds.chat(game.player()).stream().noneMatch(line -> line.contains("Farming Supplies")));
        List<OneBlockLogEntry> log = game.data().getEventLog();
        assertEquals("Farming Supplies", log.get(log.size() - 1).message());

        // Logging out forgets the preferences; the client sends them again when it logs in.
        game.restart();
        // 499 plus one break crosses into the next phase, whose chat announcement must also stay
        // out after the restart.
        game.consoleCommand("/oneblock debug setcount 499");
        game.breakBlock(game.player());
        assertTrue(TestWorlds.chat(game.player()).stream().noneMatch(line -> line.contains("New phase unlocked")),
                () -> "chat: " + TestWorlds.chat(game.player()));
        game.quit();
    }
}
