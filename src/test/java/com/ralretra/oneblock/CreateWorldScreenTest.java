/*
 * Checks world creation in two ways. First, a test world must report the OneBlock preset and count
 * as a void world. Second, the create-world screen is opened on three UI states to see when it
 * replaces the world type with the OneBlock preset. Only a state with no seed and the default type
 * gets switched, and only on that screen's first init.
 */
package com.ralretra.oneblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import host.Game;
import host.ModLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldCreationUiState;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J2: the create-world screen picks the OneBlock preset only when the player has chosen nothing yet. */
class CreateWorldScreenTest {
    private static final ResourceLocation ONEBLOCK = ResourceLocation.fromNamespaceAndPath("ralretra_oneblock", "ralretra_oneblock");
    private static final ResourceLocation NORMAL = ResourceLocation.withDefaultNamespace("normal");

    @TempDir
    Path dir;

    @Test
    void newWorldIsMadeFromTheOneBlockPresetAsAVoidWorld() {
        Game game = TestWorlds.oneBlockWorld(dir);

        assertEquals(ONEBLOCK, game.server().getPresetId());
        assertTrue(OneBlockCore.isRalretraVoidWorld(game.level()));
    }

    @Test
    void screenKeepsASeedOrTypeItAlreadyHasAndSwitchesOnlyOnItsFirstInit() {
        FMLEnvironment.dist = Dist.CLIENT;
        ModLoader.load(dir.resolve("config"));

        // A seed typed beforehand counts as the player's own input, so the type stays at normal.
        WorldCreationUiState seeded = new WorldCreationUiState();
        seeded.setSeed("42");
        open(new CreateWorldScreen(seeded));
        assertEquals(NORMAL, seeded.getWorldType().id());

        WorldCreationUiState flat = new WorldCreationUiState();
        flat.setWorldType(WorldCreationUiState.WorldTypeEntry.of(ResourceLocation.withDefaultNamespace("flat")));
        open(new CreateWorldScreen(flat));
        assertEquals(ResourceLocation.withDefaultNamespace("flat"), flat.getWorldType().id());

        // A fresh state gets the preset. The player then picks the first normal preset, and a
        // second open of the same screen object must keep that choice.
        WorldCreationUiState fresh = new WorldCreationUiState();
        CreateWorldScreen screen = new CreateWorldScreen(fresh);
        open(screen);
        assertEquals(ONEBLOCK, fresh.getWorldType().id());
        fresh.setWorldType(fresh.getNormalPresetList().get(0));
        open(screen);
        assertEquals(NORMAL, fresh.getWorldType().id(), "a player's own choice survives the screen's next init");
    }

    /**
     * Setting the screen runs its init, and clearing it straight away leaves no screen open for
     * the next call.
     */
    private static void open(CreateWorldScreen screen) {
        Minecraft.getInstance().setScreen(screen);
        Minecraft.getInstance().setScreen(null);
    }
}
