/*
 * Sends the stakes on one betting table to the client: the chips placed on each spot, the number
 * of active players, and the current chip size. `write` sends at most 64 stakes, and each one is
 * an item plus its count as a separate VarInt. `read` applies the same cap, drops empty or
 * zero-count stakes, and then `handleClient` updates both `ClientGameState` and the chip value in
 * `ClientRouletteState`.
 */
package com.zennotix.casino.net;

import com.zennotix.casino.block.entity.BetGameBlockEntity;
import com.zennotix.casino.client.ClientGameState;
import com.zennotix.casino.client.ClientRouletteState;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Состояние ставок конкретной игры-стола: все фишки на сукне + активное число игроков + текущая фишка. */
public record S2CGameStatePacket(BlockPos pos, List<BetGameBlockEntity.Stake> bets,
                                 int activePlayers, int chip) implements CasinoPacket {
    /** Потолок числа ставок — для валидации чужого пакета (защита от раздувания массива). */
    private static final int MAX_BETS = 64;

    public static final CustomPacketPayload.Type<S2CGameStatePacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("kirriscasino", "game_state"));

    public static final StreamCodec<RegistryFriendlyByteBuf, S2CGameStatePacket> STREAM_CODEC =
            StreamCodec.of((buf, p) -> p.write(buf), S2CGameStatePacket::read);

    @Override
    public void write(RegistryFriendlyByteBuf buf) {
        buf.writeBlockPos(pos);
        // The cap keeps the count within one byte and matches the limit in `read`, so stakes past
        // the 64th are not sent.
        int n = Math.min(bets.size(), MAX_BETS);
        buf.writeByte(n);
        for (int i = 0; i < n; i++) {
            BetGameBlockEntity.Stake b = bets.get(i);
            buf.writeByte(b.spot());
            // Шлём тип + точное число отдельно.
            ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, b.stack());
            buf.writeVarInt(b.stack().getCount());
        }
        buf.writeVarInt(Math.max(0, activePlayers));
        // Chip is sent as at least 1, so a zero or negative chip on the server arrives as 1.
        buf.writeVarInt(Math.max(1, chip));
    }

    public static S2CGameStatePacket read(RegistryFriendlyByteBuf buf) {
        BlockPos pos = buf.readBlockPos();
        // The stake count is read unsigned and capped again at 64 on the receiving side.
        int n = Math.min(buf.readByte() & 0xFF, MAX_BETS);
        List<BetGameBlockEntity.Stake> bets = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            // The spot is read as a signed byte, matching the single byte written from `spot()`.
            int spot = buf.readByte();
            ItemStack stack = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
            int count = buf.readVarInt();
            // Кривой пакет не должен оставить пустую/нулевую фишку в состоянии клиента.
            if (stack.isEmpty() || count <= 0) continue;
            stack.setCount(count); // число может превышать один стак
            bets.add(new BetGameBlockEntity.Stake(spot, stack));
        }
        // Java evaluates arguments left to right, so the first VarInt read becomes activePlayers
        // and the second becomes chip, matching the write order.
        return new S2CGameStatePacket(pos, bets, buf.readVarInt(), buf.readVarInt());
    }

    @Override
    public void handleClient() {
        // The full state is applied before the chip value, which is pushed into the roulette
        // client state separately.
        ClientGameState.accept(this);
        ClientRouletteState.setChip(chip);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
