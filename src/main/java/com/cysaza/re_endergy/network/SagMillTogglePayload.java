/*
 * Sends a container id and a toggle number, both as varints, and on handling flips one boolean
 * setting of the sag mill behind the player's open menu.
 */
package com.cysaza.re_endergy.network;

import com.cysaza.re_endergy.common.menu.SagMillMenu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SagMillTogglePayload(int containerId, int toggleId) implements CustomPacketPayload {
    public static final Type<SagMillTogglePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("re_endergy", "sag_mill_toggle"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SagMillTogglePayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeVarInt(payload.containerId());
                buf.writeVarInt(payload.toggleId());
            },
            buf -> new SagMillTogglePayload(buf.readVarInt(), buf.readVarInt())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final SagMillTogglePayload payload, final IPayloadContext context) {
        // Work is queued with enqueueWork so the flip happens on the main game thread.
        context.enqueueWork(() -> {
            // Acts only when the open menu is a SagMillMenu with the same container id, so a stale
            // packet that arrives after the menu closed is ignored.
            if (context.player().containerMenu instanceof SagMillMenu menu
                    && menu.containerId == payload.containerId()) {
                // 0 flips runOnlyWithBall and 1 flips autoDistributeInputs; any other number
                // changes nothing but still marks the block entity changed.
                if (payload.toggleId() == 0) {
                    menu.blockEntity.runOnlyWithBall = !menu.blockEntity.runOnlyWithBall;
                } else if (payload.toggleId() == 1) {
                    menu.blockEntity.autoDistributeInputs = !menu.blockEntity.autoDistributeInputs;
                }
                menu.blockEntity.setChanged(); // Save state
            }
        });
    }
}
