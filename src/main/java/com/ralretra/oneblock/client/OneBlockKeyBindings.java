/*
 * Client-side registration helpers. Each method takes a NeoForge registration event and adds one
 * thing to it: the stats key mapping, the screen factory for the stats menu type, or the handler
 * for incoming event log sync payloads. That handler stores the received entries in
 * OneBlockClientEventLog so they can be read later.
 */
package com.ralretra.oneblock.client;

import com.ralretra.oneblock.OneBlockMenus;
import com.ralretra.oneblock.OneBlockNetworking;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class OneBlockKeyBindings {
    /**
     * Defaults to the O key under the mod's own controls category; the client tick handler drains
     * its clicks to request the stats menu from the server.
     */
    public static final KeyMapping OPEN_STATS_MENU = new KeyMapping(
            "key.ralretra_oneblock.open_stats",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_O,
            "key.categories.ralretra_oneblock"
    );

    private OneBlockKeyBindings() {
    }

    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(OPEN_STATS_MENU);
    }

    public static void onRegisterMenuScreens(RegisterMenuScreensEvent event) {
        event.register(OneBlockMenus.STATS_MENU.get(), (menu, playerInventory, title) ->
                new OneBlockStatsScreen(menu, playerInventory, title));
    }

    public static void onRegisterPayloadHandlers(RegisterPayloadHandlersEvent event) {
        // Payloads registered here are tagged with network version "1".
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToClient(
                OneBlockNetworking.EventLogSyncPayload.TYPE,
                OneBlockNetworking.EventLogSyncPayload.STREAM_CODEC,
                OneBlockKeyBindings::handleEventLogSync
        );
    }

    private static void handleEventLogSync(
            OneBlockNetworking.EventLogSyncPayload payload,
            IPayloadContext context
    ) {
        // Replaces the whole stored list rather than merging it with earlier entries.
        OneBlockClientEventLog.setEntries(payload.entries());
    }
}
