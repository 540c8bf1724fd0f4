/*
 * Handles the client-to-server requests of this mod: each of four request types is bound to a
 * codec and handler under protocol version "1", and each handler acts only when the sender is a
 * ServerPlayer. Handlers read and change the per-level OneBlockSavedData, or the player's
 * preferences, and hand the real work to OneBlockPerks, OneBlockAura and OneBlockEventLog. The
 * nested records fix the wire format: field order in each composite codec is the byte order on the
 * wire. EventLogSyncPayload carries a list of log entries in the same way.
 */
package com.ralretra.oneblock;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class OneBlockNetworking {
    private OneBlockNetworking() {
    }

    /**
     * Each TYPE id and codec pair is tied to its handler here, so a payload is decoded only by the
     * codec registered beside it. The version string "1" is the protocol version for this whole
     * group of payloads.
     */
    public static void onRegisterPayloadHandlers(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToServer(OpenStatsMenuPayload.TYPE, OpenStatsMenuPayload.STREAM_CODEC, OneBlockNetworking::handleOpenStatsMenu);
        registrar.playToServer(UpdatePreferencesPayload.TYPE, UpdatePreferencesPayload.STREAM_CODEC, OneBlockNetworking::handleUpdatePreferences);
        registrar.playToServer(ClaimPerkPayload.TYPE, ClaimPerkPayload.STREAM_CODEC, OneBlockNetworking::handleClaimPerk);
        registrar.playToServer(SelectAuraPayload.TYPE, SelectAuraPayload.STREAM_CODEC, OneBlockNetworking::handleSelectAura);
    }

    /**
     * The payload carries no data. The menu opens first, and the event-log sync built from this
     * level's saved data is sent right after it. The menu is built for the sending player.
     */
    private static void handleOpenStatsMenu(OpenStatsMenuPayload payload, IPayloadContext context) {
        if (context.player() instanceof ServerPlayer serverPlayer) {
            serverPlayer.openMenu(new SimpleMenuProvider(
                    (containerId, playerInventory, player) -> new OneBlockStatsMenu(containerId, playerInventory, serverPlayer),
                    Component.literal("OneBlock Progress")));
            OneBlockEventLog.sendSync(serverPlayer, OneBlockSavedData.get(serverPlayer.serverLevel()));
        }
    }

    /**
     * The three flags are passed on in the same order the codec reads them, so swapping fields in
     * the record would swap the preferences.
     */
    private static void handleUpdatePreferences(UpdatePreferencesPayload payload, IPayloadContext context) {
        if (context.player() instanceof ServerPlayer serverPlayer) {
            OneBlockPlayerPreferences.update(
                    serverPlayer,
                    payload.particlesEnabled(),
                    payload.soundsEnabled(),
                    payload.announcementsEnabled());
        }
    }

    /**
     * The perk id must exactly match an enum constant name, such as "SWIFT_STRIDES"; otherwise
     * valueOf throws and the request is ignored. Prerequisite and max-tier checks happen inside
     * claimPerk, and its boolean result is not used here.
     */
    private static void handleClaimPerk(ClaimPerkPayload payload, IPayloadContext context) {
        if (context.player() instanceof ServerPlayer serverPlayer) {
            try {
                OneBlockPerk perk = OneBlockPerk.valueOf(payload.perkId());
                OneBlockPerks.claimPerk(serverPlayer, OneBlockSavedData.get(serverPlayer.serverLevel()), perk);
            } catch (IllegalArgumentException ignored) {
                // Malformed payload from client; drop silently.
            }
        }
    }

    /**
     * The aura id must match an OneBlockAura constant name. The selection is stored only if that
     * aura is unlocked in this level's saved data; a locked aura leaves the current selection
     * unchanged.
     */
    private static void handleSelectAura(SelectAuraPayload payload, IPayloadContext context) {
        if (context.player() instanceof ServerPlayer serverPlayer) {
            try {
                OneBlockAura aura = OneBlockAura.valueOf(payload.auraId());
                OneBlockSavedData data = OneBlockSavedData.get(serverPlayer.serverLevel());
                if (aura.isUnlocked(data)) {
                    data.setSelectedAuraId(aura.name());
                }
            } catch (IllegalArgumentException ignored) {
                // Malformed payload from client; drop silently.
            }
        }
    }

    /**
     * The unit codec writes no bytes and always decodes to the one shared instance.
     */
    public record OpenStatsMenuPayload() implements CustomPacketPayload {
        public static final Type<OpenStatsMenuPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("ralretra_oneblock", "open_stats_menu"));

        public static final StreamCodec<RegistryFriendlyByteBuf, OpenStatsMenuPayload> STREAM_CODEC = StreamCodec.unit(new OpenStatsMenuPayload());

        @Override
        public Type<OpenStatsMenuPayload> type() {
            return TYPE;
        }
    }

    /**
     * Encoded as three booleans in declared order, and decoded in that same order into the
     * constructor.
     */
    public record UpdatePreferencesPayload(boolean particlesEnabled, boolean soundsEnabled, boolean announcementsEnabled) implements CustomPacketPayload {
        public static final Type<UpdatePreferencesPayload> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath("ralretra_oneblock", "update_preferences"));

        public static final StreamCodec<RegistryFriendlyByteBuf, UpdatePreferencesPayload> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.BOOL, UpdatePreferencesPayload::particlesEnabled,
                ByteBufCodecs.BOOL, UpdatePreferencesPayload::soundsEnabled,
                ByteBufCodecs.BOOL, UpdatePreferencesPayload::announcementsEnabled,
                UpdatePreferencesPayload::new);

        @Override
        public Type<UpdatePreferencesPayload> type() {
            return TYPE;
        }
    }

    /**
     * perkId is sent as a UTF-8 string and is resolved to an enum constant only on the server.
     */
    public record ClaimPerkPayload(String perkId) implements CustomPacketPayload {
        public static final Type<ClaimPerkPayload> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath("ralretra_oneblock", "claim_perk"));

        public static final StreamCodec<RegistryFriendlyByteBuf, ClaimPerkPayload> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, ClaimPerkPayload::perkId,
                ClaimPerkPayload::new);

        @Override
        public Type<ClaimPerkPayload> type() {
            return TYPE;
        }
    }

    /**
     * auraId is sent as a UTF-8 string and is resolved to an enum constant only on the server.
     */
    public record SelectAuraPayload(String auraId) implements CustomPacketPayload {
        public static final Type<SelectAuraPayload> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath("ralretra_oneblock", "select_aura"));

        public static final StreamCodec<RegistryFriendlyByteBuf, SelectAuraPayload> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, SelectAuraPayload::auraId,
                SelectAuraPayload::new);

        @Override
        public Type<SelectAuraPayload> type() {
            return TYPE;
        }
    }

    public record EventLogSyncPayload(List<EventLogSyncPayload.LogEntryData> entries) implements CustomPacketPayload {
        public static final Type<EventLogSyncPayload> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath("ralretra_oneblock", "event_log_sync"));

        /**
         * generatedCount uses a variable-length long, so small counts take fewer bytes than a
         * fixed eight.
         */
        public record LogEntryData(String type, String message, long generatedCount) {
        }

        /**
         * Each entry is written as type, then message, then count, and is read back in that order.
         */
        private static final StreamCodec<RegistryFriendlyByteBuf, LogEntryData> ENTRY_STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, LogEntryData::type,
                ByteBufCodecs.STRING_UTF8, LogEntryData::message,
                ByteBufCodecs.VAR_LONG, LogEntryData::generatedCount,
                LogEntryData::new);

        /**
         * The collection codec writes the entry count first and then each entry, and rebuilds the
         * list as an ArrayList. An empty list is sent as just a zero count.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, EventLogSyncPayload> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.collection(ArrayList::new, ENTRY_STREAM_CODEC), EventLogSyncPayload::entries,
                EventLogSyncPayload::new);

        @Override
        public Type<EventLogSyncPayload> type() {
            return TYPE;
        }
    }
}
