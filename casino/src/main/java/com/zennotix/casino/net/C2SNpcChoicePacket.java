/*
 * Sends the index of the dialog branch a player chose for an NPC, along with the NPC's network
 * entity id. handle passes both to CasinoQuests.choose on the server. No spectator, distance or
 * range check is made in this class before that call.
 */
package com.zennotix.casino.net;

import com.zennotix.casino.quest.CasinoQuests;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/** Player picked branch `choice` in an NPC dialog. */
public record C2SNpcChoicePacket(int entityId, int choice) implements CasinoPacket {
    public static final CustomPacketPayload.Type<C2SNpcChoicePacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("kirriscasino", "npc_choice"));
    public static final StreamCodec<RegistryFriendlyByteBuf, C2SNpcChoicePacket> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> p.write(buf), C2SNpcChoicePacket::read);

    @Override
    public void write(RegistryFriendlyByteBuf buf) {
        buf.writeVarInt(entityId);
        // choice goes out as one byte and is read back signed, so only -128..127 round-trip; 200
        // would arrive as -56.
        buf.writeByte(choice);
    }

    public static C2SNpcChoicePacket read(RegistryFriendlyByteBuf buf) {
        return new C2SNpcChoicePacket(buf.readVarInt(), buf.readByte());
    }

    public void handle(ServerPlayer player) {
        CasinoQuests.choose(player, entityId, choice);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
