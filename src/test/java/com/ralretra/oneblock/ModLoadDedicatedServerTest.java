/*
 * Repeats the client load test with the distribution set to a dedicated server before loading. It
 * expects no key mapping, no stats screen and no event-log sync payload. The server-bound
 * claim_perk payload and two configs must still be registered.
 */
package com.ralretra.oneblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import host.ModLoader;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J1 on a dedicated server: the client-only key, screen and client payload are left out. */
class ModLoadDedicatedServerTest {
    @TempDir
    Path configDir;

    @Test
    void dedicatedServerLoadSkipsClientOnlyRegistrations() {
        FMLEnvironment.dist = Dist.DEDICATED_SERVER;
        ModLoader.load(configDir);

        assertTrue(ModLoader.keyMappings().isEmpty());
        assertFalse(MenuScreens.hasScreen(OneBlockMenus.STATS_MENU.get()));
        assertNull(NetworkRegistry.toClient(ResourceLocation.fromNamespaceAndPath(RalretraOneBlock.MOD_ID, "event_log_sync")));
        assertNotNull(NetworkRegistry.toServer(ResourceLocation.fromNamespaceAndPath(RalretraOneBlock.MOD_ID, "claim_perk")));
        // The same count of two configs as on the client, so the server load keeps both.
        assertEquals(2, ModLoader.container().getConfigs().size());
    }
}
