package com.zennotix.casino.entity;

import com.zennotix.casino.quest.CasinoQuests;
import com.zennotix.casino.quest.QuestBook;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

/**
 * A casino quest-giver. It never dies, never gets pushed and never despawns.
 * <p>
 * The whole interaction delegates to {@link CasinoQuests#talk}.
 */
public class CasinoNpcEntity extends PathfinderMob {

    /** Which {@link QuestBook.Npc} this is; drives both visuals and dialogue. */
    private static final EntityDataAccessor<Integer> WHO =
            SynchedEntityData.defineId(CasinoNpcEntity.class, EntityDataSerializers.INT);

    public CasinoNpcEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        setInvulnerable(true); // losing your quest-giver to a creeper is UX, not gameplay
        setPersistenceRequired();
        setCustomNameVisible(true);
    }

    public static AttributeSupplier.Builder attributes() {
        // Zero speed and full knockback resistance keep it on its spot, while the goals below only
        // turn its head.
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.MOVEMENT_SPEED, 0.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0);
    }

    public QuestBook.Npc npc() {
        // Reads the synced ordinal, so client and server agree on which NPC this is.
        return QuestBook.Npc.byOrdinal(entityData.get(WHO));
    }

    /** Sets which NPC this is, and its name. */
    public void setNpc(QuestBook.Npc npc) {
        entityData.set(WHO, npc.ordinal());
        setCustomName(Component.translatable("npc.kirriscasino." + npc.id() + ".name"));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Ordinal 0 is what a newly spawned NPC carries until setNpc runs.
        builder.define(WHO, 0);
    }

    @Override
    protected void registerGoals() {
        // Priority 1 wins over the idle glance while a player is within 8 blocks.
        goalSelector.addGoal(1, new LookAtPlayerGoal(this, Player.class, 8.0f, 1.0f));
        goalSelector.addGoal(2, new RandomLookAroundGoal(this));
    }

    @NotNull
    @Override
    public InteractionResult mobInteract(@NotNull Player player, @NotNull InteractionHand hand) {
        // Hidden NPCs must not dispatch dialogue.
        if (hand != InteractionHand.MAIN_HAND || isInvisible()) {
            return InteractionResult.PASS;
        }
        if (player instanceof ServerPlayer serverPlayer) {
            getLookControl().setLookAt(player);
            CasinoQuests.talk(serverPlayer, this);
        }
        // Both sides claim the click, so it does not fall through to using the held item.
        return InteractionResult.sidedSuccess(level().isClientSide);
    }

    /**
     * Hides the NPC (and its name) while the server's quest NPC setting is off.
     */
    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide) {
            boolean hide = !DealerMode.serverQuestNpcs();
            // Flips only on a change, so the synced flags are not rewritten every tick.
            if (isInvisible() != hide) {
                setInvisible(hide);
                setCustomNameVisible(!hide);
            }
        }
    }

    @Override
    public boolean isPickable() {
        // Hidden means untargetable entirely: no hit box for arrows or cursors
        // either, not just for clicks.
        return !isInvisible() && super.isPickable();
    }

    @Override
    public boolean isPushable() {
        return false; // a quest-giver does not get walked into the next block
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false; // a quest-giver never despawns
    }

    // ── Persistence ──────────────────────────────────────────────────────

    @Override
    public void addAdditionalSaveData(@NotNull CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Saved by id rather than ordinal, so reordering the Npc enum keeps saved NPCs intact.
        tag.putString("Npc", npc().id());
    }

    @Override
    public void readAdditionalSaveData(@NotNull CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        QuestBook.Npc npc = QuestBook.Npc.byId(tag.getString("Npc"));
        // An unknown id keeps the default ordinal instead of failing the load.
        if (npc != null) {
            setNpc(npc);
        }
    }
}
