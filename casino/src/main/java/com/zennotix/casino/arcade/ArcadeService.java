/*
 * Runs the server side of an arcade machine: handle checks the player's distance and the block
 * entity, then dispatches to play, pick or cashOut. Games 0 to 2 settle in one request: play takes
 * the stake, draws the outcome, sends it at once and pays it after the animation through payLater
 * and deliver. Games 3 and 4 keep a Session per player in SESSIONS; play creates it, each pick
 * advances or ends it, and cashOut or lose closes it. The machine's bank, when present, must cover
 * the largest possible payout before the stake is taken and again before each step. Without a
 * bank, lost stakes go to the owner's safe instead.
 */
package com.zennotix.casino.arcade;

import com.zennotix.casino.block.entity.ArcadeMachineBlockEntity;
import com.zennotix.casino.config.CasinoConfig;
import com.zennotix.casino.economy.CasinoBank;
import com.zennotix.casino.economy.CasinoMaterials;
import com.zennotix.casino.economy.CasinoSafe;
import com.zennotix.casino.game.Arcade;
import com.zennotix.casino.net.C2SArcadePacket;
import com.zennotix.casino.net.ModNetwork;
import com.zennotix.casino.net.S2CArcadePacket;
import com.zennotix.casino.platform.Platform;
import com.zennotix.casino.util.CasinoFx;
import com.zennotix.casino.util.CasinoLimits;
import com.zennotix.casino.util.CasinoRewards;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Logique serveur d'une borne d'arcade. Les jeux avec interactions en cours de manche (mines,
 * haut/bas) tiennent une session entre plusieurs requetes.
 */
public final class ArcadeService {
    /**
     * Squared distance, so the player must be within 8 blocks of the machine's centre.
     */
    private static final double MAX_DISTANCE_SQR = 64D;

    /**
     * Manche en cours (mines / haut-bas). {@code bet} est la mise de la manche.
     */
    private static final class Session {
        /**
         * Identifies the machine that owns the session; pick and cashOut ignore requests coming
         * from any other machine.
         */
        final BlockPos pos;
        final int game;
        final int bet;
        /**
         * A single item copy of the staked material, used as the template for every payout stack.
         */
        final ItemStack material;
        // mines
        int mines;
        /**
         * Bit mask over the 25 cells (bits 0 to 24); a set bit marks a mine.
         */
        int layout;
        /**
         * Bit mask of cells already uncovered safely; its bit count is the number of successful
         * picks.
         */
        int revealed;
        // haut/bas
        int card;
        /**
         * Card shown before the current one; -1 until the first guess.
         */
        int previous = -1;
        // commun : multiplicateur courant en %, nombre de tours reussis
        int mult = 100;
        int steps;

        Session(BlockPos pos, int game, int bet, ItemStack material) {
            this.pos = pos;
            this.game = game;
            this.bet = bet;
            this.material = material;
        }
    }

    /**
     * Keyed by player, so a player holds at most one session at a time, whichever machine it is
     * on.
     */
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();

    private ArcadeService() {
    }

    /**
     * Libere l'eventuelle session liee a ce joueur, sans remboursement de la mise.
     */
    public static void forget(UUID player) {
        // The stake was already removed from the hand and banked when the session started, so
        // dropping it here forfeits that stake without recording a round.
        SESSIONS.remove(player);
    }

    public static void handle(ServerPlayer player, C2SArcadePacket packet) {
        // Spectators and players more than 8 blocks from the machine are ignored without a reply.
        if (player.isSpectator() || player.distanceToSqr(Vec3.atCenterOf(packet.pos())) > MAX_DISTANCE_SQR) {
            return;
        }
        if (!(player.level().getBlockEntity(packet.pos()) instanceof ArcadeMachineBlockEntity machine)) {
            return;
        }
        int game = packet.game();
        // Action 0 starts a game, 1 is a pick within a session, 2 cashes out; other values do
        // nothing.
        switch (packet.action()) {
            case 0 -> play(player, machine, game, packet.amount(), packet.param());
            case 1 -> pick(player, machine, packet.param());
            case 2 -> cashOut(player, machine);
            default -> {
            }
        }
    }

    // --- PLAY ---

    private static void play(ServerPlayer player, ArcadeMachineBlockEntity machine, int game, int requested, int param) {
        // Only games 0 to 4 exist; other indices are dropped before any stake is taken.
        if (game < 0 || game >= 5) {
            return;
        }
        // Toute mise en cours est perdue si le joueur relance autre chose : une seule session a la fois.
        Session previous = SESSIONS.remove(player.getUUID());
        // An abandoned session is scored as a loss only if its machine still exists; otherwise it
        // is simply discarded.
        if (previous != null
                && player.level().getBlockEntity(previous.pos) instanceof ArcadeMachineBlockEntity previousMachine) {
            lose(player, previousMachine, previous);
        }
        // Bet is clamped to 1 and the configured maximum, e.g. a request of 0 becomes 1.
        int bet = Math.max(1, Math.min(requested, CasinoConfig.ARCADE_MAX_BET.get().intValue()));
        // Game 0 uses param as the number of balls (1 to 10), each costing one bet, so 10 balls at
        // bet 5 take 25... correction: take 50 items.
        int riskUnits = game == 0 ? Math.max(1, Math.min(10, param)) : 1;
        // Multiplicateur maximal possible (en %), pour verifier que la banque couvre le gain.
        int riskMult = switch (game) {
            // The other games use fixed percentages; game 2 uses the player's target, clamped to
            // 110 to 10000 percent.
            case 0 -> Arcade.PLINKO_MULT[0];
            case 1 -> 194;
            case 2 -> Math.max(110, Math.min(10000, param));
            default -> 200;
        };
        // Stake is the bet times the ball count; an empty result means take refused and already
        // told the player why.
        ItemStack material = take(player, machine, bet * riskUnits, riskMult);
        if (material.isEmpty()) {
            return;
        }
        RandomSource rng = player.level().getRandom();
        BlockPos pos = machine.getBlockPos();
        switch (game) {
            case 0 -> {
                // Packet layout is the ball count followed by a path, bin and percent triple per
                // ball.
                int[] data = new int[1 + riskUnits * 3];
                data[0] = riskUnits;
                double total = 0;
                for (int ball = 0; ball < riskUnits; ball++) {
                    int path = Arcade.plinkoPath(rng);
                    int bin = Arcade.plinkoBin(path);
                    data[1 + ball * 3] = path;
                    data[2 + ball * 3] = bin;
                    data[3 + ball * 3] = Arcade.PLINKO_MULT[bin];
                    // Exact amounts are summed across balls and rounded once, so per-ball
                    // fractions are not lost.
                    total += bet * (Arcade.PLINKO_MULT[bin] / 100.0);
                }
                int payout = roll(player, total);
                send(player, pos, game, 1, data, bet * riskUnits, payout, material);
                // Result percent is the payout over the total stake, e.g. 45 returned on 3 balls
                // of 10 gives 150.
                payLater(player, machine, game, material, bet * riskUnits, payout, payout * 100 / Math.max(1, bet * riskUnits), Arcade.animSeconds(game, riskUnits, 0));
            }
            case 1 -> {
                // Any param other than 1 counts as choice 0.
                int choice = param == 1 ? 1 : 0;
                int side = rng.nextInt(2);
                // A correct call pays 194 percent: bet 10 gives 19.4, rounded to 19 or 20 by roll.
                int payout = roll(player, bet * (((side == choice) ? 194 : 0) / 100.0));
                send(player, pos, game, 1, new int[]{choice, side}, bet, payout, material);
                payLater(player, machine, game, material, bet, payout, payout * 100 / Math.max(1, bet), Arcade.animSeconds(game, 1, 0));
            }
            case 2 -> {
                int mult = riskMult;
                int crash = Arcade.limboCrash(rng);
                // Wins when the drawn crash value reaches the target, paying the target percent,
                // e.g. target 250 on bet 4 pays 10.
                int payout = roll(player, bet * ((crash >= mult ? mult : 0) / 100.0));
                send(player, pos, game, 1, new int[]{mult, crash}, bet, payout, material);
                payLater(player, machine, game, material, bet, payout, crash >= mult ? mult : 0, Arcade.animSeconds(game, 1, crash));
            }
            case 3 -> {
                Session session = new Session(pos, game, bet, material);
                // Mine count is clamped to 1 to 10, leaving 15 to 24 safe cells.
                session.mines = Math.max(1, Math.min(10, param));
                session.layout = Arcade.minesLayout(rng, session.mines);
                SESSIONS.put(player.getUUID(), session);
                machine.showPlaying(game);
                sendState(player, session);
            }
            case 4 -> {
                Session session = new Session(pos, game, bet, material);
                session.card = Arcade.hiloCard(rng);
                SESSIONS.put(player.getUUID(), session);
                machine.showPlaying(game);
                sendState(player, session);
            }
            default -> {
            }
        }
    }

    // --- PICK (mines & haut/bas) ---

    private static void pick(ServerPlayer player, ArcadeMachineBlockEntity machine, int choice) {
        Session session = SESSIONS.get(player.getUUID());
        if (session == null || !session.pos.equals(machine.getBlockPos())) {
            return;
        }
        RandomSource rng = player.level().getRandom();
        if (session.game == 3) {
            // Out-of-range cells and cells already uncovered are ignored without a reply.
            if (choice < 0 || choice >= 25 || (session.revealed & (1 << choice)) != 0) {
                return;
            }
            // Hitting a mine removes the session before lose, and the final packet reveals the
            // whole layout and the cell picked.
            if ((session.layout & (1 << choice)) != 0) {
                SESSIONS.remove(player.getUUID());
                lose(player, machine, session);
                send(player, session.pos, session.game, 3,
                        new int[]{session.mines, session.revealed, session.mult, 0, session.layout, choice},
                        session.bet, 0, session.material);
                return;
            }
            // Percent the player would hold after this pick, from the mine count and the next
            // safe-pick count.
            int nextMult = Arcade.minesMult(session.mines, Integer.bitCount(session.revealed) + 1);
            // If the bank cannot cover the next step, the player is cashed out at the current
            // percent instead. With nothing uncovered yet, cashOut does nothing and the pick is
            // dropped.
            if (!covers(machine, session, nextMult)) {
                cashOut(player, machine);
                return;
            }
            session.revealed |= 1 << choice;
            session.mult = nextMult;
            player.level().playSound(null, session.pos, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 0.7F,
                    1.0F + Integer.bitCount(session.revealed) * 0.05F);
            // Once every safe cell is uncovered (25 minus mines), the session is cashed out
            // automatically.
            if (Integer.bitCount(session.revealed) >= 25 - session.mines) {
                cashOut(player, machine);
            } else {
                sendState(player, session);
            }
            return;
        }
        if (session.game != 4) {
            return;
        }
        // haut/bas : choice == 1 => plus haut
        boolean higher = choice == 1;
        // A guess with no chance of success is ignored, leaving the session unchanged.
        double chance = Arcade.hiloChance(session.card, higher);
        if (chance <= 0) {
            return;
        }
        int draw = Arcade.hiloCard(rng);
        // Comparisons are strict, so drawing the same card value loses either guess.
        boolean correct = higher ? draw > session.card : draw < session.card;
        // The card pair is updated before the check so the loss packet can show both cards.
        session.previous = session.card;
        session.card = draw;
        if (!correct) {
            SESSIONS.remove(player.getUUID());
            lose(player, machine, session);
            send(player, session.pos, session.game, 3,
                    new int[]{session.card, session.mult, session.steps, session.previous, 0},
                    session.bet, 0, session.material);
            return;
        }
        // The percent grows by hiloStep for the odds just beaten and is capped at 100000, i.e.
        // 1000x.
        session.mult = Math.min(Arcade.hiloStep(session.mult, chance), 100000);
        session.steps++;
        player.level().playSound(null, session.pos, SoundEvents.NOTE_BLOCK_CHIME.value(), SoundSource.BLOCKS, 0.7F,
                0.8F + Math.min(1.2F, session.steps * 0.12F));
        if (!covers(machine, session, session.mult * 3)) {
            // On encaisse automatiquement des que la banque ne couvre plus trois fois le multiplicateur courant.
            cashOut(player, machine);
        } else {
            sendState(player, session);
        }
    }

    // --- CASHOUT ---

    private static void cashOut(ServerPlayer player, ArcadeMachineBlockEntity machine) {
        Session session = SESSIONS.get(player.getUUID());
        if (session == null || !session.pos.equals(machine.getBlockPos())) {
            return;
        }
        // A session with no safe pick or correct guess cannot be cashed out; the request is
        // ignored and the session stays open.
        boolean started = session.game == 3 ? session.revealed != 0 : session.steps > 0;
        if (!started) {
            return;
        }
        SESSIONS.remove(player.getUUID());
        int payout = settle(player, machine, session.material, session.bet, session.mult);
        machine.showResult(session.game, session.mult);
        // The fifth field of the game 4 data is 1 here and 0 in the loss packet; the game 3 data
        // uses -1 where a loss names the mine hit.
        int[] data = session.game == 3
                ? new int[]{session.mines, session.revealed, session.mult, 0, session.layout, -1}
                : new int[]{session.card, session.mult, session.steps, session.previous, 1};
        send(player, session.pos, session.game, 3, data, session.bet, payout, session.material);
    }

    // --- commun ---

    /**
     * Prend la mise en main et v\u00e9rifie qu'on peut payer le gain maximal possible apr\u00e8s.
     */
    private static ItemStack take(ServerPlayer player, ArcadeMachineBlockEntity machine, int requested, int riskMult) {
        ItemStack held = player.getMainHandItem();
        // Only a non-empty main-hand stack of an accepted material can be staked.
        if (held.isEmpty() || !CasinoMaterials.isAccepted(held, machine.getLevel(), machine.getBlockPos())) {
            player.displayClientMessage(Component.translatable("msg.kirriscasino.not_accepted"), true);
            return ItemStack.EMPTY;
        }
        if (held.getCount() < requested) {
            player.displayClientMessage(Component.translatable("msg.kirriscasino.arcade_short", requested), true);
            return ItemStack.EMPTY;
        }
        CasinoBank bank = machine.bank();
        // The bank must hold at least one more than the largest payout this stake could produce.
        if (bank != null && !bank.covers(held, Arcade.payout(requested, riskMult) + 1)) {
            bank.refuse(player);
            return ItemStack.EMPTY;
        }
        if (!CasinoLimits.allow(player, requested)) {
            return ItemStack.EMPTY;
        }
        // The template is taken before shrink, so it keeps the item even when the whole stack is
        // staked.
        ItemStack material = held.copyWithCount(1);
        held.shrink(requested);
        if (bank != null) {
            // With a bank the stake is deposited into it; without one it just leaves the hand, and
            // losses are later sent to the safe.
            bank.deposit(player.level(), material, requested);
        }
        return material;
    }

    private static boolean covers(ArcadeMachineBlockEntity machine, Session session, int targetMult) {
        CasinoBank bank = machine.bank();
        // With no bank attached every target counts as covered.
        return bank == null || bank.covers(session.material, Arcade.payout(session.bet, targetMult) + 1);
    }

    /** Paie le multiplicateur courant d'une session. */
    private static int settle(ServerPlayer player, ArcadeMachineBlockEntity machine, ItemStack material, int bet, int mult) {
        // Converts percent to an exact amount, e.g. bet 8 at 275 percent is 22.0.
        return settleExact(player, machine, material, bet, bet * (mult / 100.0));
    }

    private static int settleExact(ServerPlayer player, ArcadeMachineBlockEntity machine, ItemStack material, int bet,
                                   double exact) {
        return deliver(player, machine, material, bet, roll(player, exact));
    }

    /**
     * Conversion d'un gain exact (double) en sortie entiere. On arrondit de facon probabiliste plutot
     * que de tronquer : l'esperance du tirage equivaut au gain exact.
     */
    private static int roll(ServerPlayer player, double exactPayout) {
        int floor = (int) Math.floor(exactPayout);
        // The fractional part is the chance of rounding up: 19.4 yields 20 with probability 0.4,
        // else 19.
        if (player.level().getRandom().nextDouble() < exactPayout - floor) {
            floor++;
        }
        return floor;
    }

    /**
     * Tire le resultat maintenant, l'affiche a la borne puis encaisse au terme de l'animation.
     * {@link #deliver} verifie elle-meme la presence du joueur.
     */
    private static void payLater(ServerPlayer player, ArcadeMachineBlockEntity machine, int game,
                                 ItemStack material, int bet, int payout, int resultMult, float seconds) {
        // Results are already drawn and sent; the delay of seconds times 20 ticks only holds the
        // payout until the animation ends.
        machine.showPlaying(game);
        machine.later(Math.round(seconds * 20), () -> {
            deliver(player, machine, material, bet, payout);
            machine.showResult(game, resultMult);
        });
    }

    /** Paie la sortie tiree via la banque, verse la perte au coffre sans banque, puis enregistre la manche. */
    private static int deliver(ServerPlayer player, ArcadeMachineBlockEntity machine, ItemStack material,
                               int bet, int payout) {
        CasinoBank bank = machine.bank();
        // A bank may grant less than the amount drawn; the player is told and receives only what
        // was granted.
        if (bank != null && payout > 0) {
            int granted = bank.withdraw(material, payout);
            if (granted < payout) {
                player.displayClientMessage(Component.translatable("msg.kirriscasino.bank_empty"), false);
            }
            payout = granted;
        }
        // Without a bank the lost part of the stake goes to the owner's safe, e.g. bet 10 and
        // payout 4 sends 6.
        if (bank == null && payout < bet) {
            CasinoSafe.collect(player.level(), machine.getBlockPos(), machine.getOwner(),
                    material, bet - payout);
        }
        int remaining = payout;
        // Payout is split into stacks of at most the item's maximum size, e.g. 150 with a cap of
        // 64 gives 64, 64 and 22.
        int cap = Math.max(1, material.getMaxStackSize());
        while (remaining > 0) {
            ItemStack stack = material.copyWithCount(Math.min(cap, remaining));
            remaining -= stack.getCount();
            // If the player has left, stacks are dropped on top of the machine instead.
            if (!player.isRemoved() && !player.hasDisconnected()) {
                Platform.get().giveOrDrop(player, stack);
            } else {
                Containers.dropItemStack(machine.getLevel(), machine.getBlockPos().getX() + 0.5,
                        machine.getBlockPos().getY() + 1.0, machine.getBlockPos().getZ() + 0.5, stack);
            }
        }
        if (payout > bet) {
            CasinoRewards.recordWin(player, "arcade", material, payout - bet);
            // Celebration effects need a payout of at least three times the bet.
            if (payout >= bet * 3) {
                CasinoFx.celebrate(player.level(),
                        Vec3.atCenterOf(machine.getBlockPos()).add(0, 0.8, 0), material, payout, bet);
            }
        }
        CasinoRewards.recordRound(player, "arcade", bet, payout);
        player.level().playSound(null, machine.getBlockPos(),
                payout > bet ? SoundEvents.PLAYER_LEVELUP
                        : payout > 0 ? SoundEvents.EXPERIENCE_ORB_PICKUP : SoundEvents.NOTE_BLOCK_BASS.value(),
                SoundSource.BLOCKS, 0.6F, payout > bet ? 1.3F : 0.9F);
        return payout;
    }

    private static void lose(ServerPlayer player, ArcadeMachineBlockEntity machine, Session session) {
        // Sessions hold only a bet, so without a bank the whole bet goes to the safe; with a bank
        // it stays deposited.
        if (machine.bank() == null) {
            CasinoSafe.collect(player.level(), machine.getBlockPos(), machine.getOwner(),
                    session.material, session.bet);
        }
        CasinoRewards.recordRound(player, "arcade", session.bet, 0);
        machine.showResult(session.game, 0);
        player.level().playSound(null, session.pos, SoundEvents.FIREWORK_ROCKET_BLAST, SoundSource.BLOCKS, 0.5F, 0.7F);
    }

    private static void sendState(ServerPlayer player, Session session) {
        // For game 3 the fourth field previews the percent the next safe pick would reach.
        int[] data = session.game == 3
                ? new int[]{session.mines, session.revealed, session.mult,
                Arcade.minesMult(session.mines, Integer.bitCount(session.revealed) + 1)}
                : new int[]{session.card, session.mult, session.steps, session.previous};
        send(player, session.pos, session.game, 2, data, session.bet, 0, session.material);
    }

    /**
     * Kind 1 carries an instant result, 2 a session state and 3 a session's final outcome.
     */
    private static void send(ServerPlayer player, BlockPos pos, int game, int kind, int[] data,
                             int bet, int payout, @Nullable ItemStack material) {
        ModNetwork.sendToPlayer(new S2CArcadePacket(pos, game, kind, data, bet, payout,
                material == null ? ItemStack.EMPTY : material), player);
    }

}
