package com.zennotix.casino.block.entity;

import com.zennotix.casino.block.SlotMachineBlock;
import com.zennotix.casino.config.CasinoConfig;
import com.zennotix.casino.data.CasinoData;
import com.zennotix.casino.economy.CasinoBank;
import com.zennotix.casino.economy.CasinoMaterials;
import com.zennotix.casino.economy.CasinoSafe;
import com.zennotix.casino.game.SlotReels;
import com.zennotix.casino.game.SlotStake;
import com.zennotix.casino.platform.Platform;
import com.zennotix.casino.registry.ModContent;
import com.zennotix.casino.util.CasinoFx;
import com.zennotix.casino.util.CasinoLimits;
import com.zennotix.casino.util.CasinoRewards;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Máy đánh bạc. 3 cuộn chứa SỐ (0..5); 3 cuộn cùng 5 = jackpot. Tra bảng trả thưởng qua SlotReels.
 *
 * <p>Quay NHANH (~3.2s): cuộn dừng lần lượt cách nhau {@link #REEL_GAP_TICKS}.
 */
public class SlotMachineBlockEntity extends BlockEntity implements SlotStake {

    /** Cuộn cuối dừng khi còn ngần này tick quay. */
    public static final int REEL_STOP_TICKS = 22;
    /** Khoảng cách giữa 2 cuộn dừng liên tiếp (tick). */
    public static final int REEL_GAP_TICKS = 14;
    private static final int RESULT_TICKS = 60;

    private final int[] reels = {0, 1, 2};
    private int betIndex;       // con trỏ vào bảng mức cược trong config
    private int spinTicks;      // > 0: đang quay
    private int resultTicks;    // tick còn giữ kết quả trên màn hình
    private int lastWin;
    private int winSignal;      // số tick còn phát redstone tín hiệu thắng

    @Nullable private UUID lastPlayer; // ai quay lần này → thưởng khi dừng
    private int progressive;           // giá trị jackpot lũy tiến để hiển thị phía client

    @Nullable private UUID owner;      // chủ máy → ngân hàng của máy
    private String ownerName = "";

    // tự quay — số lượt còn, người đang tự quay, tick chờ tới lượt kế
    private int autoLeft;
    private int autoDelay;
    @Nullable private UUID autoPlayer;

    // Phía CLIENT: mốc bắt đầu quay (gameTime) — dựng animation độc lập với thời điểm gói sync tới.
    private long clientSpinStart = -1L;
    private long clientWinTime = -1L;   // gameTime lúc thắng (phía client)
    private long clientLeverTime = -1L; // gameTime lúc gạt cần (phía client) - cần gạt xuống rồi bung lên

    public SlotMachineBlockEntity(BlockPos pos, BlockState state) {
        super(ModContent.SLOT_MACHINE_BE.get(), pos, state);
    }

    // ── Truy vấn UI / renderer ──

    public int getBet() {
        int[] bets = CasinoConfig.slotBets();
        // floorMod guards against a betIndex left over from a longer bet list after the config
        // shrinks, or against a negative one.
        return bets[Math.floorMod(betIndex, bets.length)];
    }

    /** The stake of the spin (SlotStake): the selected bet, which cannot change while spinning. */
    @Override
    public int acceptedStake() { return getBet(); }

    /** Ticks the result stays on show (SlotStake). */
    @Override
    public int resultTicksLeft() { return resultTicks; }

    /** Con trỏ mức cược ĐANG CHỌN (vào CasinoConfig.slotBets). */
    public int getBetIndex() { return betIndex; }

    /** Số tick còn quay của CUỘN thứ {@code reel} (renderer animation quay ↔ dừng). */
    public int reelTicksLeft(int reel) {
        // Reel 2 stops first and reel 0 last: the stop point is 22 + 14 * (2 - reel), giving 50,
        // 36 and 22 remaining ticks for reels 0, 1 and 2. A positive result means that reel is
        // still turning.
        int stop = REEL_STOP_TICKS + REEL_GAP_TICKS * (2 - Math.floorMod(reel, 3));
        return spinTicks - stop;
    }

    /** Số tick còn quay (renderer animation). */
    public int getSpinTicks() { return spinTicks; }

    /** Thắng lần gần nhất (renderer hiện neon khi > 0). */
    public int getLastWin() { return lastWin; }

    /** Số lượt tự quay còn lại. */
    public int getAutoLeft() { return autoLeft; }

    /** Đang quay hay không. */
    public boolean isSpinning() { return spinTicks > 0; }

    /** Jackpot lũy tiến: server đọc thẳng quỹ chung, client dùng giá trị đã đồng bộ. */
    public int getProgressive() {
        if (level != null && !level.isClientSide && level.getServer() != null) {
            return CasinoData.get(level.getServer()).jackpot();
        }
        return progressive;
    }

    /** Khách vừa thắng → phát redstone. */
    public int getWinSignal() { return winSignal > 0 ? 15 : 0; }

    private void setWinSignal(int power) {
        winSignal = power;
        CasinoRewards.notifySignal(level, List.of(worldPosition, worldPosition.above()));
    }

    /**
     * Số cuộn vẫn đang quay ở thời điểm hiện tại — đồng bộ các mốc dừng (tick) với animation:
     * còn nhiều hơn 50 tick → cả 3, rồi 2, 1, 0.
     */
    public int spinningReels() {
        if (spinTicks <= 0) return 0;
        // The thresholds match reelTicksLeft, so the count drops at the same tick a reel's
        // animation stops.
        if (spinTicks > REEL_STOP_TICKS + 2 * REEL_GAP_TICKS) return 3;   // > 50 = cả 3 đang quay
        if (spinTicks > REEL_STOP_TICKS +     REEL_GAP_TICKS) return 2;   // (36, 50]
        if (spinTicks > REEL_STOP_TICKS) return 1;                        // (22, 36]
        return 0;
    }

    /** Giá trị cuộn (0..5). */
    public int getReel(int i) { return reels[Math.floorMod(i, reels.length)]; }

    /** Đặt chủ máy, dùng cho ngân hàng của máy. */
    public void setOwner(Player player) {
        this.owner = player.getUUID();
        this.ownerName = player.getGameProfile().getName();
        setChanged();
    }

    /** Ngân hàng của máy. */
    @Nullable
    private CasinoBank bank() {
        return CasinoBank.of(level, worldPosition, owner, ownerName);
    }

    /**
     * Thời gian từ lúc bắt đầu quay (tick + phần lẻ) — renderer dựng animation theo mốc gameTime
     * client tự bắt. Không quay = -1.
     */
    public float clientSpinElapsed(float partialTick) {
        if (level == null || clientSpinStart < 0) return -1f;
        float t = level.getGameTime() - clientSpinStart + partialTick;
        // Once the elapsed time reaches SPIN_TOTAL_TICKS the spin counts as over, even if no sync
        // with spinTicks = 0 has arrived yet.
        return t >= SPIN_TOTAL_TICKS ? -1f : t;
    }

    /** Tick (tính từ lúc bắt đầu quay) mà cuộn dừng. */
    public static int reelStopTick(int reel) {
        // Same stop points measured from the start of the spin: with 64 total ticks, reels 0, 1
        // and 2 stop at ticks 42, 28 and 14.
        return SPIN_TOTAL_TICKS - (REEL_STOP_TICKS + REEL_GAP_TICKS * (2 - Math.floorMod(reel, 3)));
    }

    /**
     * Tick client từ lúc thắng — hiệu ứng chỉ hiện lúc vòng THẮNG. Thua/không quay = -1.
     * Mốc gameTime tự bắt như clientSpinElapsed.
     */
    public float clientSinceWin(float partialTick) {
        if (level == null || clientWinTime < 0 || lastWin <= 0) return -1f;
        return level.getGameTime() - clientWinTime + partialTick;
    }

    /**
     * Tick từ lúc gạt cần (bất kể thắng/thua) — cần gạt xuống rồi bung lên mỗi lần quay.
     * Quá 20 tick hoặc không quay = -1.
     */
    public float clientSinceLever(float partialTick) {
        if (level == null || clientLeverTime < 0) return -1f;
        float t = level.getGameTime() - clientLeverTime + partialTick;
        return t > 20 ? -1f : t;
    }

    /** Tổng thời gian quay (tick). */
    public static final int SPIN_TOTAL_TICKS = 64;

    // ── Vòng đời ──

    public void serverTick() {
        if (level == null || level.isClientSide) return;
        // The redstone level is pushed to neighbours only on the tick the countdown reaches zero,
        // not on every tick.
        if (winSignal > 0 && --winSignal == 0) {
            setWinSignal(0);
        }
        if (resultTicks > 0) {
            resultTicks--;
            if (resultTicks == 0) {
                lastWin = 0;
                sync();
            }
        }
        // Mỗi 40 tick cập nhật quỹ jackpot chung; chỉ sync khi giá trị hiển thị đã đổi.
        if (level.getServer() != null && level.getGameTime() % 40 == 0) {
            var data = CasinoData.get(level.getServer());
            data.tick();
            if (data.jackpot() != progressive) sync();
        }
        if (spinTicks <= 0) {
            // rảnh: tới lượt ở chế độ tự quay thì quay tiếp
            if (autoLeft > 0 && --autoDelay <= 0) autoSpin();
            return;
        }

        // Đúng lúc cuộn nào vừa dừng → âm cú "tạch" (trầm dần khi càng ít cuộn còn quay).
        int before = spinningReels();
        spinTicks--;
        int now = spinningReels();
        if (now < before) {
            level.playSound(null, worldPosition, SoundEvents.NOTE_BLOCK_HAT.value(),
                    SoundSource.BLOCKS, 0.6f, 1.0f + now * 0.2f);
            sync();
        }

        // This runs only on the transition to zero, because the early return above skips idle
        // ticks.
        if (spinTicks == 0) finishSpin();
    }

    // ── Tương tác ──

    /** MENU đổi cược: nhận mức cược trực tiếp. */
    public void setBet(ServerPlayer player, int index) {
        if (isSpinning()) return;
        betIndex = Math.floorMod(index, CasinoConfig.slotBets().length);
        setChanged();
        sync();
    }

    /** Vòng qua các mức cược trong config. */
    public void cycleBet(ServerPlayer player) {
        if (isSpinning()) return;
        // Plain % here assumes betIndex is already non-negative, which setBet's floorMod and the
        // default 0 ensure.
        betIndex = (betIndex + 1) % CasinoConfig.slotBets().length;
        player.displayClientMessage(Component.translatable("msg.kirriscasino.slot_bet", getBet()), true);
        setChanged();
        sync();
    }

    /**
     * Bật/tắt CHẾ ĐỘ TỰ QUAY ({@link #AUTO_SPINS} lượt) — bấm lần nữa để dừng. Lượt đầu quay ngay
     * nếu máy rảnh.
     */
    public void toggleAuto(ServerPlayer player) {
        if (autoLeft > 0) {
            stopAuto();
            player.displayClientMessage(Component.translatable("msg.kirriscasino.slot_auto_off"), true);
            return;
        }
        autoLeft = AUTO_SPINS;
        autoPlayer = player.getUUID();
        autoDelay = 0;
        player.displayClientMessage(Component.translatable("msg.kirriscasino.slot_auto_on", AUTO_SPINS), true);
        if (!isSpinning()) {
            autoSpin();
        } else {
            sync();
        }
    }

    /** Số lượt mỗi lần bật tự quay. */
    public static final int AUTO_SPINS = 10;

    /** Một lượt tự quay - người chơi offline hoặc đi xa quá 5 khối thì DỪNG. */
    private void autoSpin() {
        // A missing autoPlayer, or a player who is not a ServerPlayer in this level, counts as
        // gone.
        var player = autoPlayer != null && level.getPlayerByUUID(autoPlayer) instanceof ServerPlayer p
                ? p : null;
        if (player == null
                || player.distanceToSqr(worldPosition.getX() + 0.5,
                        worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5) > 25) {
            stopAuto();
            return;
        }
        play(player);
        // play() sends its own refusal message. A spin that did not start is the only sign of
        // failure here.
        if (!isSpinning()) {        // không đủ xu / bị từ chối → dừng luôn
            stopAuto();
            return;
        }
        autoLeft--;
        sync();
    }

    private void stopAuto() {
        autoLeft = 0;
        autoPlayer = null;
        sync();
    }

    /**
     * Quay. Cược = currency() x mức cược, trả bằng item CẦM TAY chính.
     */
    public void play(ServerPlayer player) {
        if (level == null || level.isClientSide) return;
        if (isSpinning()) {
            player.displayClientMessage(Component.translatable("msg.kirriscasino.slot_busy"), true);
            return;
        }
        int bet = getBet();
        Item mat = material();
        ItemStack held = player.getMainHandItem();
        if (held.getItem() != mat || held.getCount() < bet) {
            player.displayClientMessage(Component.translatable(
                    "msg.kirriscasino.slot_needs", bet, mat.getDescription()), true);
            return;
        }
        // Ngân hàng phải gánh được mức thưởng lớn nhất (3 cuộn 5) cộng luck rồi MỚI thu cược.
        CasinoBank bank = bank();
        if (bank != null) {
            // The largest possible payout, three 5s, is scaled by the bet plus the luck
            // percentage. For example, multiplier 50, bet 4 and luck 20% give 200 + 40 = 240. The
            // check asks for one more than that.
            int worst = SlotReels.triplePayout(5, CasinoConfig.SLOT_JACKPOT.get()) * bet;
            worst += worst * CasinoConfig.LUCK_BONUS_PERCENT.get() / 100;
            if (!bank.covers(new ItemStack(mat), worst + 1)) {
                bank.refuse(player);
                return;
            }
        }
        // giới hạn cược (xem CasinoLimits)
        if (!CasinoLimits.allow(player, bet)) return;

        held.shrink(bet);
        // gom cược vào ngân hàng (máy có chủ)
        if (bank != null) bank.deposit(level, new ItemStack(mat), bet);

        lastPlayer = player.getUUID();

        // ĐÓNG GÓP jackpot lũy tiến - một phần cược vào quỹ jackpot chung.
        if (level.getServer() != null) {
            CasinoData.get(level.getServer()).addToJackpot(
                    (long) bet * 10 * CasinoConfig.SLOT_PROGRESSIVE_PERCENT.get());
        }

        // The result is decided now, at the pull. Clients get the final faces in the first sync
        // and only animate towards them.
        for (int i = 0; i < reels.length; i++)
            reels[i] = SlotReels.spinOne(level.getRandom());
        spinTicks = SPIN_TOTAL_TICKS;   // bắt đầu quay
        lastWin = 0;
        resultTicks = 0;

        level.playSound(null, worldPosition, SoundEvents.NOTE_BLOCK_BASEDRUM.value(),
                SoundSource.BLOCKS, 0.7f, 1.4f);
        setChanged();
        sync();
    }

    private void finishSpin() {
        int multiply = SlotReels.payoutMultiplier(reels[0], reels[1], reels[2],
                CasinoConfig.SLOT_JACKPOT.get());
        int bet = getBet();
        Item mat = material();
        lastWin = multiply * bet;
        resultTicks = RESULT_TICKS;

        // If the player who pulled has left, the payout goes to the closest ServerPlayer within 4
        // blocks. If there is none, it drops on top of the machine.
        ServerPlayer winner = lastPlayer != null && level.getPlayerByUUID(lastPlayer) instanceof ServerPlayer p
                ? p : nearestPlayer();
        // luck cộng thêm vào mức thưởng (trước jackpot chung).
        lastWin += CasinoRewards.luckBonus(winner, lastWin);

        CasinoBank bank = bank();                   // thưởng rút từ ngân hàng máy
        if (bank != null && lastWin > 0) {
            int paid = bank.withdraw(new ItemStack(mat), lastWin);
            if (paid < lastWin && winner != null)   // thiếu vốn -> trả dở có báo
                winner.displayClientMessage(Component.translatable("msg.kirriscasino.bank_empty"), false);
            // The bank may pay less than was won. lastWin is lowered to what was actually paid
            // before the jackpot pool is added.
            lastWin = paid;
        }

        // jackpot 3 cuộn 5 - rút TOÀN BỘ quỹ chung, trước khi phát thưởng
        boolean allSevens = reels[0] == 5 && reels[1] == 5 && reels[2] == 5;
        if (allSevens && level.getServer() != null) {
            // takeJackpot empties the shared pool. The pot is paid on top and is not drawn from
            // this machine's bank.
            int pot = CasinoData.get(level.getServer()).takeJackpot();
            if (pot > 0) {
                lastWin += pot;
                level.getServer().getPlayerList().broadcastSystemMessage(
                        Component.translatable("msg.kirriscasino.slot_progressive",
                                winner == null ? Component.literal("?") : winner.getDisplayName(), pot)
                        .withStyle(ChatFormatting.GOLD), false);
            }
            // thành tựu JACKPOT
            CasinoRewards.grant(winner, "slots_jackpot");
        }

        if (lastWin > 0) {
            CasinoRewards.recordWin(winner, "slots",
                    new ItemStack(mat), lastWin);
            setWinSignal(30);
            int left = lastWin;
            // Pays out in stacks of at most 64 so no ItemStack goes over a normal stack size.
            while (left > 0) {
                ItemStack give = new ItemStack(mat, Math.min(64, left));
                left -= give.getCount();
                if (winner != null) Platform.get().giveOrDrop(winner, give);
                else Containers.dropItemStack(level,
                        worldPosition.getX() + 0.5, worldPosition.getY() + 1, worldPosition.getZ() + 0.5, give);
            }
            if (winner != null) {
                winner.displayClientMessage(
                        Component.translatable("msg.kirriscasino.slot_win", lastWin), true);
            }
            level.playSound(null, worldPosition, SoundEvents.PLAYER_LEVELUP,
                    SoundSource.BLOCKS, 0.8f, multiply >= 12 ? 1.5f : 1.1f);

            // hiệu ứng ăn mừng ở MẶT máy theo mức thưởng
            Direction facing = getBlockState().getValue(SlotMachineBlock.FACING);
            CasinoFx.celebrate(level, Vec3.atBottomCenterOf(worldPosition)
                            .add(facing.getStepX() * 0.55, 1.3, facing.getStepZ() * 0.55),
                    new ItemStack(mat), lastWin, bet);
        } else {
            level.playSound(null, worldPosition, SoundEvents.NOTE_BLOCK_BASS.value(),
                    SoundSource.BLOCKS, 0.6f, 0.8f);
        }

        CasinoRewards.recordRound(winner, "slots", bet, lastWin);

        // Without a bank, the whole stake was never deposited. Only the house edge, bet - lastWin,
        // goes to the safe, and a win of at least the bet sends nothing.
        if (bank == null && lastWin < bet) {        // máy không có ngân hàng: chênh lệch chảy về két
            CasinoSafe.collect(level, worldPosition, owner,
                    new ItemStack(mat), bet - lastWin);
        }
        // tự quay: thắng → chờ lâu hơn trước lượt kế, thua → chờ 14 tick
        autoDelay = lastWin > 0 ? 40 : 14;
        setChanged();
        sync();
    }

    /**
     * Tiền cược: ưu tiên CasinoMaterials.currency(); không có thì đọc config SLOT_MATERIAL.
     * Parse sai/không có -> iron.
     */
    public static Item currency() {
        Item fixed = CasinoMaterials.currency();
        if (fixed != null) return fixed;
        var id = ResourceLocation.tryParse(CasinoConfig.SLOT_MATERIAL.get());
        if (id == null) return Items.IRON_INGOT;
        if (!BuiltInRegistries.ITEM.containsKey(id)) return Items.IRON_INGOT;
        var item = BuiltInRegistries.ITEM.get(id);
        // An id that parses and is registered can still map to air, and air falls back to iron as
        // well.
        return item == Items.AIR ? Items.IRON_INGOT : item;
    }

    /** This machine's stake and payout: the one material of its configurator filter, else {@link #currency()}. */
    private Item material() {
        List<String> filter = CasinoMaterials.filterAt(level, worldPosition);
        Item item = filter == null || filter.isEmpty() ? null : CasinoMaterials.parseItem(filter.get(0));
        return item != null ? item : currency();
    }

    @Nullable
    private ServerPlayer nearestPlayer() {
        if (level == null) return null;
        AABB box = new AABB(worldPosition).inflate(4);
        ServerPlayer best = null;
        double bestDistance = Double.MAX_VALUE;
        for (ServerPlayer p : level.getEntitiesOfClass(ServerPlayer.class, box)) {
            double d = p.distanceToSqr(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5,
                    worldPosition.getZ() + 0.5);
            if (d < bestDistance) {
                bestDistance = d;
                best = p;
            }
        }
        return best;
    }

    // ── Đồng bộ ──

    public void sync() {
        if (level == null || level.isClientSide) return;
        // Ghi nhớ quỹ jackpot hiện tại để serverTick biết khi nào cần sync lại.
        this.progressive = getProgressive();
        // Identical old and new states only trigger a block-entity data packet to clients. No
        // neighbour or shape update happens.
        level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }

    private void write(CompoundTag tag) {
        tag.putInt("Bet", betIndex);
        tag.putInt("Spin", spinTicks);
        tag.putInt("Result", resultTicks);
        tag.putInt("Win", lastWin);
        tag.putIntArray("Reels", reels);
        tag.putInt("Auto", autoLeft);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        write(tag);
        if (owner != null) {
            tag.putUUID("Owner", owner);
            tag.putString("OwnerName", ownerName);
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        int prevSpin = spinTicks, prevWin = lastWin;
        betIndex = tag.getInt("Bet");
        spinTicks = tag.getInt("Spin");
        resultTicks = tag.getInt("Result");
        lastWin = tag.getInt("Win");
        // tự quay: client dùng số lượt đồng bộ về; autoPlayer/Delay chỉ là logic server
        if (level != null && level.isClientSide) autoLeft = tag.getInt("Auto");
        if (tag.hasUUID("Owner")) {
            owner = tag.getUUID("Owner");
            ownerName = tag.getString("OwnerName");
        }

        // Client: bắt mốc bắt đầu quay / gạt cần / khoảnh khắc thắng cho animation.
        if (level != null && level.isClientSide) {
            long gt = level.getGameTime();
            // A new start is only taken on the edge from idle to spinning, or when none was ever
            // recorded. Syncs sent during the spin as each reel stops must not reset the
            // animation.
            if (spinTicks > 0 && (prevSpin <= 0 || clientSpinStart < 0)) {
                // Back-dates the start by the ticks already spent, so a client that joins mid-spin
                // still shows the reels at the right point. For example, spinTicks 40 gives a
                // start 24 ticks before now.
                clientSpinStart = gt - (SPIN_TOTAL_TICKS - spinTicks);
                // The lever only animates when the packet arrives within two ticks of the pull, so
                // joining late does not replay the lever.
                if (spinTicks >= SPIN_TOTAL_TICKS - 2) clientLeverTime = gt;   // vừa gạt cần
            } else if (spinTicks <= 0) {
                clientSpinStart = -1;
            }
            // The win moment is set only on the change from no win to a win. Repeated syncs while
            // the result is showing keep the original time.
            if (lastWin > 0 && prevWin <= 0) clientWinTime = gt;
        }
        // Quỹ jackpot chỉ có trong update tag gửi client.
        if (tag.contains("Pool")) progressive = tag.getInt("Pool");
        int[] r = tag.getIntArray("Reels");
        // A shorter or missing array only overwrites the reels it covers, and the rest keep their
        // current faces.
        for (int i = 0; i < reels.length && i < r.length; i++) {
            // giữ giá trị cuộn trong 0..5
            reels[i] = Math.floorMod(r[i], 6);
        }
    }

    public String getOwnerName() {
        return owner == null ? "" : ownerName;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Đi kèm cả quỹ jackpot cho client.
        CompoundTag tag = new CompoundTag();
        write(tag);
        // Only the client-bound tag carries the pool. saveAdditional leaves it out so the shared
        // value is not stored on each machine.
        tag.putInt("Pool", getProgressive());
        if (owner != null) {
            tag.putUUID("Owner", owner);
            tag.putString("OwnerName", ownerName);
        }
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
