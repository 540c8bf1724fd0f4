/*
 * Writes edited common and client TOML files into a shared config folder before the mod loads once
 * for the whole class. It then checks that a world runs on those values and that a Settings click
 * writes back to the client file. Because loading happens once in loadModWithEditedConfigFiles,
 * both tests see the same config values and the same files on disk.
 */
package com.ralretra.oneblock;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import host.Game;
import host.ModLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J30: the config files a player edited before starting are what the mod runs on. */
class ConfigFilesTest {
    @TempDir
    static Path configDir;

    @BeforeAll
    static void loadModWithEditedConfigFiles() throws IOException {
        // Sets the Forest & Farming threshold to 100, makes reward chests certain and gives the
        // recovery interval an out-of-range 0.
        Files.writeString(configDir.resolve("ralretra_oneblock-common.toml"), String.join("\n",
                "[phase_thresholds]", "forest_and_farming = 100",
                "[event_chances]", "chest_chance = 1.0",
                "[cooldowns]", "item_recovery_interval_ticks = 0", ""));
        Files.writeString(configDir.resolve("ralretra_oneblock-client.toml"), "sound_effects_enabled = false\n");
        // The client dist is chosen before loading, so the client config file is read as well as
        // the common one.
        FMLEnvironment.dist = Dist.CLIENT;
        ModLoader.load(configDir);
    }

    @Test
    void commonFileTunesPhaseChestChanceAndCorrectsTheRecoveryInterval(@TempDir Path dir) {
        Game game = TestWorlds.oneBlockWorld(dir);
        ServerPlayer player = game.player();
        // 99 plus one break reaches the edited threshold of 100.
        game.command(player, "/oneblock debug setcount 99");
        game.breakBlock(player);
        game.command(player, "/oneblock stats");
        assertTrue(TestWorlds.chat(player).contains("Current phase: Forest & Farming"), TestWorlds.chat(player).toString());

        game.command(player, "/oneblock debug setcount 120");
        game.breakBlock(player);
        // With chest_chance at 1.0, one break is enough for a themed chest to appear on the
        // OneBlock.
        assertTrue(game.data().getActiveRewardChestTheme().isPresent(), "themed chest after 120 blocks");
        assertTrue(game.chestAtOneBlock(player).isPresent());

        // 0 is below the minimum of 1: the default 5 is used, so ticking does not divide by zero.
        assertDoesNotThrow(() -> game.tick(10));
        assertEquals(5L, OneBlockConfig.COOLDOWNS.itemRecoveryIntervalTicks.get());
    }

    @Test
    void clientFileKeepsTheSettingsToggles(@TempDir Path dir) throws IOException {
        // Checked before any world exists, so the false can only come from the edited file.
        assertFalse(OneBlockClientConfig.SOUND_EFFECTS_ENABLED.get(), "read from the file at start");
        TestWorlds.oneBlockWorld(dir);
        ModLoader.keyMappings().get(0).press();
        Minecraft.getInstance().tick();
        Minecraft.getInstance().screen.mouseClicked(530, 70, 0); // Settings tab
        Minecraft.getInstance().screen.mouseClicked(542, 130, 0); // Sound effects toggle

        // Reads back the very file the class wrote, showing the toggle both flipped the value and
        // saved it to disk.
        String saved = Files.readString(configDir.resolve("ralretra_oneblock-client.toml"));
        assertTrue(saved.contains("sound_effects_enabled = true"), saved);
    }
}
