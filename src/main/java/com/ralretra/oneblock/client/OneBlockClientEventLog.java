package com.ralretra.oneblock.client;

import com.ralretra.oneblock.OneBlockNetworking;

import java.util.List;

/** Client-side view of the world event log, refreshed from incoming sync packets. */
public final class OneBlockClientEventLog {
    /**
     * Empty until the first sync packet arrives. Each sync replaces the whole list instead of
     * appending to it.
     */
    private static List<OneBlockNetworking.EventLogSyncPayload.LogEntryData> entries = List.of();

    private OneBlockClientEventLog() {
    }

    public static void setEntries(List<OneBlockNetworking.EventLogSyncPayload.LogEntryData> newEntries) {
        entries = newEntries;
    }

    public static List<OneBlockNetworking.EventLogSyncPayload.LogEntryData> getEntries() {
        return entries;
    }
}
