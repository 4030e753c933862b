/*
 * Tracks one watched round at a race, baccarat or sic bo table through static state armed by
 * requested(). When the server's start report for that table arrives while the armed bet screen is
 * showing, accept() closes that screen and remembers the round id. When the matching end report
 * arrives, it opens a fresh BetGameScreen, but only if no screen is up. Between the two, tick()
 * and opening() drop the watch if the player moves away, changes level, or another screen appears.
 * The closing flag lets accept() close the bet screen without opening() treating that as leaving.
 */
package com.zennotix.casino.client.screen;

import com.zennotix.casino.block.entity.BetGameBlockEntity;

import java.util.LinkedHashSet;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Lets a player watch a round at a race, baccarat or sic bo table: the bet screen is closed when the
 * server reports the round's start, and a fresh {@link BetGameScreen} for the table is opened when
 * the server reports its end, as long as the player stayed near the table.
 */
@Mod.EventBusSubscriber(modid = "kirriscasino", value = Dist.CLIENT)
public final class WatchTableRound {
    /** The bet screen that asked to watch its table. */
    private static BetGameScreen requested;
    /**
     * The level and player are captured when the watch is armed; inRange compares them by
     * identity, so a new level or player object ends the watch.
     */
    private static ClientLevel level;
    private static LocalPlayer player;
    private static BlockPos pos;
    private static String game;
    /** The round the player is now watching. One round is watched at a time. */
    private static UUID round;

    /** Round ids already honoured, so a replayed start report is ignored (oldest evicted first). */
    private static final LinkedHashSet<UUID> acknowledged = new LinkedHashSet<>();

    private WatchTableRound() {
    }

    /** Arms the watch for the table of the given bet screen. */
    public static void requested(BetGameScreen screen) {
        Minecraft mc = Minecraft.getInstance();
        String id = screen.gameAtTable();
        // Other game ids return without touching an existing watch.
        if (!id.equals("race") && !id.equals("baccarat") && !id.equals("sicbo")) return;
        requested = screen;
        pos = screen.tablePosition();
        level = mc.level;
        player = mc.player;
        game = id;
        // A re-armed watch waits for a new start report, even if a round was already being
        // watched.
        round = null;
    }

    private static void clear() {
        requested = null;
        level = null;
        player = null;
        pos = null;
        round = null;
        game = null;
    }

    /** Same level, same player object, alive, close to the table and the table still runs the same game. */
    private static boolean inRange(Minecraft mc) {
        // Requires the check distanceToSqr against the table's Vec3 to be at most 64.0, and the block
        // entity at pos to still report the armed game id.
        return mc.level != null && mc.level == level
                && mc.player != null && mc.player == player && mc.player.isAlive()
                && mc.player.distanceToSqr(Vec3.atCenterOf(pos)) <= 64.0D
                && level.getBlockEntity(pos) instanceof BetGameBlockEntity be
                && be.kind().id().equals(game);
    }

    /**
     * Server report of a watched round: {@code action} 1 is the start, 2 the end, 0 is ignored.
     * {@code dimension} is the level's id as text and {@code game} the table's game id; both must
     * match the armed watch.
     */
    public static void accept(int action, UUID round, String dimension, String game, BlockPos pos) {
        // Cheap filters run first: a report for another table or game returns without clearing the
        // watch.
        if (action == 0 || round == null) return;
        if (WatchTableRound.pos == null || !WatchTableRound.pos.equals(pos) || !WatchTableRound.game.equals(game))
            return;
        Minecraft mc = Minecraft.getInstance();
        // A matching report while the player is out of range clears the watch instead of acting on
        // it.
        if (!inRange(mc)) {
            clear();
            return;
        }
        // A dimension mismatch is ignored, but the watch is kept.
        if (!level.dimension().location().toString().equals(dimension)) return;
        if (action == 1) {
            // A start is acted on only if no round is being watched, the armed bet screen is still
            // the one shown, and the id is new. A replayed start therefore fails at
            // acknowledged.add.
            if (WatchTableRound.round == null && requested != null && mc.screen == requested
                    && acknowledged.add(round)) {
                // The LinkedHashSet keeps insertion order, so the first element from the iterator
                // is the oldest id; the set never holds more than 256.
                if (acknowledged.size() > 256) acknowledged.remove(acknowledged.iterator().next());
                WatchTableRound.round = round;
                requested = null;
                // Keeps opening() from clearing the watch while the bet screen is closed.
                closing = true;
                // The finally block resets the flag even if closing the screen throws, so
                // opening() does not stay suppressed.
                try {
                    mc.setScreen(null);
                } finally {
                    closing = false;
                }
            }
        } else if (action == 2 && round.equals(WatchTableRound.round)) {
            // Both the position and the "nothing shown" test are read before clear(), which nulls
            // pos.
            BlockPos tablePos = WatchTableRound.pos;
            boolean openings = mc.screen == null && mc.getOverlay() == null;
            clear();
            // Reopen the table screen only if nothing else is shown.
            if (openings) mc.setScreen(new BetGameScreen(tablePos));
        }
    }

    /**
     * Releases the watch once the player leaves the table, or a screen other than the expected one
     * is shown.
     */
    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // Runs once per tick at the END phase, and only while a watch is armed.
        if (event.phase != TickEvent.Phase.END || pos == null) return;
        Minecraft mc = Minecraft.getInstance();
        // Before the start, the armed bet screen must stay open. During the round, no screen may
        // be open; opening any screen, for example chat, clears the watch.
        if (!inRange(mc) || (round != null ? mc.screen != null : mc.screen != requested)) clear();
    }

    /** Releases the watch when any other screen is opened. */
    @SubscribeEvent
    public static void opening(ScreenEvent.Opening event) {
        // Closing to no screen and reopening the armed bet screen are both allowed; any other new
        // screen ends the watch.
        if (closing || pos == null || event.getNewScreen() == null
                || event.getNewScreen() == requested) return;
        clear();
    }

    /** True while {@link #accept} closes the bet screen itself. */
    private static boolean closing;

    @SubscribeEvent
    public static void disconnected(ClientPlayerNetworkEvent.LoggingOut event) {
        // Seen round ids are also forgotten, so ids from one connection do not block reports on
        // the next.
        clear();
        acknowledged.clear();
    }
}
