// Stand-in for NeoForge's PacketDistributor over a loopback connection: a payload is encoded with its
// registered codec into a RegistryFriendlyByteBuf on a netty buffer, decoded, and handed to the
// handler of the other side with that side's player. Not NeoForge's code.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    /** From the client to the server player it plays; nothing happens while the client is in no world. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ServerPlayer receiver = Minecraft.getInstance().getServerSidePlayer();
        deliver(NetworkRegistry.toServer(payload.type().id()), payload, receiver, receiver);
        for (CustomPacketPayload other : payloads) {
            deliver(NetworkRegistry.toServer(other.type().id()), other, receiver, receiver);
        }
    }

    /** From the server to one player; a player whose client is not this process's client receives it nowhere. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Minecraft client = Minecraft.getInstance();
        Player receiver = client.isPlayingAs(player) ? client.player : null;
        deliver(NetworkRegistry.toClient(payload.type().id()), payload, receiver, player);
        for (CustomPacketPayload other : payloads) {
            deliver(NetworkRegistry.toClient(other.type().id()), other, receiver, player);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(NetworkRegistry.Registration<T> registration, CustomPacketPayload payload, Player receiver, ServerPlayer serverSide) {
        if (registration == null) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered for this direction");
        }
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), serverSide == null ? null : serverSide.server.registryAccess());
        ((net.minecraft.network.codec.StreamCodec<RegistryFriendlyByteBuf, T>) registration.codec()).encode(buffer, (T) payload);
        T received = ((net.minecraft.network.codec.StreamCodec<RegistryFriendlyByteBuf, T>) registration.codec()).decode(buffer);
        buffer.release();
        if (receiver != null) {
            IPayloadContext context = () -> receiver;
            registration.handler().handle(received, context);
        }
    }
}
