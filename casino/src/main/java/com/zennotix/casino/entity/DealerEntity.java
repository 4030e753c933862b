package com.zennotix.casino.entity;

import com.zennotix.casino.block.BlackjackTableBlock;
import com.zennotix.casino.block.PokerTableBlock;
import com.zennotix.casino.block.entity.BetGameBlockEntity;
import com.zennotix.casino.block.entity.BlackjackTableBlockEntity;
import com.zennotix.casino.block.entity.PokerTableBlockEntity;
import com.zennotix.casino.block.entity.RouletteTableBlockEntity;
import com.zennotix.casino.net.ModNetwork;
import com.zennotix.casino.net.S2COpenGamePacket;
import com.zennotix.casino.platform.Platform;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dealer NPC that stands at a table edge. It has no AI, is invulnerable, cannot be pushed and
 * is unaffected by fluids. On the client it glances at nearby players and plays gestures.
 */
public class DealerEntity extends Mob {

    /** Position of the table this dealer works at. */
    private static final EntityDataAccessor<BlockPos> TABLE =
            SynchedEntityData.defineId(DealerEntity.class, EntityDataSerializers.BLOCK_POS);

    /** Starts a card-dealing gesture; the arm angle depends on where the card is sent. */
    private static final byte EVENT_DEAL = 60;
    /** Number of steps the dealing-arm angle is split into after {@link #EVENT_DEAL}. */
    private static final int DEAL_STEPS = 20;

    /** Starts a non-dealing gesture given by {@link Gesture#ordinal()} added to this id. */
    private static final byte EVENT_OTHER = 81;

    public DealerEntity(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        setNoAi(true);
        setInvulnerable(true);
        setPersistenceRequired();
        setSilent(true);
    }

    public static AttributeSupplier.Builder attributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D);
    }

    public void setTablePos(BlockPos pos) {
        entityData.set(TABLE, pos);
    }

    public BlockPos getTablePos() {
        return entityData.get(TABLE);
    }

    /** Gestures the dealer can play; {@code ticks} is each one's length. */
    public enum Gesture {
        NONE(0),
        DEAL(14),
        SPIN(30),
        PAY(18),
        COLLECT(18),
        REVEAL(14),
        SHUFFLE(44),
        TURN(40),
        PRESENT(34);
        public final int ticks;

        Gesture(int ticks) {
            this.ticks = ticks;
        }
    }

    /**
     * Encodes a gesture as an event id. A deal carries the arm yaw toward the target, relative to
     * the body and clamped to ±60 degrees, in {@link #DEAL_STEPS} steps after {@link #EVENT_DEAL};
     * other gestures use {@link #EVENT_OTHER} + ordinal.
     */
    public static int gestureEvent(Gesture gesture, @Nullable Vec3 target, Vec3 spot, float bodyYaw) {
        if (gesture == Gesture.DEAL) {
            float yaw = 0.0f;
            if (target != null) {
                double dx = target.x - spot.x;
                double dz = target.z - spot.z;
                // atan2 measures from +X, and subtracting 90 turns that into entity yaw. A null
                // target deals straight ahead.
                float toward = (float) (Mth.atan2(dz, dx) * (180 / Math.PI)) - 90.0f;
                yaw = Mth.clamp(Mth.wrapDegrees(toward - bodyYaw), -60.0F, 60.0F);
            }
            // Maps -60..60 degrees onto steps 0..20, so ids run 60..80 and each step is 6 degrees;
            // a body-relative yaw of 0 gives round(60 / 120 * 20) = 10, which is id 70.
            return EVENT_DEAL + Math.round((yaw + 60.0F) / 120.0F * DEAL_STEPS);
        }
        // NONE would encode as 81, but handleEntityEvent never starts it. All ids stay within byte
        // range (the largest is 81 + 8 = 89).
        return EVENT_OTHER + gesture.ordinal();
    }

    // Client-only animation state.
    private Gesture clientGesture = Gesture.NONE;
    private int clientGestureStart;
    /** Body-relative yaw (degrees) of the active deal gesture, clamped to the arm's range. */
    private float clientDealYaw;
    public final float[] clientPose = new float[8];
    public float clientPoseTime = -1.0F;

    /** Advances the client animation by one tick. */
    public void clientStep() {
        // tickCount is advanced here by hand because a dealer driven by its table is never ticked
        // by the level.
        tickCount++;
        clientTick();
    }

    @Override
    public void handleEntityEvent(byte id) {
        // Reverses gestureEvent: id 70 gives (70 - 60) / 20 * 120 - 60 = 0 degrees. The yaw is
        // only as precise as the 6-degree step.
        if (id >= EVENT_DEAL && id <= EVENT_DEAL + DEAL_STEPS) {
            startGesture(Gesture.DEAL);
            clientDealYaw = (id - EVENT_DEAL) / (float) DEAL_STEPS * 120.0F - 60.0F;
        } else if (id > EVENT_OTHER && id < EVENT_OTHER + Gesture.values().length) {
            startGesture(Gesture.values()[id - EVENT_OTHER]);
        } else {
            // Any other id falls through to vanilla entity events.
            super.handleEntityEvent(id);
        }
    }

    private void startGesture(Gesture gesture) {
        clientGesture = gesture;
        // The start is taken from tickCount, so gesture progress depends on clientStep and tick
        // keeping tickCount moving.
        clientGestureStart = tickCount;
    }

    /**
     * The gesture playing at the given age, or NONE once it has run its length. A new gesture
     * replaces the current one.
     */
    public Gesture clientGesture(float ageInTicks) {
        // Compares elapsed age with the gesture's length and never resets the field, so an expired
        // gesture simply reads as NONE.
        if (clientGesture != Gesture.NONE && ageInTicks - clientGestureStart >= clientGesture.ticks) {
            return Gesture.NONE;
        }
        return clientGesture;
    }

    /** Progress through the current gesture in [0, 1], or 0 when none is playing. */
    public float clientGestureProgress(float ageInTicks) {
        Gesture gesture = clientGesture(ageInTicks);
        return gesture == Gesture.NONE
                ? 0.0f
                : Mth.clamp((ageInTicks - clientGestureStart) / (float) gesture.ticks, 0.0f, 1.0f);
    }

    public float clientDealYaw() {
        return clientDealYaw;
    }

    // Glancing alternates on and off for random lengths of time.
    private int clientGlanceUntil;
    private boolean clientGlancing;
    /** Last tick a gesture was playing; used to time idle gestures. */
    private int clientIdleSince;

    private void clientTick() {
        if (tickCount >= clientGlanceUntil) {
            clientGlancing = !clientGlancing;
            // Glances last 30-59 ticks and pauses last 70-159 ticks, each time with a new random
            // length.
            clientGlanceUntil = tickCount + (clientGlancing ? 30 + random.nextInt(30)
                    : 70 + random.nextInt(90));
        }
        // No glancing at players while a gesture plays.
        boolean busy = clientGesture(tickCount) != Gesture.NONE;
        // Only players within 7 blocks are considered.
        Player near = clientGlancing && !busy ? level().getNearestPlayer(this, 7.0D) : null;

        float target = yBodyRot;
        float pitch = 28.0F;
        if (near != null) {
            double dx = near.getX() - getX();
            double dz = near.getZ() - getZ();
            double dy = near.getEyeY() - getEyeY();
            float yaw = (float) (Mth.atan2(dz, dx) * (180 / Math.PI)) - 90.0F;
            float rel = Mth.wrapDegrees(yaw - yBodyRot);
            // A player more than 80 degrees off the body direction is ignored. Within that range
            // the head turns at most 55 degrees.
            if (Math.abs(rel) > 80.0F) {
                near = null; // too far off to one side to turn the head to
            } else {
                target = yBodyRot + Mth.clamp(rel, -55.0F, 55.0F);
                // Pitch is negated because Minecraft's pitch is positive when looking down. It is
                // limited to -30..40, and 28 is the resting downward gaze.
                pitch = Mth.clamp((float) -(Mth.atan2(dy, Math.sqrt(dx * dx + dz * dz)) * (180 / Math.PI)),
                        -30.0F, 40.0F);
            }
            // When the player is dropped, the head returns to the body direction and the pitch
            // stays at its resting value.
            if (near == null) target = yBodyRot;
        }
        // The previous values are stored before changing them so the renderer can interpolate
        // between ticks. Head and pitch each move at most 4 degrees per tick.
        yHeadRotO = yHeadRot;
        yHeadRot = Mth.approachDegrees(yHeadRot, target, 4.0F);
        xRotO = getXRot();
        setXRot(Mth.approach(getXRot(), pitch, 4.0F));

        // After a quiet while an idle gesture sometimes starts, chosen to fit the table.
        if (clientGesture(tickCount) != Gesture.NONE) {
            clientIdleSince = tickCount; // a gesture in progress is not an idle gap
        } else if (tickCount - clientIdleSince > 160 && random.nextInt(220) == 0) {
            Role role = clientRole();
            startGesture(role == Role.ROULETTE ? Gesture.TURN
                    : role == Role.HOST ? Gesture.PRESENT
                    : Gesture.SHUFFLE);
            clientIdleSince = tickCount;
        }
    }

    /** What the table this dealer stands at is playing, derived client-side. */
    public enum Role { CARDS, ROULETTE, HOST }

    private Role clientRole = Role.CARDS;
    private int clientRoleCheck;

    public Role clientRole() {
        if (tickCount >= clientRoleCheck) {
            // The block entity is looked up at most once every 20 ticks; the cached role is
            // returned in between.
            clientRoleCheck = tickCount + 20;
            BlockEntity table = level().getBlockEntity(getTablePos());
            clientRole = table instanceof RouletteTableBlockEntity ? Role.ROULETTE
                    : table instanceof BetGameBlockEntity game
                            && game.isGrandWheel() ? Role.HOST : Role.CARDS;
        }
        return clientRole;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // BlockPos.ZERO is only the default until setTablePos is called.
        builder.define(TABLE, BlockPos.ZERO);
    }

    @Override
    public @NotNull InteractionResult mobInteract(@NotNull Player player, @NotNull InteractionHand hand) {
        // Seating and syncing happen only on the server; the client just reports success.
        if (!level().isClientSide && player instanceof ServerPlayer sp) {
            BlockEntity be = level().getBlockEntity(getTablePos());
            if (be instanceof BlackjackTableBlockEntity table) {
                BlackjackTableBlock.seatPlayer(level(), table, sp);
            } else if (be instanceof PokerTableBlockEntity table) {
                PokerTableBlock.seatPlayer(level(), table, sp);
            } else if (be instanceof RouletteTableBlockEntity table) {
                // No seats here: show a hint and sync the table state.
                sp.displayClientMessage(Component.translatable("hint.kirriscasino.roulette"), true);
                table.syncTo(sp);
            } else if (be instanceof BetGameBlockEntity game) {
                // Open the game screen and sync its state.
                ModNetwork.sendToPlayer(
                        new S2COpenGamePacket(game.getBlockPos()), sp);
                game.syncTo(sp);
            }
        }
        // Returns SUCCESS on the client and CONSUME on the server.
        return InteractionResult.sidedSuccess(level().isClientSide);
    }

    @Override
    public void tick() {
        super.tick();
        // Client instances animate here; server instances are removed right away.
        if (level().isClientSide) clientTick();
        if (!level().isClientSide) {
            // Dealers are client-side only; any server-side instance is removed.
            discard();
        }
    }

    @Override
    public boolean hurt(@NotNull DamageSource source, float amount) {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    protected void doPush(@NotNull Entity entity) {
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    @Override
    public boolean isAffectedByFluids() {
        return false;
    }

    @Override
    public void addAdditionalSaveData(@NotNull CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        BlockPos pos = getTablePos();
        // The table position is saved as three ints and read back by readAdditionalSaveData. A
        // missing tag reads as 0.
        tag.putInt("TableX", pos.getX());
        tag.putInt("TableY", pos.getY());
        tag.putInt("TableZ", pos.getZ());
    }

    @Override
    public void readAdditionalSaveData(@NotNull CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        setTablePos(new BlockPos(tag.getInt("TableX"), tag.getInt("TableY"), tag.getInt("TableZ")));
    }

    @Override
    public @NotNull Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        return Platform.get().spawnPacket(this, serverEntity);
    }

    @Override
    protected @Nullable SoundEvent getAmbientSound() {
        return null;
    }
}
