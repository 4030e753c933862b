package com.zennotix.casino.net;

import com.zennotix.casino.block.entity.SlotMachineBlockEntity;
import com.zennotix.casino.config.CasinoConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Client-to-server slot machine request; only SET_WAGER and SET_SCRATCH_WAGER carry an amount (the
 * custom wager of WagerInput), otherwise the bet is changed on the machine with CYCLE_BET.
 */
public record C2SSlotActionPacket(Action action, BlockPos pos, int amount) implements CasinoPacket {

    /**
     * 64.0 squared allows 8 blocks from the block centre, closer than the card and roulette
     * tables.
     */
    private static final double MAX_DISTANCE_SQR = 64.0;

    public enum Action {
        PLAY, CYCLE_BET, AUTO, SET_WAGER, SET_SCRATCH_WAGER;
        private static final Action[] VALUES = values();
        /**
         * Unknown ids become CYCLE_BET; enum order is the wire format, so constants must only be
         * appended.
         */
        static Action byId(int id) { return id >= 0 && id < VALUES.length ? VALUES[id] : CYCLE_BET; }
    }

    /** A request without an amount. */
    public C2SSlotActionPacket(Action action, BlockPos pos) {
        this(action, pos, 0);
    }

    public static final CustomPacketPayload.Type<C2SSlotActionPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("kirriscasino", "slot_action"));
    public static final StreamCodec<RegistryFriendlyByteBuf, C2SSlotActionPacket> STREAM_CODEC =
            StreamCodec.of((buf, packet) -> packet.write(buf), buf -> read(buf));

    @Override
    public void write(RegistryFriendlyByteBuf buf) {
        buf.writeByte(action.ordinal());
        buf.writeBlockPos(pos);
        buf.writeVarInt(amount);
    }

    public static C2SSlotActionPacket read(RegistryFriendlyByteBuf buf) {
        return new C2SSlotActionPacket(Action.byId(buf.readByte()), buf.readBlockPos(), buf.readVarInt());
    }

    public void handle(ServerPlayer player) {
        if (player.isSpectator()) return;
        if (player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) > MAX_DISTANCE_SQR) return;
        BlockEntity blockEntity = player.level().getBlockEntity(pos);
        if (!(blockEntity instanceof SlotMachineBlockEntity machine)) return;
        switch (action) {
            case PLAY -> machine.play(player);
            case CYCLE_BET -> machine.cycleBet(player);
            case AUTO -> machine.toggleAuto(player);
            case SET_WAGER -> machine.setBet(player, betIndexFor(amount));
            // The scratch price is the server's config (ScratchCardItem); no per-player wager is
            // kept, and the request names no machine, so it never gets past the checks above.
            case SET_SCRATCH_WAGER -> { }
        }
    }

    /** Index of the highest configured slot bet not above {@code amount}; 0 when every bet is above it. */
    private static int betIndexFor(int amount) {
        int[] bets = CasinoConfig.slotBets();
        int best = 0;
        for (int i = 0; i < bets.length; i++) {
            if (bets[i] <= amount && (bets[best] > amount || bets[i] > bets[best])) best = i;
        }
        return best;
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
