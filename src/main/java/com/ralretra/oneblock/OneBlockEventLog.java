/*
 * Records OneBlock events in the level's saved data and pushes the full event log to one player's
 * client. log appends an entry stamped with the current generated count and resends the log only
 * while the player has the stats menu open; sendSync can also be called on its own to send the
 * whole log.
 */
package com.ralretra.oneblock;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

public final class OneBlockEventLog {
    private OneBlockEventLog() {
    }

    public static void log(ServerPlayer player, OneBlockLogEntry.LogType type, String message) {
        OneBlockSavedData data = OneBlockSavedData.get(player.serverLevel());
        data.addLogEntry(new OneBlockLogEntry(type, message, data.getGeneratedCount()));
        // A player without the stats menu open is sent nothing now; the entry stays in saved data
        // for a later sync.
        if (player.containerMenu instanceof OneBlockStatsMenu) {
            sendSync(player, data);
        }
    }

    public static void sendSync(ServerPlayer player, OneBlockSavedData data) {
        // Each entry is copied into a payload record, with its type sent as the enum constant's
        // name string.
        List<OneBlockNetworking.EventLogSyncPayload.LogEntryData> entries = new ArrayList<>();
        for (OneBlockLogEntry entry : data.getEventLog()) {
            entries.add(new OneBlockNetworking.EventLogSyncPayload.LogEntryData(
                    entry.type().name(), entry.message(), entry.generatedCountAtTime()));
        }
        PacketDistributor.sendToPlayer(player, new OneBlockNetworking.EventLogSyncPayload(entries));
    }
}
