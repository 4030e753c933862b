package com.zennotix.casino.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * SIGARO: si ACCENDE (click destro), si TIENE premuto per inalare e si
 * RILASCIA per espirare una nuvola; ogni soffiata aggiunge Fortuna
 * (l'effetto vanilla) fino al cap, e consuma un punto di durata.
 *
 * <p>Il danno si applica SOLO al rilascio, quando la soffiata è davvero
 * avvenuta.
 */
public class CigarItem extends Item {

    /** Soffiate di un sigaro nuovo. */
    public static final int PUFFS = 40;
    /** Ogni quanti tick (4 = 5/s) esce una nuvola mentre si tira. */
    private static final int EMBER_EVERY = 4;

    /** Tiro minimo (8 tick ≈ 0,4s): sotto, niente nuvola. */
    private static final int MIN_DRAG_TICKS = 8;
    /** Da qui (≈ 2,5s) la nuvola è alla sua grossezza piena. */
    private static final int FULL_DRAG_TICKS = 50;
    /** Tiro "infinito": dura finché si tiene premuto. */
    private static final int USE_DURATION = 72000;
    /** Quanto sale la Fortuna a una soffiata PIENA, in tick (~45s). */
    private static final int LUCK_TICKS = 900;
    /** Cap della Fortuna: ~5 minuti. */
    private static final int LUCK_MAX_TICKS = 6000;

    public CigarItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player,
            InteractionHand hand) {
        // Si aspira tenendo premuto; il suono è l'accensione.
        player.startUsingItem(hand);
        // A null player means the server plays the sound for everyone nearby. That includes the
        // smoker.
        level.playSound(null, player.getX(), player.getEyeY(), player.getZ(),
                SoundEvents.FIRE_AMBIENT, SoundSource.PLAYERS, 0.35F, 1.6F);
        // Consume only begins the drag. Smoke, Luck and durability cost come on release.
        return InteractionResultHolder.consume(player.getItemInHand(hand));
    }

    /** L'animazione del tiro: il sigaro sale alla bocca come fosse un corno. */
    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.TOOT_HORN;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // 72000 ticks is one hour, long enough that the drag ends only on release. Elapsed ticks
        // are measured against this value.
        return USE_DURATION;
    }

    /**
     * Dove sta la CIMA accesa: appena fuori dalla bocca guardando avanti,
     * un po' sotto l'altezza degli occhi.
     */
    private static Vec3 tip(LivingEntity entity) {
        Vec3 look = entity.getLookAngle();
        return new Vec3(
                entity.getX() + look.x * 0.42,
                entity.getEyeY() - 0.18 + look.y * 0.42,
                entity.getZ() + look.z * 0.42);
    }

    /** Ogni {@code EMBER_EVERY} tick: un filo di fumo dalla cima accesa. */
    @Override
    public void onUseTick(Level level, LivingEntity entity, ItemStack stack,
            int remaining) {
        // USE_DURATION - remaining is the number of ticks held. Smoke appears on ticks 0, 4, 8 and
        // so on, on the server only.
        if (level instanceof ServerLevel server
                && (USE_DURATION - remaining) % EMBER_EVERY == 0) {
            Vec3 tip = tip(entity);
            server.sendParticles(ParticleTypes.SMOKE,
                    tip.x, tip.y, tip.z, 1, 0.01, 0.01, 0.01, 0.002);
            // This test uses remaining rather than elapsed ticks. It lines up with the smoke ticks
            // only because 72000 is a multiple of 12, giving one spark every third puff of smoke.
            if (remaining % (EMBER_EVERY * 3) == 0) { // ogni ~0,6s una scintilla
                server.sendParticles(ParticleTypes.SMALL_FLAME,
                        tip.x, tip.y, tip.z, 1, 0.0, 0.0, 0.0, 0.0);
            }
        }
    }

    /**
     * La SOFFIATA: il fumo parte dalla bocca e va dove guardi — più l'hai
     * aspirato, più la nuvola è grossa. La Fortuna sale fino al cap, e
     * ogni soffiata consuma un punto di durata.
     */
    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        int pulled = USE_DURATION - timeLeft;
        // A drag under 8 ticks ends with no cloud, no Luck and no durability loss.
        if (!(level instanceof ServerLevel server) || pulled < MIN_DRAG_TICKS) {
            return; // tiro troppo breve, o lato client
        }
        // Grip runs from 0 to 1. For example, 25 ticks held gives 0.5, and 50 or more gives 1.
        float grip = Math.min(1.0F, pulled / (float) FULL_DRAG_TICKS);
        // For example, grip 0.5 gives 4 + 7 = 11. The shortest valid drag of 8 ticks gives grip
        // 0.16 and 4 + 2 = 6, so 4 is never actually reached.
        int puffs = 4 + Math.round(grip * 14); // da 4 a 18 volute

        Vec3 look = entity.getLookAngle();
        Vec3 tip = tip(entity); // la bocca: dalla cima accesa
        for (int i = 0; i < puffs; i++) {
            // sbuffo verso lo sguardo, con jitter (con count 0 la
            // velocità di particella è la direzione di emissione)
            double jx = (level.getRandom().nextDouble() - 0.5) * 0.25;
            double jy = 0.15 + (level.getRandom().nextDouble() - 0.5) * 0.25;
            double jz = (level.getRandom().nextDouble() - 0.5) * 0.25;
            double speed = 0.04 + level.getRandom().nextDouble() * 0.05;
            // With count 0 the offset is the direction and speed scales it. The jy bias of 0.15
            // lifts the cloud. Only the first puff is campfire smoke.
            server.sendParticles(i == 0 ? ParticleTypes.CAMPFIRE_COSY_SMOKE
                            : ParticleTypes.CLOUD,
                    tip.x, tip.y, tip.z, 0, look.x + jx, look.y + jy, look.z + jz, speed);
        }
        level.playSound(null, entity.getX(), entity.getEyeY(), entity.getZ(),
                SoundEvents.PLAYER_BREATH, SoundSource.PLAYERS, 0.5F, 0.8F + grip * 0.3F);

        // Fortuna: proporzionale al tiro, sommata a quella residua fino al cap.
        MobEffectInstance current = entity.getEffect(MobEffects.LUCK);
        int base = current == null ? 0 : current.getDuration();
        // The cap applies to the total time. For example, 5500 ticks left plus a full 900 gives
        // 6400, cut to 6000. The shortest drag adds round(900 × 0.16) = 144.
        int duration = Math.min(LUCK_MAX_TICKS, base + Math.round(LUCK_TICKS * grip));
        // The amplifier is always 0, so puffing only extends the duration. There are no particles,
        // but the icon is shown.
        entity.addEffect(new MobEffectInstance(MobEffects.LUCK, duration, 0, false, false, true));

        // il costo: un punto di durata a soffiata
        InteractionHand hand = entity.getUsedItemHand();
        // The slot must match the hand in use so the right item breaks when durability runs out.
        stack.hurtAndBreak(1, entity, hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx,
            List<Component> tip, TooltipFlag flag) {
        super.appendHoverText(stack, ctx, tip, flag);
        tip.add(Component.translatable("tooltip.kirriscasino.cigar")
                .withStyle(ChatFormatting.GRAY));
        tip.add(Component.translatable("tooltip.kirriscasino.cigar_2")
                .withStyle(ChatFormatting.BLUE));
    }
}
