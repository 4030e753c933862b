/*
 * Tracks first-time help. The guide book is given once per player ever, recorded by an entity tag,
 * while each game's action-bar hint shows once per player per session, recorded in the in-memory
 * SEEN map. The named hooks each map one game to its id and pass it to onUse. forget must run when
 * a player leaves; it clears their SEEN entries and the per-player state in ArcadeService and
 * CasinoChips, so the hints show again next session. onJoin also re-sends settings after a command
 * changes them.
 */
package com.zennotix.casino.util;

import com.zennotix.casino.arcade.ArcadeService;
import com.zennotix.casino.economy.CasinoChips;
import com.zennotix.casino.game.GameKind;
import com.zennotix.casino.net.ModNetwork;
import com.zennotix.casino.net.S2CSettingsPacket;
import com.zennotix.casino.platform.Platform;
import com.zennotix.casino.registry.ModContent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * The first-time hints and the guide book for all games.
 *
 * <p>The first use of any game gives the guide book (once per player), and the
 * first use of each game shows a hint about it as an action-bar message.
 */
public final class CasinoGuide {

    /**
     * Entity tags are saved with the player, so the book is not given again after relogging or a
     * restart.
     */
    private static final String GIVEN_TAG = "kirriscasino.guide";

    /** Which players have already gotten the hint: game id → player UUIDs. */
    private static final Map<String, Set<UUID>> SEEN = new HashMap<>();

    private CasinoGuide() {
    }

    public static void onOpenRoulette(ServerPlayer player) {
        onUse(player, "roulette");
    }

    public static void onSitBlackjack(ServerPlayer player) {
        onUse(player, "blackjack");
    }

    public static void onSitPoker(ServerPlayer player) {
        onUse(player, "poker");
    }

    public static void onUseSlotMachine(ServerPlayer player) {
        onUse(player, "slots");
    }

    /** One call every time a player opens a game screen. */
    public static void onOpenGame(ServerPlayer player, GameKind game) {
        onUse(player, game.id());
    }

    /** Gives the guide book and the game's hint where the player hasn't had them yet. */
    public static void onUse(ServerPlayer player, String game) {
        if (!player.getTags().contains(GIVEN_TAG)) {
            // The tag is added before the book is handed over, so repeated calls never give a
            // second book.
            player.addTag(GIVEN_TAG);
            Platform.get().giveOrDrop(player, new ItemStack(ModContent.item("casino_guide")));
            player.sendSystemMessage(Component.translatable("guide.kirriscasino.book_given")
                    .withStyle(ChatFormatting.GOLD));
        }

        // Each game's hint once per player until they leave.
        if (SEEN.computeIfAbsent(game, g -> new HashSet<>()).add(player.getUUID())) {
            // Set.add returns true only when the UUID was not yet in this game's set, so the hint
            // shows once until forget removes the player.
            player.displayClientMessage(Component.translatable("hint.kirriscasino." + game)
                    .withStyle(ChatFormatting.YELLOW), true);
        }
    }

    /**
     * Sends the world-wide settings to a player who just arrived. The same
     * packet is sent again when a command flips a setting.
     */
    public static void onJoin(ServerPlayer player) {
        ModNetwork.sendToPlayer(S2CSettingsPacket.current(), player);
    }

    /** Release memory when a player leaves. */
    public static void forget(UUID uuid) {
        // Removes the player from every game's set; the empty sets stay in the map.
        SEEN.values().forEach(s -> s.remove(uuid));
        ArcadeService.forget(uuid);
        CasinoChips.forget(uuid);
    }
}
