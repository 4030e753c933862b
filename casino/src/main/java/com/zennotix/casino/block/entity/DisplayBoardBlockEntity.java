package com.zennotix.casino.block.entity;

import com.zennotix.casino.block.DisplayBoardBlock;
import com.zennotix.casino.data.CasinoData;
import com.zennotix.casino.game.Baccarat;
import com.zennotix.casino.game.Card;
import com.zennotix.casino.game.FortuneWheel;
import com.zennotix.casino.game.HorseRace;
import com.zennotix.casino.game.SicBo;
import com.zennotix.casino.registry.ModContent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * The casino lobby board. It draws nothing itself: it only collects what it
 * shows into plain lines and leaves the drawing to the renderer.
 *
 * <p>Two modes:
 * <ul>
 *   <li><b>live</b> scans the nearby block entities for casino games and lists
 *       up to six of them, busy games first, then nearest first.</li>
 *   <li><b>history</b> shows the jackpot pool beside the newest wins.</li>
 * </ul>
 */
public class DisplayBoardBlockEntity extends BlockEntity {

    /** One line of the live board and whether its game is busy. */
    public record Line(String block, String key, String arg, String tail, boolean active) {}

    /** Number of recent wins shown. */
    public static final int ROWS = 5;
    /** Live line count: one per game the board will show. */
    public static final int LIVE_ROWS = 6;
    /** Games reach the live board from this many blocks out. */
    private static final int LIVE_RANGE = 32;

    /** Synced to the client for the history mode. */
    private final List<CasinoData.Win> wins = new ArrayList<>();
    /** Synced to the client for the live mode: what the renderer draws. */
    private final List<Line> lines = new ArrayList<>();
    /**
     * Last jackpot value read from CasinoData, sent to clients only through the update tag and
     * never saved, so it is refilled on the first history sync after load.
     */
    private int jackpot;
    /**
     * CasinoData version last synced; -1 matches no version, so the first history tick after load
     * always syncs.
     */
    private int seenVersion = -1;

    /** The rescan clock. Server-side and never saved. */
    private int clock;

    public DisplayBoardBlockEntity(BlockPos pos, BlockState state) {
        super(ModContent.DISPLAY_BOARD_BE.get(), pos, state);
    }

    /** Read from the block the entity is on rather than stored. */
    public boolean isJackpot() {
        return getBlockState().getBlock() instanceof DisplayBoardBlock b && b.isJackpot();
    }

    /** Live or historic, read off the block for the same reason. */
    public boolean isLive() {
        return getBlockState().getBlock() instanceof DisplayBoardBlock b && b.isLive();
    }

    // --- client-side getters ------------------------------------------------

    public List<CasinoData.Win> getWins() { return wins; }
    public List<Line> getLines() { return lines; }
    public int getJackpot() { return jackpot; }

    @Override
    public AABB getRenderBoundingBox() {
        // The board's text spills past its own block, so the render box is widened to keep it
        // drawn while the block edge is off screen.
        return new AABB(worldPosition).inflate(1, 0.75, 1);
    }

    // --- server ticking -----------------------------------------------------

    public void serverTick() {
        // Scanning and CasinoData live on the server; clients only receive the result through the
        // update tag.
        if (level == null || level.isClientSide || level.getServer() == null) return;

        // Update once a second.
        if (++clock < 20) return;
        // Reset before the mode branch so both modes run on the same one-second beat.
        clock = 0;

        if (isLive()) {
            List<Line> now = scan();
            // Line is a record, so equals compares every field; a board whose games are all
            // unchanged sends no packet.
            if (now.equals(lines)) return;  // unchanged: do not resync
            lines.clear();
            lines.addAll(now);
            sync();
            return;
        }

        CasinoData data = CasinoData.get(level.getServer());
        // The history board drives CasinoData's tick itself, once a second per board in history
        // mode.
        data.tick();
        int v = data.version();
        if (v == seenVersion) return;       // nothing new: do not resync
        seenVersion = v;

        jackpot = data.jackpot();
        wins.clear();
        List<CasinoData.Win> all = data.wins();
        // Assumes data.wins() is newest first; subList clamps so a list shorter than ROWS, or
        // empty, is taken whole.
        wins.addAll(all.subList(0, Math.min(ROWS, all.size())));
        sync();
    }

    /** Push the current state to watching clients. */
    private void sync() {
        level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }

    /**
     * Collect a line for every casino game within {@link #LIVE_RANGE} blocks
     * in the loaded chunks around the board, and keep the first
     * {@link #LIVE_ROWS} of them.
     */
    private List<Line> scan() {
        List<Seen> seen = new ArrayList<>();
        if (level instanceof ServerLevel sl) {
            // Shift by 4 turns a block coordinate into its chunk coordinate, flooring correctly
            // for negative values too.
            int cx = worldPosition.getX() >> 4;
            int cz = worldPosition.getZ() >> 4;
            // Radius two covers every block within the 32-block sphere: 25
            // already-loaded chunks, swept once a second.
            for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) {
                // getChunkNow never loads or generates a chunk, so the scan cannot force chunks
                // into memory.
                LevelChunk chunk = sl.getChunkSource().getChunkNow(cx + dx, cz + dz);
                if (chunk == null) continue;    // not loaded: skip
                for (BlockEntity be : chunk.getBlockEntities().values()) {
                    double d = be.getBlockPos().distSqr(worldPosition);
                    // Compares squared distances, 32 * 32 = 1024, avoiding a square root per block
                    // entity.
                    if (d > LIVE_RANGE * LIVE_RANGE) continue;
                    Line line = describe(be);
                    if (line != null) seen.add(new Seen(line, d));
                }
            }
        }
        // Busy first, then nearest first: a spinning wheel across the room
        // outranks an idle table on the doorstep.
        seen.sort(Comparator.comparing((Seen s) -> !s.line().active())
                .thenComparingDouble(Seen::distance));

        List<Line> out = new ArrayList<>();
        // Clamp to LIVE_ROWS; fewer games just give a shorter list, and none gives an empty one.
        for (int i = 0; i < seen.size() && i < LIVE_ROWS; i++) out.add(seen.get(i).line());
        return out;
    }

    /** This block entity as one board line, or null if it is not shown. */
    @Nullable
    private static Line describe(BlockEntity be) {
        // A translation key; the client translates it, so lines stay locale-neutral across the
        // network.
        String block = be.getBlockState().getBlock().getDescriptionId();

        if (be instanceof RouletteTableBlockEntity table) {
            // A negative last result means the table has not spun yet; after a spin the line
            // counts as busy only while players are seated.
            return table.isSpinning()
                    ? new Line(block, "gui.kirriscasino.slot_rolling", "", "", true)
                    : table.getLastResult() < 0 ? new Line(block, "gui.kirriscasino.phase_idle", "", "", false)
                            : new Line(block, "gui.kirriscasino.result", "", " " + table.getLastResult(),
                                    table.getActivePlayers() > 0);
        }

        if (be instanceof BlackjackTableBlockEntity table) {
            return switch (table.getPhase()) {
                case IDLE -> new Line(block, "gui.kirriscasino.phase_idle", "", "", false);
                case BETTING -> new Line(block, "gui.kirriscasino.phase_betting", "", "", true);
                case DEALING -> new Line(block, "gui.kirriscasino.phase_dealing", "", "", true);
                case INSURANCE -> new Line(block, "gui.kirriscasino.phase_insurance", "", "", true);
                case PLAYER_TURN -> {
                    int turn = table.getTurnSeat();
                    // A negative turn seat means no seat is acting yet, so it reads as still
                    // dealing.
                    if (turn < 0) yield new Line(block, "gui.kirriscasino.phase_dealing", "", "", true);
                    BlackjackTableBlockEntity.Seat seat = table.getSeat(turn);
                    // An empty key tells the renderer to show the tail text as is, here the seat's
                    // name and hand value.
                    yield new Line(block, "", "", seat.name + " " + seat.hand.value(), true);
                }
                // Show what the dealer's hand is showing.
                case DEALER_TURN, PAYOUT -> new Line(block, "gui.kirriscasino.dealer", String.valueOf(dealerShows(table)), "", true);
            };
        }

        if (be instanceof PokerTableBlockEntity table) {
            // A positive tournament state adds a star after the phase.
            String tail = table.getTournamentState() > 0 ? " *" : "";
            return switch (table.getPhase()) {
                case IDLE -> new Line(block, "gui.kirriscasino.phase_idle", "", "", false);
                case ANTE, REGISTER -> new Line(block, "gui.kirriscasino.phase_betting", "", tail, true);
                default -> new Line(block, "gui.kirriscasino.poker_pot", String.valueOf(table.potTotal()), tail, true);
            };
        }

        if (be instanceof SlotMachineBlockEntity machine) {
            if (machine.isSpinning()) return new Line(block, "gui.kirriscasino.slot_rolling", "", "", true);
            // An idle slot machine with no last win returns null and is left off the board
            // entirely.
            return machine.getLastWin() > 0
                    ? new Line(block, "gui.kirriscasino.slot_prize", String.valueOf(machine.getLastWin()), "", true)
                    : null;
        }

        if (be instanceof BetGameBlockEntity game) {
            if (game.isRunning()) return new Line(block, "gui.kirriscasino.slot_rolling", "", "", true);
            // The last outcome, spelled out per game.
            int last = game.getLast();
            if (last < 0) return new Line(block, "gui.kirriscasino.phase_idle", "", "", false);
            // The switch has no default, so a new game kind fails to compile until it gets a line
            // here.
            String result = switch (game.kind()) {
                case SICBO -> SicBo.die(last, 0) + "+" + SicBo.die(last, 1) + "+"
                        + SicBo.die(last, 2) + "=" + SicBo.total(last);
                case WHEEL -> "x" + FortuneWheel.SPOT_PAYS[FortuneWheel.spotOf(last)];
                // Winner is zero-based; shown one-based, so winner 0 reads "#1".
                case RACE -> "#" + (HorseRace.winner(last) + 1);
                // Player and banker totals.
                case BACCARAT -> {
                    Baccarat.Hand hand = Baccarat.deal(last);
                    yield hand.playerTotal() + "-" + hand.bankerTotal();
                }
            };
            return new Line(block, "", "", result, game.getActivePlayers() > 0);
        }

        return null;
    }

    /** What the dealer is showing, hole card respected. */
    private static int dealerShows(BlackjackTableBlockEntity table) {
        // With the hole card hidden, only the first card's high value is shown, so an ace up reads
        // as its high value, not the hand's total.
        return table.isHoleHidden() && table.getDealerHand().size() > 0
                ? Card.highValue(table.getDealerHand().cardAt(0))
                : table.getDealerHand().value();
    }

    /** A candidate line and how far away it was. */
    private record Seen(Line line, double distance) {}

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        super.loadAdditional(tag, lookup);
        // Saved data holds no "Jackpot" because the board has no saveAdditional; only the update
        // tag carries it, so a plain chunk load leaves the synced lists untouched.
        if (!tag.contains("Jackpot")) return;   // update tag carries nothing else
        jackpot = tag.getInt("Jackpot");
        wins.clear();
        ListTag list = tag.getList("Wins", Tag.TAG_COMPOUND);
        // Caps at ROWS and LIVE_ROWS so an oversized tag cannot grow the client lists past what
        // the renderer expects.
        for (int i = 0; i < list.size() && i < ROWS; i++) {
            CompoundTag w = list.getCompound(i);
            wins.add(new CasinoData.Win(w.getString("Player"), w.getInt("Amount"),
                    w.getString("Item"), w.getString("Game")));
        }
        lines.clear();
        ListTag ls = tag.getList("Lines", Tag.TAG_COMPOUND);
        for (int i = 0; i < ls.size() && i < LIVE_ROWS; i++) {
            CompoundTag c = ls.getCompound(i);
            lines.add(new Line(c.getString("Block"), c.getString("Key"),
                    c.getString("Arg"), c.getString("Tail"), c.getBoolean("Active")));
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider lookup) {
        // A fresh tag holding only the synced fields; the key names must match loadAdditional
        // exactly.
        CompoundTag tag = new CompoundTag();
        tag.putInt("Jackpot", jackpot);
        ListTag list = new ListTag();
        for (CasinoData.Win win : wins) {
            CompoundTag w = new CompoundTag();
            w.putString("Player", win.player());
            w.putInt("Amount", win.amount());
            w.putString("Item", win.item());
            w.putString("Game", win.game());
            list.add(w);
        }
        tag.put("Wins", list);
        ListTag ls = new ListTag();
        for (Line line : lines) {
            CompoundTag c = new CompoundTag();
            c.putString("Block", line.block());
            c.putString("Key", line.key());
            c.putString("Arg", line.arg());
            c.putString("Tail", line.tail());
            c.putBoolean("Active", line.active());
            ls.add(c);
        }
        tag.put("Lines", ls);
        return tag;
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet is built from getUpdateTag and applied on the client through loadAdditional.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
