/*
 * Holds the mod's packet registrations for both directions and routes received packets to their
 * handlers. TO_SERVER and TO_CLIENT pair each packet type with its codec so loader-specific code
 * can iterate them. Sending goes through the object returned by Platform.get(). Decoded packets
 * come back in through handleServer or handleClient, which pick the packet's own handler by its
 * runtime type.
 */
package com.zennotix.casino.net;

import com.zennotix.casino.platform.Platform;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/**
 * The mod's packet lists for both directions. The actual channel/transport differs per
 * loader and is delegated to {@link Platform}; this class is pure Minecraft vanilla.
 */
public final class ModNetwork {

    public static final String PROTOCOL_VERSION = "20";

    /** Pair of packet type + codec so we can iterate the registration list without losing generics. */
    public record Entry<T extends CasinoPacket>(
            CustomPacketPayload.Type<T> type,
            StreamCodec<RegistryFriendlyByteBuf, T> codec) {}

    /**
     * Each entry takes its type and codec from the same packet class, so the Entry generic ties
     * the two together; List.of also makes the list unmodifiable.
     */
    public static final List<Entry<?>> TO_SERVER = List.of(
            new Entry<>(C2SRouletteActionPacket.TYPE, C2SRouletteActionPacket.STREAM_CODEC),
            new Entry<>(C2SBlackjackActionPacket.TYPE, C2SBlackjackActionPacket.STREAM_CODEC),
            new Entry<>(C2SSlotActionPacket.TYPE, C2SSlotActionPacket.STREAM_CODEC),
            new Entry<>(C2SPokerActionPacket.TYPE, C2SPokerActionPacket.STREAM_CODEC),
            new Entry<>(C2SGameActionPacket.TYPE, C2SGameActionPacket.STREAM_CODEC),
            new Entry<>(C2SArcadePacket.TYPE, C2SArcadePacket.STREAM_CODEC),
            new Entry<>(C2SBuildCasinoPacket.TYPE, C2SBuildCasinoPacket.STREAM_CODEC),
            new Entry<>(C2SNpcChoicePacket.TYPE, C2SNpcChoicePacket.STREAM_CODEC),
            new Entry<>(C2SLeaveSeatPacket.TYPE, C2SLeaveSeatPacket.STREAM_CODEC),
            new Entry<>(C2SMaterialFilterPacket.TYPE, C2SMaterialFilterPacket.STREAM_CODEC));

    /**
     * Every type listed here has a matching branch in handleClient; a type added here without such
     * a branch would be decoded and then ignored.
     */
    public static final List<Entry<?>> TO_CLIENT = List.of(
            new Entry<>(S2CRouletteStatePacket.TYPE, S2CRouletteStatePacket.STREAM_CODEC),
            new Entry<>(S2COpenRoulettePacket.TYPE, S2COpenRoulettePacket.STREAM_CODEC),
            new Entry<>(S2CBlackjackStatePacket.TYPE, S2CBlackjackStatePacket.STREAM_CODEC),
            new Entry<>(S2COpenSlotPacket.TYPE, S2COpenSlotPacket.STREAM_CODEC),
            new Entry<>(S2CPokerStatePacket.TYPE, S2CPokerStatePacket.STREAM_CODEC),
            new Entry<>(S2CWatchPacket.TYPE, S2CWatchPacket.STREAM_CODEC),
            new Entry<>(S2CGameStatePacket.TYPE, S2CGameStatePacket.STREAM_CODEC),
            new Entry<>(S2COpenGamePacket.TYPE, S2COpenGamePacket.STREAM_CODEC),
            new Entry<>(S2CScratchPacket.TYPE, S2CScratchPacket.STREAM_CODEC),
            new Entry<>(S2CArcadePacket.TYPE, S2CArcadePacket.STREAM_CODEC),
            new Entry<>(S2CSettingsPacket.TYPE, S2CSettingsPacket.STREAM_CODEC),
            new Entry<>(S2CNpcDialogPacket.TYPE, S2CNpcDialogPacket.STREAM_CODEC),
            new Entry<>(S2COpenFilterPacket.TYPE, S2COpenFilterPacket.STREAM_CODEC),
            new Entry<>(S2CWinChimePacket.TYPE, S2CWinChimePacket.STREAM_CODEC),
            new Entry<>(CreditBalancePacket.TYPE, CreditBalancePacket.STREAM_CODEC));

    /**
     * The class has only static members, so the private constructor blocks instantiation.
     */
    private ModNetwork() {}

    /** Server -> specific client. */
    public static void sendToPlayer(CasinoPacket packet, ServerPlayer player) {
        // This method only delegates to the loader's Platform implementation and adds no checks of
        // its own on the packet or player.
        Platform.get().sendToPlayer(packet, player);
    }

    /** Client -> server. */
    public static void sendToServer(CasinoPacket packet) {
        Platform.get().sendToServer(packet);
    }

    /** Server-side handler dispatcher — kept loader-free. */
    public static void handleServer(CasinoPacket packet, ServerPlayer sender) {
        // Packets with no sending player are dropped before dispatch, so every handle(sender) call
        // below receives a non-null player.
        if (sender == null) return;
        // The chain is tested top to bottom and stops at the first match, and any type not listed
        // falls through every branch silently. The branch order differs from TO_SERVER, but each
        // record type can match only its own branch, so the order has no effect.
        if (packet instanceof C2SRouletteActionPacket p) p.handle(sender);
        else if (packet instanceof C2SBlackjackActionPacket p) p.handle(sender);
        else if (packet instanceof C2SSlotActionPacket p) p.handle(sender);
        else if (packet instanceof C2SPokerActionPacket p) p.handle(sender);
        else if (packet instanceof C2SGameActionPacket p) p.handle(sender);
        else if (packet instanceof C2SArcadePacket p) p.handle(sender);
        else if (packet instanceof C2SMaterialFilterPacket p) p.handle(sender);
        else if (packet instanceof C2SLeaveSeatPacket p) p.handle(sender);
        else if (packet instanceof C2SBuildCasinoPacket p) p.handle(sender);
        else if (packet instanceof C2SNpcChoicePacket p) p.handle(sender);
    }

    /** Client-side handler dispatcher. */
    public static void handleClient(CasinoPacket packet) {
        // There is no sender check here because client handlers take no player argument; unknown
        // types fall through with no effect, as on the server side.
        if (packet instanceof S2CRouletteStatePacket p) p.handleClient();
        else if (packet instanceof S2COpenRoulettePacket p) p.handleClient();
        else if (packet instanceof S2CBlackjackStatePacket p) p.handleClient();
        else if (packet instanceof S2COpenSlotPacket p) p.handleClient();
        else if (packet instanceof S2CPokerStatePacket p) p.handleClient();
        else if (packet instanceof S2CWatchPacket p) p.handleClient();
        else if (packet instanceof S2CGameStatePacket p) p.handleClient();
        else if (packet instanceof S2COpenGamePacket p) p.handleClient();
        else if (packet instanceof S2CScratchPacket p) p.handleClient();
        else if (packet instanceof S2CArcadePacket p) p.handleClient();
        else if (packet instanceof S2CSettingsPacket p) p.handleClient();
        else if (packet instanceof S2CNpcDialogPacket p) p.handleClient();
        else if (packet instanceof S2COpenFilterPacket p) p.handleClient();
        else if (packet instanceof S2CWinChimePacket p) p.handleClient();
        else if (packet instanceof CreditBalancePacket p) p.handleClient();
    }
}
