package com.zennotix.casino.net;

import com.zennotix.casino.client.ClientRouletteHooks;
import com.zennotix.casino.game.Bet;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Estado del tablero de ruleta, enviado al cliente.
 * @param pos           posicion de la mesa
 * @param bets          apuestas colocadas
 * @param lastResult    ultimo numero que salio
 * @param activePlayers jugadores activos en la mesa
 * @param chip          valor de la ficha
 */
public record S2CRouletteStatePacket(BlockPos pos, List<Bet> bets, int lastResult, int activePlayers, int chip)
        implements CasinoPacket {

    /**
     * Caps both sides: write sends at most 64 bets and read never trusts a count above 64, so a
     * sender bug or a bad count can't make the client loop or allocate without limit.
     */
    private static final int MAX_BETS = 64;

    public static final CustomPacketPayload.Type<S2CRouletteStatePacket> TYPE =
        new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("kirriscasino", "roulette_state"));

    public static final StreamCodec<RegistryFriendlyByteBuf, S2CRouletteStatePacket> STREAM_CODEC =
        StreamCodec.of((buf, p) -> p.write(buf), S2CRouletteStatePacket::read);

    @Override
    public void write(RegistryFriendlyByteBuf buf) {
        buf.writeBlockPos(pos);
        int count = Math.min(bets.size(), MAX_BETS);
        // The count travels as one byte; with the 64 cap it always fits, and read masks with 0xFF
        // so it never comes back negative.
        buf.writeByte(count);
        for (int i = 0; i < count; i++) bets.get(i).write(buf);
        // Only the low 8 bits are sent and read is signed, so a result outside -128..127 arrives
        // changed; 200, for example, reads back as -56.
        buf.writeByte(lastResult);
        buf.writeVarInt(Math.max(0, activePlayers));
        // Chip value is sent as at least 1, so the client never receives a zero or negative chip.
        buf.writeVarInt(Math.max(1, chip));
    }

    public static S2CRouletteStatePacket read(RegistryFriendlyByteBuf buf) {
        BlockPos pos = buf.readBlockPos();
        int count = Math.min(buf.readByte() & 0xFF, MAX_BETS);
        List<Bet> bets = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            Bet b = Bet.read(buf);
            // The count already read stays the number of entries consumed, so the list may end up
            // shorter than count while the stream stays aligned.
            if (b != null) bets.add(b); // las apuestas que no se pudieron leer se omiten
        }
        int lastResult = buf.readByte();
        int activePlayers = buf.readVarInt();
        int chip = buf.readVarInt();
        return new S2CRouletteStatePacket(pos, bets, lastResult, activePlayers, chip);
    }

    public void handleClient() {
        ClientRouletteHooks.acceptState(this);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
