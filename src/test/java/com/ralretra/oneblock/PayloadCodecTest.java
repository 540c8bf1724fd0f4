/*
 * Encodes each networking payload into a fresh buffer with its STREAM_CODEC and decodes it back.
 * The result is compared by equals, and the buffer must then be empty, so encode and decode agree
 * on the byte count.
 */
package com.ralretra.oneblock;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import com.ralretra.oneblock.OneBlockNetworking.ClaimPerkPayload;
import com.ralretra.oneblock.OneBlockNetworking.EventLogSyncPayload;
import com.ralretra.oneblock.OneBlockNetworking.EventLogSyncPayload.LogEntryData;
import com.ralretra.oneblock.OneBlockNetworking.OpenStatsMenuPayload;
import com.ralretra.oneblock.OneBlockNetworking.SelectAuraPayload;
import com.ralretra.oneblock.OneBlockNetworking.UpdatePreferencesPayload;

import io.netty.buffer.Unpooled;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import org.junit.jupiter.api.Test;

/** The payloads' STREAM_CODECs write bytes that read back as the same value, with nothing left over. */
class PayloadCodecTest {
    @Test
    void everyPayloadCodecReadsBackWhatItWrote() {
        roundTrip(OpenStatsMenuPayload.STREAM_CODEC, new OpenStatsMenuPayload());
        // The two preference values differ in which flag is set, so a codec that wrote the
        // booleans in another order would read back a different value.
        roundTrip(UpdatePreferencesPayload.STREAM_CODEC, new UpdatePreferencesPayload(true, false, false));
        roundTrip(UpdatePreferencesPayload.STREAM_CODEC, new UpdatePreferencesPayload(false, true, false));
        roundTrip(ClaimPerkPayload.STREAM_CODEC, new ClaimPerkPayload("SWIFT_STRIDES"));
        roundTrip(SelectAuraPayload.STREAM_CODEC, new SelectAuraPayload("VERDANT_BLOOM"));
        // An empty list and a two-entry list cover the length prefix at zero and above.
        roundTrip(EventLogSyncPayload.STREAM_CODEC, new EventLogSyncPayload(List.of()));
        // The accented and symbol characters need multi-byte UTF-8. 3_000_000_000 is above
        // Integer.MAX_VALUE, so a timestamp cut to an int would not read back the same.
        roundTrip(EventLogSyncPayload.STREAM_CODEC, new EventLogSyncPayload(List.of(
                new LogEntryData("PHASE", "Reached Forest & Farming", 500L),
                new LogEntryData("REMNANT", "Soul remnant créé ✓", 3_000_000_000L))));
    }

    private static <T> void roundTrip(StreamCodec<RegistryFriendlyByteBuf, T> codec, T value) {
        // The buffer gets null registry access, so these codecs must encode and decode without
        // registries.
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), null);
        codec.encode(buffer, value);
        assertEquals(value, codec.decode(buffer));
        assertEquals(0, buffer.readableBytes(), () -> "bytes left after " + value);
    }
}
