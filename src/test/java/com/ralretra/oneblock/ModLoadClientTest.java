/*
 * Loads the mod as a physical client through the test ModLoader with a temporary config folder,
 * then checks each registration from outside. It covers commands, by posting RegisterCommandsEvent
 * to a new dispatcher, and the stats menu and its screen. It also covers four client-to-server
 * payloads, one server-to-client payload, one key mapping with O as its default, and the common
 * and client configs in that order, with the common file written to disk.
 */
package com.ralretra.oneblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.CommandDispatcher;

import host.ModLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J1 on the physical client: everything the constructor registers is there once the mod is loaded. */
class ModLoadClientTest {
    @TempDir
    Path configDir;

    @Test
    void clientLoadRegistersGameListenersMenuPayloadsKeyScreenAndConfigs() {
        // The distribution is set before loading so the client-only registrations take place.
        FMLEnvironment.dist = Dist.CLIENT;
        ModLoader.load(configDir);

        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        // A new dispatcher holds only what listeners add for this event.
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        assertTrue(dispatcher.getRoot().getChildren().stream().anyMatch(node -> node.getName().equals("oneblock")),
                "OneBlockEvents hands the dispatcher to OneBlockCommands");

        assertNotNull(BuiltInRegistries.MENU.get(id("stats")));
        assertTrue(MenuScreens.hasScreen(OneBlockMenus.STATS_MENU.get()));
        for (String payload : List.of("open_stats_menu", "update_preferences", "claim_perk", "select_aura")) {
            assertNotNull(NetworkRegistry.toServer(id(payload)), payload);
        }
        assertNotNull(NetworkRegistry.toClient(id("event_log_sync")));

        List<KeyMapping> keys = ModLoader.keyMappings();
        assertEquals(1, keys.size());
        assertEquals(InputConstants.KEY_O, keys.get(0).getDefaultKeyCode());

        List<ModConfig.Type> types = ModLoader.container().getConfigs().stream().map(ModConfig::getType).toList();
        // The order is checked too, COMMON before CLIENT.
        assertEquals(List.of(ModConfig.Type.COMMON, ModConfig.Type.CLIENT), types);
        // Only the common config file is checked on disk.
        assertTrue(configDir.resolve("ralretra_oneblock-common.toml").toFile().isFile());
    }

    /**
     * Builds a ResourceLocation in the mod's namespace.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(RalretraOneBlock.MOD_ID, path);
    }
}
