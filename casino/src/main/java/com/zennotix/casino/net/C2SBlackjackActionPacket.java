/*
 * Carries one blackjack table command from client to server and applies it to the table block
 * entity at the given position. The wire order is the action ordinal byte, then the position, then
 * the amount varint. read turns an unknown ordinal into REQUEST_STATE. handle drops the request
 * silently for a spectator, for a player more than ten blocks from the block centre, or when the
 * block there is not a blackjack table. Otherwise it dispatches on the action.
 */
package com.zennotix.casino.net;

import com.zennotix.casino.block.entity.BlackjackTableBlockEntity;
import com.zennotix.casino.entity.SeatEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;

public record C2SBlackjackActionPacket(Action action, BlockPos pos, int amount) implements CasinoPacket {
    public enum Action {
        BET, CLEAR_BET, HIT, STAND, DOUBLE, REQUEST_STATE, SPLIT, INSURANCE, LEAVE;
        private static final Action[] VALUES = values();
        static Action byId(int id) {
            // Any id outside the enum, including a negative one from the signed byte read, becomes
            // REQUEST_STATE, which calls syncTo for the sender instead of failing.
            return id >= 0 && id < VALUES.length ? VALUES[id] : REQUEST_STATE;
        }
    }

    /**
     * Squared distance, so the limit is ten blocks: a player exactly ten blocks from the centre
     * gives 100 and still passes.
     */
    private static final double MAX_DISTANCE_SQR = 100.0D;

    public static final CustomPacketPayload.Type<C2SBlackjackActionPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("kirriscasino", "blackjack_action"));
    public static final StreamCodec<RegistryFriendlyByteBuf, C2SBlackjackActionPacket> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> p.write(buf), C2SBlackjackActionPacket::read);

    public static C2SBlackjackActionPacket simple(Action action, BlockPos pos) {
        return new C2SBlackjackActionPacket(action, pos, 0);
    }

    public static C2SBlackjackActionPacket bet(BlockPos pos, int amount) {
        return new C2SBlackjackActionPacket(Action.BET, pos, amount);
    }

    @Override
    public void write(RegistryFriendlyByteBuf buf) {
        buf.writeByte(action.ordinal());
        buf.writeBlockPos(pos);
        // Negative bets go out as 0, and packets built by simple always carry 0.
        buf.writeVarInt(Math.max(0, amount));
    }

    public static C2SBlackjackActionPacket read(RegistryFriendlyByteBuf buf) {
        Action action = Action.byId(buf.readByte());
        BlockPos pos = buf.readBlockPos();
        int amount = buf.readVarInt();
        return new C2SBlackjackActionPacket(action, pos, amount);
    }

    public void handle(ServerPlayer player) {
        if (player.isSpectator()) return;
        if (player.distanceToSqr(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D) > MAX_DISTANCE_SQR) {
            return;
        }
        BlockEntity blockEntity = player.level().getBlockEntity(pos);
        if (!(blockEntity instanceof BlackjackTableBlockEntity table)) {
            return;
        }
        switch (action) {
            case BET -> table.placeBet(player, amount);
            case CLEAR_BET -> table.clearBet(player);
            case HIT -> table.hit(player);
            case STAND -> table.stand(player);
            case DOUBLE -> table.doubleDown(player);
            case SPLIT -> table.split(player);
            case INSURANCE -> table.insure(player);
            case REQUEST_STATE -> table.syncTo(player);
            // LEAVE dismounts the player only from a SeatEntity; riding anything else is left
            // alone.
            case LEAVE -> {
                if (player.getVehicle() instanceof SeatEntity) {
                    player.stopRiding();
                }
            }
        }
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
