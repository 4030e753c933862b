/*
 * Carries one NPC dialog update from server to client and, on arrival, hands the whole record to
 * ClientRouletteHooks.openNpcDialog. STREAM_CODEC simply pairs write with read, so the two must
 * keep the same field order and widths.
 */
package com.zennotix.casino.net;

import com.zennotix.casino.client.ClientRouletteHooks;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server -> client. Dialog state for an NPC entity: which NPC, its dialog state,
 * the quest id and progress, a line variant and whether this is the first meeting.
 */
public record S2CNpcDialogPacket(int entityId, int npc, int state, String quest,
        int progress, int variant, boolean firstMeet) implements CasinoPacket {

    public static final CustomPacketPayload.Type<S2CNpcDialogPacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("kirriscasino", "npc_dialog"));

    public static final StreamCodec<RegistryFriendlyByteBuf, S2CNpcDialogPacket> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> p.write(buf),
            S2CNpcDialogPacket::read);

    @Override
    public void write(RegistryFriendlyByteBuf buf) {
        buf.writeVarInt(entityId);
        // npc, state and variant travel as single bytes, so only their low 8 bits are sent.
        // readByte returns them signed: 0 to 127 arrive unchanged, but 200 arrives as -56.
        buf.writeByte(npc);
        buf.writeByte(state);
        // The 64-character cap must match readUtf(64) in read, and a longer quest id makes the
        // encode fail.
        buf.writeUtf(quest, 64);
        buf.writeVarInt(progress);
        buf.writeByte(variant);
        buf.writeBoolean(firstMeet);
    }

    public static S2CNpcDialogPacket read(RegistryFriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so each read here consumes the buffer in the
        // same order that write filled it.
        return new S2CNpcDialogPacket(buf.readVarInt(), buf.readByte(), buf.readByte(),
                buf.readUtf(64), buf.readVarInt(), buf.readByte(), buf.readBoolean());
    }

    public void handleClient() {
        ClientRouletteHooks.openNpcDialog(this);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
