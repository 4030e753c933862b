/*
 * Plays server-side effects. celebrate scales particles, a client chime packet and sounds by how
 * large the prize is against the stake. The dealerGesture methods turn a gesture into a block
 * event on a dealer table. Every method returns early unless the level is a ServerLevel, so
 * callers may pass client or null levels. Config gates both: win effects need WIN_EFFECTS, and
 * gestures need a table with a dealer that the server's dealer mode shows.
 */
package com.zennotix.casino.util;

import com.zennotix.casino.config.CasinoConfig;
import com.zennotix.casino.entity.DealerEntity;
import com.zennotix.casino.entity.DealerMode;
import com.zennotix.casino.entity.DealerTable;
import com.zennotix.casino.net.ModNetwork;
import com.zennotix.casino.net.S2CWinChimePacket;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/** Small server-authored effects, kept out of the gameplay classes. */
public final class CasinoFx {

    /**
     * Colours are RGB in the range 0 to 1 and the last argument is particle scale, so gold dust is
     * drawn slightly larger than red.
     */
    private static final DustParticleOptions GOLD =
            new DustParticleOptions(new Vector3f(1.0F, 0.82F, 0.25F), 1.4F);
    private static final DustParticleOptions RED =
            new DustParticleOptions(new Vector3f(0.95F, 0.2F, 0.25F), 1.2F);

    private CasinoFx() {
    }

    /**
     * A win worth talking about: gold foil showering the spot, the won item
     * popping up with it, and — for a big score — bursts and a chord.
     * The ratio of {@code prize} to {@code stake} decides how big the
     * celebration gets.
     */
    public static void celebrate(@Nullable Level level, Vec3 pos, ItemStack token,
                                 int prize, int stake) {
        if (prize <= 0 || !(level instanceof ServerLevel sl)
                || !CasinoConfig.WIN_EFFECTS.get()) return;

        // A stake of zero or less uses the prize itself as the ratio, so a free round paying 6
        // counts as tier 2. Worked examples: prize 30 on stake 5 gives ratio 6, tier 2; prize 100
        // on stake 5 gives 20, tier 3; prize 7 on stake 5 gives 1.4, tier 0.
        double ratio = stake > 0 ? (double) prize / stake : prize;
        // 0 = a small stake back · 1 = a real win · 2 = a big score · 3 = jackpot
        int tier = ratio >= 20 ? 3 : ratio >= 5 ? 2 : ratio >= 1.5 ? 1 : 0;

        // Gold foil — always, bigger the bigger the win.
        sl.sendParticles(GOLD, pos.x, pos.y + 0.2, pos.z, 8 + tier * 10, 0.45, 0.35, 0.45, 0.05);

        // A chime for every player within 24 blocks, more notes per tier.
        var chime = new S2CWinChimePacket(pos.x, pos.y, pos.z, 2 + tier * 2);
        // Comparing squared distance against 576 avoids a square root. Tiers 0 to 3 send chimes of
        // 2, 4, 6 or 8 notes.
        for (ServerPlayer p : sl.players()) {
            if (p.distanceToSqr(pos) < 24 * 24) ModNetwork.sendToPlayer(chime, p);
        }

        // The won item floats up with the winnings.
        if (!token.isEmpty()) {
            // The copy keeps the count change from touching the caller's stack; a count of 1 is
            // only for the particle.
            ItemStack shown = token.copy();
            shown.setCount(1);
            sl.sendParticles(new ItemParticleOption(ParticleTypes.ITEM, shown),
                    pos.x, pos.y + 0.7, pos.z,
                    6 + tier * 12, 0.25, 0.15, 0.25, 0.16);
        }

        // Tiers 2 and 3 both add fireworks, red dust and a twinkle. Tier 3 also passes the next
        // check, which adds totem particles and a blast on top.
        if (tier >= 2) {
            sl.sendParticles(ParticleTypes.FIREWORK, pos.x, pos.y + 0.5, pos.z,
                    4 + tier * 3, 0.2, 0.2, 0.2, 0.09);
            sl.sendParticles(RED, pos.x, pos.y + 0.4, pos.z, 16, 0.5, 0.3, 0.5, 0.04);
            // A null player means the sound reaches every nearby player, the winner included.
            sl.playSound(null, pos.x, pos.y, pos.z, SoundEvents.FIREWORK_ROCKET_TWINKLE,
                    SoundSource.BLOCKS, 0.8F, 1.0F);
        }
        if (tier >= 3) {
            sl.sendParticles(ParticleTypes.TOTEM_OF_UNDYING, pos.x, pos.y + 0.6, pos.z,
                    12, 0.3, 0.4, 0.3, 0.35);
            sl.playSound(null, pos.x, pos.y, pos.z, SoundEvents.FIREWORK_ROCKET_LARGE_BLAST,
                    SoundSource.BLOCKS, 1.0F, 1.0F);
        }
    }

    /** Plays the deal gesture when the table has a visible dealer. */
    public static void dealerGesture(@Nullable Level level, BlockPos tablePos) {
        dealerGesture(level, tablePos, DealerEntity.Gesture.DEAL, null);
    }

    /** Plays the deal gesture turned toward {@code actor}. */
    public static void dealTo(@Nullable Level level, BlockPos tablePos, @Nullable Vec3 actor) {
        dealerGesture(level, tablePos, DealerEntity.Gesture.DEAL, actor);
    }

    /** Plays a named dealer gesture, optionally turned to face {@code actor}. */
    public static void dealerGesture(@Nullable Level level, BlockPos tablePos,
                                     DealerEntity.Gesture gesture, @Nullable Vec3 actor) {
        // The NONE gesture never produces an event.
        if (!(level instanceof ServerLevel) || gesture == DealerEntity.Gesture.NONE) return;
        // Needs a DealerTable block entity that has a dealer, and a server dealer mode that shows
        // that table.
        if (!(level.getBlockEntity(tablePos) instanceof DealerTable dt) || !dt.hasDealer()
                || !DealerMode.shows(DealerMode.server(), dt)) return;
        int event = DealerEntity.gestureEvent(gesture, actor,
                dt.dealerSpot(), dt.dealerYaw());
        // DealerEntity.gestureEvent packs the gesture, and the facing toward actor, into one int.
        // That int is sent as the parameter of block event id 66 on the table's own block, and
        // that block must handle id 66.
        level.blockEvent(tablePos, level.getBlockState(tablePos).getBlock(), 66, event);
    }
}
