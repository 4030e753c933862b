/*
 * Asks the server to build a casino layout. Fields go on the wire in declaration order. handle
 * only converts the facing byte into a Direction before passing everything to
 * CasinoBuilderService. No permission, spectator or distance check happens in this class.
 */
package com.zennotix.casino.net;

import com.zennotix.casino.builder.CasinoBuilderService;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/** Asks the server to build a casino with the given layout id, anchor, facing and rotation. */
public record C2SBuildCasinoPacket(String id, BlockPos anchor, int facing, int turns, boolean npcs) implements CasinoPacket {
    public static final CustomPacketPayload.Type<C2SBuildCasinoPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("kirriscasino", "build_casino"));
    public static final StreamCodec<RegistryFriendlyByteBuf, C2SBuildCasinoPacket> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> p.write(buf), C2SBuildCasinoPacket::read);

    @Override
    public void write(RegistryFriendlyByteBuf buf) {
        // Layout ids longer than 64 characters fail to encode, and readUtf(64) rejects them on the
        // way in.
        buf.writeUtf(id, 64);
        buf.writeBlockPos(anchor);
        buf.writeByte(facing);
        buf.writeByte(turns);
        buf.writeBoolean(npcs);
    }

    public static C2SBuildCasinoPacket read(RegistryFriendlyByteBuf buf) {
        return new C2SBuildCasinoPacket(buf.readUtf(64), buf.readBlockPos(), buf.readByte(), buf.readByte(), buf.readBoolean());
    }

    public void handle(ServerPlayer player) {
        // floorMod folds any signed facing byte into 0..3, so -1 becomes 3 and 5 becomes 1. turns
        // is passed on unchanged.
        Direction dir = Direction.from2DDataValue(Math.floorMod(facing, 4));
        CasinoBuilderService.build(player, id, anchor, dir, turns, npcs);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
