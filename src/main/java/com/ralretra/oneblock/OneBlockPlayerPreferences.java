/*
 * Keeps per-player settings for particles, sounds and announcements in a static in-memory map
 * keyed by player UUID. update replaces a player's whole record and clear removes it. The three
 * query methods fall back to all-enabled when no record exists.
 */
package com.ralretra.oneblock;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public final class OneBlockPlayerPreferences {
    private static final Map<UUID, Preferences> PREFERENCES = new HashMap<>();

    private OneBlockPlayerPreferences() {
    }

    public static void update(ServerPlayer player, boolean particlesEnabled, boolean soundsEnabled, boolean announcementsEnabled) {
        PREFERENCES.put(player.getUUID(), new Preferences(particlesEnabled, soundsEnabled, announcementsEnabled));
    }

    public static void clear(ServerPlayer player) {
        PREFERENCES.remove(player.getUUID());
    }

    public static boolean particlesEnabled(ServerPlayer player) {
        return preferences(player).particlesEnabled();
    }

    public static boolean soundsEnabled(ServerPlayer player) {
        return preferences(player).soundsEnabled();
    }

    public static boolean announcementsEnabled(ServerPlayer player) {
        return preferences(player).announcementsEnabled();
    }

    private static Preferences preferences(ServerPlayer player) {
        // A player who was never updated, or was cleared, reads as DEFAULT, with every flag true.
        return PREFERENCES.getOrDefault(player.getUUID(), Preferences.DEFAULT);
    }

    public record Preferences(
            boolean particlesEnabled,
            boolean soundsEnabled,
            boolean announcementsEnabled
    ) {
        private static final Preferences DEFAULT = new Preferences(true, true, true);
    }
}
