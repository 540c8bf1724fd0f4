/*
 * Sets the count past the int range, then opens the stats screen with key mapping 0. It checks the
 * data slot count on the constant, the server menu and the client menu, then what the client reads
 * from those slots.
 */
package com.ralretra.oneblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.ralretra.oneblock.client.OneBlockStatsScreen;

import host.Game;
import host.ModLoader;
import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The stats menu's data slot layout: one slot per stat, achievement, perk and aura; counts past the int range are clamped. */
class StatsMenuDataTest {
    @Test
    void everyStatHasItsOwnSlotAndLargeCountsAreClamped(@TempDir Path dir) {
        Game game = TestWorlds.oneBlockWorld(dir);
        // 3,000,000,000 is above Integer.MAX_VALUE (2,147,483,647), so the generated-count slot
        // holds the clamped value.
        game.consoleCommand("/oneblock debug setcount 3000000000");
        ModLoader.keyMappings().get(0).press();
        game.tick(1);
        OneBlockStatsMenu client = ((OneBlockStatsScreen) Minecraft.getInstance().screen).getMenu();

        // Eight fixed stats, one slot per achievement, one extra, one per perk, one extra, one per
        // aura.
        int expected = 8 + OneBlockAchievement.values().length + 1 + OneBlockPerk.values().length + 1 + OneBlockAura.values().length;
        assertEquals(expected, OneBlockStatsMenu.DATA_COUNT);
        assertEquals(expected, game.player().containerMenu.getDataSlotCount());
        assertEquals(expected, client.getDataSlotCount());

        assertEquals(Integer.MAX_VALUE, client.getGeneratedCount());
        // At Endgame no milestone comes next, and the slot reads -1.
        assertEquals(-1, client.getNextMilestoneThreshold());
        assertEquals(OneBlockPhase.ENDGAME.ordinal(), client.getPhaseOrdinal());
        // Golden Sparkle is unlocked with no milestone granted; Dragon's Favor is not.
        assertTrue(client.isAuraUnlocked(OneBlockAura.GOLDEN_SPARKLE));
        assertFalse(client.isAuraUnlocked(OneBlockAura.DRAGONS_FAVOR), "milestones are granted by breaking, not by the count");
        game.quit();
    }
}
