/*
 * Checks aura selection end to end. The first test opens the mod screen with the first key mapping
 * and clicks until Verdant Bloom is stored as the selected aura. It then watches which particles
 * the player sees around the OneBlock. The second test sends raw SelectAuraPayload packets and
 * expects none of them to change the stored choice. Both tests start from a world whose count has
 * just reached 150 through farmingSuppliesGranted.
 */
package com.ralretra.oneblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import com.ralretra.oneblock.OneBlockNetworking.SelectAuraPayload;

import host.Game;
import host.ModLoader;
import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J26: an unlocked aura clicked on the Settings tab becomes the OneBlock's particles; others are ignored. */
class AuraSelectionTest {
    /**
     * Shared by both tests; each world gets its own subfolder by name, so their saves never mix.
     */
    @TempDir
    static Path dir;
    private Game game;

    @AfterEach
    void quit() {
        game.quit();
    }

    @Test
    void clickingVerdantBloomSelectsItForTheOneBlockParticles() {
        game = farmingSuppliesGranted("click");
        ModLoader.keyMappings().get(0).press();
        game.tick(1);
        // The clicks land at fixed screen coordinates, so moving a tab or aura button in the
        // screen layout breaks this test.
        Minecraft.getInstance().screen.mouseClicked(526, 70, 0);
        Minecraft.getInstance().screen.mouseClicked(300, 227, 0);
        assertEquals("VERDANT_BLOOM", game.data().getSelectedAuraId());

        game.close(game.player());
        // Only lines seen after this mark are checked, so particles drawn before the selection can
        // neither satisfy nor break the checks below.
        int seenBefore = game.player().seen().size();
        game.tick(15);
        List<String> seen = game.player().seen().subList(seenBefore, game.player().seen().size());
        assertTrue(seen.stream().anyMatch(line -> line.startsWith("particle minecraft:happy_villager x3 ")), () -> "seen: " + seen);
        assertTrue(seen.stream().noneMatch(line -> line.startsWith("particle minecraft:end_rod")), () -> "seen: " + seen);
    }

    @Test
    void lockedAndUnknownAurasAreIgnored() {
        game = farmingSuppliesGranted("rules");
        String selected = game.data().getSelectedAuraId();
        // Covers a locked aura, the unlocked aura written in lower case (which shows ids are
        // matched case-sensitively) and an id that exists nowhere.
        for (String auraId : List.of("FROSTBOUND_AURA", "verdant_bloom", "NO_SUCH_AURA")) {
            PacketDistributor.sendToServer(new SelectAuraPayload(auraId));
        }
        assertEquals(selected, game.data().getSelectedAuraId());
    }

    /** A world past the 150-block Farming Supplies milestone, which unlocks Verdant Bloom. */
    private static Game farmingSuppliesGranted(String name) {
        Game game = TestWorlds.oneBlockWorld(dir.resolve(name));
        // 149 plus the single break below gives a count of 150.
        game.consoleCommand("/oneblock debug setcount 149");
        game.breakBlock(game.player());
        return game;
    }
}
