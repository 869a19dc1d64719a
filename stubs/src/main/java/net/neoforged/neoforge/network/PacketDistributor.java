// Stand-in for NeoForge's packet sending: encodes the payload with its codec and hands it to the other side's handler.
package net.neoforged.neoforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Delivers a payload within the same call: it encodes and decodes it, then runs the other side's
 * handler and any queued work at once, where NeoForge sends it over the connection and runs queued
 * work later on the receiver's main thread.
 */
public final class PacketDistributor {
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) { deliver(PayloadRegistrar.TO_CLIENT, player.peer, payload); }

    public static void sendToServer(CustomPacketPayload payload) { deliver(PayloadRegistrar.TO_SERVER, Minecraft.getInstance().player.peer, payload); }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void deliver(Map<ResourceLocation, PayloadRegistrar.Registration<?>> registry, Player receiver, CustomPacketPayload payload) {
        PayloadRegistrar.Registration registration = registry.get(payload.type().id());
        if (registration == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(receiver.level().registryAccess());
        StreamCodec codec = registration.codec();
        codec.encode(buf, payload);
        CustomPacketPayload decoded = (CustomPacketPayload) codec.decode(buf);
        List<Runnable> work = new ArrayList<>();
        ((IPayloadHandler) registration.handler()).handle(decoded, new IPayloadContext() {
            public Player player() { return receiver; }
            public void enqueueWork(Runnable task) { work.add(task); }
        });
        work.forEach(Runnable::run);
    }
}
