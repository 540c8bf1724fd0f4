// Part of the NeoForge networking stand-in: the payloads registered for each direction, with their codec and handler. Not NeoForge's code.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    private static final Map<ResourceLocation, Registration<?>> TO_SERVER = new HashMap<>();
    private static final Map<ResourceLocation, Registration<?>> TO_CLIENT = new HashMap<>();

    private NetworkRegistry() {
    }

    /** A registered payload: its wire version, codec and handler. */
    public record Registration<T>(String version, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
    }

    static void register(boolean toServer, ResourceLocation id, Registration<?> registration) {
        Map<ResourceLocation, Registration<?>> map = toServer ? TO_SERVER : TO_CLIENT;
        if (map.putIfAbsent(id, registration) != null) {
            throw new IllegalStateException("Payload " + id + " is registered twice");
        }
    }

    public static Registration<?> toServer(ResourceLocation id) {
        return TO_SERVER.get(id);
    }

    public static Registration<?> toClient(ResourceLocation id) {
        return TO_CLIENT.get(id);
    }
}
