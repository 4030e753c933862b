/*
 * Drives a casino display board on the server, once a second. A LIVE board scans nearby table
 * block entities into status lines. Any other board copies the jackpot and top wins from the
 * shared CasinoData. Either way it pushes to clients only when something changed. serverTick runs
 * both paths, and sync triggers a block update whose payload is getUpdateTag, which the client
 * reads back through load. The getters return the live wins and lines lists. Which path runs
 * depends on the block's isLive flag, not on stored data.
 */
package com.zennotix.casino.block.entity;

import com.zennotix.casino.block.DisplayBoardBlock;
import com.zennotix.casino.data.CasinoData;
import com.zennotix.casino.game.Baccarat;
import com.zennotix.casino.game.Card;
import com.zennotix.casino.game.HorseRace;
import com.zennotix.casino.game.SettlementText;
import com.zennotix.casino.game.SicBo;
import com.zennotix.casino.registry.ModContent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * 전광판. 서버에서 1초마다 CasinoData를 폴링하고, 데이터에 변화가 있을 때만
 * 클라이언트에 동기화한다. LIVE 모드에서는 주변 테이블 요약을 보여준다.
 */
public class DisplayBoardBlockEntity extends BlockEntity {

    /**
     * Caps wins both when copying from CasinoData and when reading a tag, so a longer list is cut
     * to five.
     */
    public static final int ROWS = 5; // 배너 줄 수
    public static final int LIVE_ROWS = 6; // LIVE 줄 수
    /**
     * Compared against squared distance in scan, so the effective threshold is 32*32 = 1024.
     */
    private static final int LIVE_RANGE = 32; // LIVE 스캔 반경(블록)

    /** LIVE에 표시할 주변 테이블 1줄 — block=블록 번역 키, key+arg=포맷 텍스트 */
    public record Line(String block, String key, String arg, String tail, boolean active) {}

    /**
     * Both lists are cleared and refilled in place, and the getters hand out these same instances,
     * so a caller holding one sees it change on the next tick or load.
     */
    private final List<CasinoData.Win> wins = new ArrayList<>();
    private final List<Line> lines = new ArrayList<>();
    private int jackpot;
    /**
     * Starts at -1 so the first comparison with CasinoData.version() differs unless that version
     * is -1, forcing an initial sync.
     */
    private int seenVersion = -1;
    /**
     * Tick counter reset at 20, so the body of serverTick runs once every 20 calls, one second at
     * 20 ticks per second.
     */
    private int clock;

    public DisplayBoardBlockEntity(BlockPos pos, BlockState state) {
        super(ModContent.DISPLAY_BOARD_BE.get(), pos, state);
    }

    public boolean isJackpot() {
        return getBlockState().getBlock() instanceof DisplayBoardBlock b && b.isJackpot();
    }

    public boolean isLive() {
        return getBlockState().getBlock() instanceof DisplayBoardBlock b && b.isLive();
    }

    public List<CasinoData.Win> getWins() {
        return wins;
    }

    public List<Line> getLines() {
        return lines;
    }

    public int getJackpot() {
        return jackpot;
    }

    @Override
    public AABB getRenderBoundingBox() {
        // Widens the render box one block sideways and 0.75 vertically, so drawing that reaches
        // past the block's own cube is not culled early.
        return new AABB(worldPosition).inflate(1.0, 0.75, 1.0);
    }

    public void serverTick() {
        if (level == null || level.isClientSide || level.getServer() == null) return;
        // Pre-increment: calls 1 to 19 return early, the 20th resets clock and proceeds.
        if (++clock < 20) return;
        clock = 0;

        // LIVE boards return before CasinoData is read or ticked, so their jackpot, wins and
        // seenVersion stay as last loaded.
        if (isLive()) { // 매초 재스캔, 변화 시에만 동기화
            List<Line> now = scan();
            // Line is a record and List.equals compares element by element in order, so even a
            // reorder caused by a distance change triggers a sync.
            if (!now.equals(lines)) {
                lines.clear();
                lines.addAll(now);
                sync();
            }
            return;
        }

        CasinoData d = CasinoData.get(level.getServer());
        d.tick();
        if (d.version() == seenVersion) return; // 변화 없으면 동기화 생략
        seenVersion = d.version();
        jackpot = d.jackpot();
        wins.clear();
        List<CasinoData.Win> all = d.wins();
        // addAll copies the subList view into wins; min guards short lists, e.g. 3 wins gives
        // subList(0, 3).
        wins.addAll(all.subList(0, Math.min(ROWS, all.size())));
        sync();
    }

    private void sync() {
        // Flag 2 notifies clients; old and new state are the same because only block entity data
        // changed, and the client receives getUpdatePacket built from getUpdateTag.
        level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 2);
    }

    private record Seen(Line line, double distance) {}

    /** 주변 5×5 청크에서 LIVE_RANGE 안의 테이블을 진행 중인 것 먼저, 가까운 순으로 최대 LIVE_ROWS줄 */
    private List<Line> scan() {
        List<Seen> seen = new ArrayList<>();
        if (level instanceof ServerLevel sl) {
            // An arithmetic shift floors toward negative infinity, so block x = -1 maps to chunk
            // -1, not 0.
            int cx = worldPosition.getX() >> 4, cz = worldPosition.getZ() >> 4;
            // A ±2 chunk window reaches 32 blocks past the board's own chunk on each side, which
            // covers LIVE_RANGE horizontally.
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    // getChunkNow returns only chunks already loaded, so the scan never loads
                    // terrain and skips missing chunks.
                    LevelChunk ch = sl.getChunkSource().getChunkNow(cx + dx, cz + dz);
                    if (ch == null) continue;
                    for (BlockEntity be : ch.getBlockEntities().values()) {
                        // distSqr includes height, so the range is a sphere; the board itself is
                        // visited too, but describe returns null for it.
                        double d = be.getBlockPos().distSqr(worldPosition);
                        if (d > LIVE_RANGE * LIVE_RANGE) continue;
                        Line line = describe(be);
                        if (line != null) seen.add(new Seen(line, d));
                    }
                }
            }
        }
        // false sorts before true, so negating active puts running tables first, then nearest; an
        // active table at distance 100 precedes an idle one at 4.
        seen.sort(Comparator.comparing((Seen s) -> !s.line().active()).thenComparingDouble(Seen::distance));
        List<Line> out = new ArrayList<>();
        for (int i = 0; i < seen.size() && i < LIVE_ROWS; i++) out.add(seen.get(i).line());
        return out;
    }

    /** 테이블 블록엔티티 → 표시 텍스트. 대기 중인 테이블도 상태 줄로 보여준다 */
    @Nullable
    private static Line describe(BlockEntity be) {
        // The translation key goes into Line.block so the client can resolve the table's name.
        String name = be.getBlockState().getBlock().getDescriptionId();
        if (be instanceof RouletteTableBlockEntity r) {
            if (r.isSpinning()) return new Line(name, "gui.kirriscasino.slot_rolling", "", "", true);
            // A negative last result means the wheel has not spun yet.
            if (r.getLastResult() < 0)
                return new Line(name, "gui.kirriscasino.phase_idle", "", "", false);
            return new Line(name, "gui.kirriscasino.result", "",
                    " " + r.getLastResult(), r.getActivePlayers() > 0);
        }
        if (be instanceof BlackjackTableBlockEntity t) {
            return switch (t.getPhase()) {
                case IDLE -> new Line(name, "gui.kirriscasino.phase_idle", "", "", false);
                case BETTING -> new Line(name, "gui.kirriscasino.phase_betting", "", "", true);
                case DEALING -> new Line(name, "gui.kirriscasino.phase_dealing", "", "", true);
                case INSURANCE -> new Line(name, "gui.kirriscasino.phase_insurance", "", "", true);
                case PLAYER_TURN -> {
                    int ti = t.getTurnSeat();
                    // A negative turn seat is shown as dealing rather than reading a seat.
                    if (ti < 0)
                        yield new Line(name, "gui.kirriscasino.phase_dealing", "", "", true);
                    BlackjackTableBlockEntity.Seat s = t.getSeat(ti);
                    // An empty key marks a line whose text is only the tail, here the seat name
                    // and hand value.
                    yield new Line(name, "", "", s.name + " " + s.hand.value(), true);
                }
                case DEALER_TURN, PAYOUT -> new Line(name, "gui.kirriscasino.dealer",
                        String.valueOf(dealerShows(t)), "", true);
            };
        }
        if (be instanceof PokerTableBlockEntity p) {
            // Running tournaments get a " *" suffix carried in the tail.
            String t = p.getTournamentState() > 0 ? " *" : "";
            return switch (p.getPhase()) {
                case IDLE -> new Line(name, "gui.kirriscasino.phase_idle", "", "", false);
                case ANTE, REGISTER -> new Line(name, "gui.kirriscasino.phase_betting", "", t, true);
                default -> new Line(name, "gui.kirriscasino.poker_pot",
                        String.valueOf(p.potTotal()), t, true);
            };
        }
        if (be instanceof SlotMachineBlockEntity s) {
            if (s.isSpinning()) return new Line(name, "gui.kirriscasino.slot_rolling", "", "", true);
            // Unlike other tables, a slot with nothing to show is left out entirely instead of
            // showing an idle line.
            if (!SettlementText.showSlot(s)) return null;
            return new Line(name, SettlementText.slotKey(s),
                    String.valueOf(SettlementText.slotAmount(s)), "", true);
        }
        if (be instanceof BetGameBlockEntity g) {
            if (g.isRunning()) return new Line(name, "gui.kirriscasino.slot_rolling", "", "", true);
            int l = g.getLast();
            // A negative last value means no round has finished yet.
            if (l < 0) return new Line(name, "gui.kirriscasino.phase_idle", "", "", false);
            String result = switch (g.kind()) {
                case SICBO -> SicBo.die(l, 0) + "+" + SicBo.die(l, 1) + "+" + SicBo.die(l, 2)
                        + "=" + SicBo.total(l);
                // Wheel results show no tail text.
                case WHEEL -> "";
                case RACE -> "#" + (HorseRace.winner(l) + 1);
                case BACCARAT -> {
                    Baccarat.Hand h = Baccarat.deal(l);
                    yield h.playerTotal() + "-" + h.bankerTotal();
                }
            };
            return new Line(name, "", "", result, g.getActivePlayers() > 0);
        }
        return null;
    }

    /** 블랙잭 딜러 — 홀 카드가 가려져 있으면 보이는 첫 장만 */
    private static int dealerShows(BlackjackTableBlockEntity t) {
        // While the hole card is hidden only the first card's high value is shown; the size check
        // keeps an empty hand from reading card 0.
        if (t.isHoleHidden() && t.getDealerHand().size() > 0)
            return Card.highValue(t.getDealerHand().cardAt(0));
        return t.getDealerHand().value();
    }

    // ── NBT ──

    @Override
    public void load(CompoundTag tag) {
        super.load(tag);
        // Only getUpdateTag writes Jackpot, so a tag without it returns early and leaves jackpot,
        // wins and lines untouched.
        if (!tag.contains("Jackpot")) return;
        jackpot = tag.getInt("Jackpot");
        wins.clear();
        ListTag list = tag.getList("Wins", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size() && i < ROWS; i++) {
            CompoundTag e = list.getCompound(i);
            wins.add(new CasinoData.Win(e.getString("Player"), e.getInt("Amount"),
                    e.getString("Item"), e.getString("Game")));
        }
        lines.clear();
        ListTag ls = tag.getList("Lines", Tag.TAG_COMPOUND);
        // Like wins above, lines are capped on read, here at LIVE_ROWS.
        for (int i = 0; i < ls.size() && i < LIVE_ROWS; i++) {
            CompoundTag e = ls.getCompound(i);
            lines.add(new Line(e.getString("Block"), e.getString("Key"),
                    e.getString("Arg"), e.getString("Tail"), e.getBoolean("Active")));
        }
    }

    @Override
    public CompoundTag getUpdateTag() {
        // A fresh tag that always contains Jackpot, so the client's load always applies it, even
        // when it is 0.
        CompoundTag tag = new CompoundTag();
        tag.putInt("Jackpot", jackpot);
        ListTag list = new ListTag();
        for (CasinoData.Win w : wins) {
            CompoundTag e = new CompoundTag();
            e.putString("Player", w.player());
            e.putInt("Amount", w.amount());
            e.putString("Item", w.item());
            e.putString("Game", w.game());
            list.add(e);
        }
        tag.put("Wins", list);
        ListTag ls = new ListTag();
        for (Line l : lines) {
            CompoundTag e = new CompoundTag();
            e.putString("Block", l.block());
            e.putString("Key", l.key());
            e.putString("Arg", l.arg());
            e.putString("Tail", l.tail());
            e.putBoolean("Active", l.active());
            ls.add(e);
        }
        tag.put("Lines", ls);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // create builds the packet from getUpdateTag, so both sync routes carry the same data.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
