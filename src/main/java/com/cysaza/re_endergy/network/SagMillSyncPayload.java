/*
 * Carries a container id and an int array, encoded as a varint followed by a varint array. When
 * handled, it copies the array into the syncArray of the block entity behind the player's open
 * menu. It serves both sag mill and alloy smelter menus.
 */
package com.cysaza.re_endergy.network;

import com.cysaza.re_endergy.common.menu.AlloySmelterMenu;
import com.cysaza.re_endergy.common.menu.SagMillMenu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SagMillSyncPayload(int containerId, int[] syncArray) implements CustomPacketPayload {
    public static final Type<SagMillSyncPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("re_endergy", "sag_mill_sync"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SagMillSyncPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeVarInt(payload.containerId());
                buf.writeVarIntArray(payload.syncArray());
            },
            buf -> new SagMillSyncPayload(buf.readVarInt(), buf.readVarIntArray())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final SagMillSyncPayload payload, final IPayloadContext context) {
        // Runs the work through enqueueWork on the main game thread, and the container id check
        // drops packets meant for a menu the player has since closed or replaced.
        context.enqueueWork(() -> {
            if (context.player().containerMenu instanceof SagMillMenu menu
                    && menu.containerId == payload.containerId()) {
                // Copies only the overlap, so a length mismatch cannot throw: a 5-element payload
                // into a 4-element array copies 4, and a 3-element payload leaves the fourth value
                // as it was.
                System.arraycopy(payload.syncArray(), 0, menu.blockEntity.syncArray, 0,
                        Math.min(payload.syncArray().length, menu.blockEntity.syncArray.length));
            } else if (context.player().containerMenu instanceof AlloySmelterMenu alloyMenu
                    && alloyMenu.containerId == payload.containerId()) {
                System.arraycopy(payload.syncArray(), 0, alloyMenu.be.syncArray, 0,
                        Math.min(payload.syncArray().length, alloyMenu.be.syncArray.length));
            }
        });
    }
}
