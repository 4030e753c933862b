/*
 * Carries arcade cabinet updates from the server to a client. kind says which of OPEN, RESULT,
 * STATE or END the packet is, game and data hold the game id and its integer state, and bet,
 * payout and material describe the wager. write and read mirror each other field by field. On the
 * client, handleClient hands the whole packet to ClientRouletteHooks.arcade.
 */
package com.zennotix.casino.net;

import com.zennotix.casino.client.ClientRouletteHooks;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Arcade cabinet traffic in one packet; {@code kind} is one of OPEN, RESULT, STATE or END.
 */
public record S2CArcadePacket(BlockPos pos, int game, int kind, int[] data, int bet, int payout,
        ItemStack material) implements CasinoPacket {

    public static final int OPEN = 0;
    public static final int RESULT = 1;
    public static final int STATE = 2;
    public static final int END = 3;

    public static final CustomPacketPayload.Type<S2CArcadePacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("kirriscasino", "arcade_state"));
    public static final StreamCodec<RegistryFriendlyByteBuf, S2CArcadePacket> STREAM_CODEC =
            StreamCodec.of((buf, packet) -> packet.write(buf), buf -> read(buf));

    public static S2CArcadePacket open(BlockPos pos) {
        return new S2CArcadePacket(pos, 0, OPEN, new int[0], 0, 0, ItemStack.EMPTY);
    }

    @Override
    public void write(RegistryFriendlyByteBuf buf) {
        buf.writeBlockPos(pos);
        buf.writeByte(game);
        buf.writeByte(kind);
        buf.writeVarIntArray(data);
        // Bet and payout are clamped to 0 or more before sending, e.g. a payout of -3 arrives as
        // 0.
        buf.writeVarInt(Math.max(0, bet));
        buf.writeVarInt(Math.max(0, payout));
        // The optional codec accepts ItemStack.EMPTY, which open sends as its material.
        ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, material);
    }

    public static S2CArcadePacket read(RegistryFriendlyByteBuf buf) {
        BlockPos pos = buf.readBlockPos();
        int game = buf.readByte();
        int kind = buf.readByte();
        // At most 40 data entries are accepted when reading, so a sender must keep data within 40
        // values; game and kind are single signed bytes.
        int[] data = buf.readVarIntArray(40);
        int bet = buf.readVarInt();
        int payout = buf.readVarInt();
        ItemStack material = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
        return new S2CArcadePacket(pos, game, kind, data, bet, payout, material);
    }

    public void handleClient() {
        ClientRouletteHooks.arcade(this);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
