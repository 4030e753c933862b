/*
 * Holds an arcade machine's owner, a small tick-based action queue and the screen state that
 * clients draw. Game logic calls showPlaying or showResult on the server. show records the game,
 * multiplier and game time, then pushes a block update so the update tag from getUpdateTag reaches
 * clients, which read it in load. Delayed steps go through later, and serverTick runs them
 * once their game time has passed. When the block entity is removed, setRemoved first blocks any
 * further screen change and then runs every queued action at once.
 */
package com.zennotix.casino.block.entity;

import com.zennotix.casino.economy.CasinoBank;
import com.zennotix.casino.registry.ModContent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * Backs an arcade machine. It carries the owner, and "what the screen is showing" (game, multiplier,
 * when it was shown and whether a game is in progress), synced to clients so everyone nearby draws the
 * same screen.
 */
public class ArcadeMachineBlockEntity extends BlockEntity {
    /** The player who owns this machine. */
    @Nullable private UUID owner;
    /**
     * Stays empty until setOwner or a saved OwnerName sets it.
     */
    private String ownerName = "";

    /** What the billboard shows — sent to clients with the BE update so they draw the same image. */
    private int shownGame = -1;   // -1 = nothing shown yet
    /**
     * -1 both before anything is shown and while showPlaying is on screen. showResult always
     * stores 0 or more.
     */
    private int shownMult = -1;
    /**
     * Game time of the last show call, or -1 if there has been none.
     */
    private long shownAt = -1L;
    private boolean playing;

    public ArcadeMachineBlockEntity(BlockPos pos, BlockState state) {
        super(ModContent.ARCADE_BE.get(), pos, state);
    }

    public void setOwner(Player player) {
        this.owner = player.getUUID();
        this.ownerName = player.getGameProfile().getName();
        setChanged();
    }

    @Nullable public UUID getOwner() { return owner; }
    public String getOwnerName() { return ownerName; }

    /** The bank for this machine's owner, or null if there is none. */
    @Nullable public CasinoBank bank() {
        // All lookup logic is in CasinoBank.of. This method only passes in the machine's level,
        // position and stored owner, which may be null.
        return CasinoBank.of(level, worldPosition, owner, ownerName);
    }

    // The machine's own little scheduler: each entry is {due game time, action}.
    private final List<Object[]> pending = new ArrayList<>();
    /**
     * Set only in setRemoved and never cleared afterwards, so once it is true show ignores every
     * call.
     */
    private boolean closing;

    /** Defer {@code action} by a number of ticks; runs it at once when there is no level. */
    public void later(int t, Runnable action) {
        // With no level there is no game time to schedule against, so the action runs on the
        // caller's thread straight away.
        if (level == null) { action.run(); return; }
        // The due time is stored as a boxed long. A negative delay is clamped to 0, so the action
        // is due at the current game time. For example, at game time 100, later(20, a) is due at
        // 120, and serverTick runs it on the first call where the game time is 120 or more.
        pending.add(new Object[]{level.getGameTime() + Math.max(0, t), action});
    }

    public void serverTick() {
        if (pending.isEmpty() || level == null) return;
        long now = level.getGameTime();
        // The loop walks a copy, so an action may call later without disturbing the iteration.
        // Each entry is removed before its action runs, so one that throws is not retried.
        for (Object[] p : List.copyOf(pending)) if ((long) p[0] <= now) { pending.remove(p); ((Runnable) p[1]).run(); }
    }

    /** On removal every pending action runs at once, then the queue is dropped. */
    @Override
    public void setRemoved() {
        closing = true;                                // nothing may sync a new show to clients after this
        // Every queued action runs, due or not, in insertion order. Because closing is already
        // true, any show call made by these actions is dropped.
        while (!pending.isEmpty()) ((Runnable) pending.remove(0)[1]).run();
        super.setRemoved();
    }

    /** Show a generic "playing" screen for everyone. */
    public void showPlaying(int game) { show(game, -1, true); }

    /** Show the result with the given multiplier (never below 0). */
    public void showResult(int game, int mult) { show(game, Math.max(0, mult), false); }

    /**
     * The playing flag tells the generic playing screen (multiplier -1) apart from a result
     * screen.
     */
    private void show(int game, int mult, boolean playing) {
        // client-side mirrors are read-only — only the server may set the billboard state. And a machine
        // that is being torn down must not sync anything new.
        if (level == null || level.isClientSide || closing) return;
        shownGame = game;
        shownMult = mult;
        shownAt = level.getGameTime();
        this.playing = playing;
        // Marks the block entity changed so the level saves it. The next line resends the state to
        // clients.
        setChanged();
        // refresh the client-side mirror now
        level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 2);
    }

    public int shownGame() { return shownGame; }
    public int shownMult() { return shownMult; }
    public long shownAt() { return shownAt; }
    public boolean isPlaying() { return playing; }

    /** The render box reaches one block above the machine. */
    @Override
    public AABB getRenderBoundingBox() {
        // expandTowards(0, 1, 0) grows the one-block box upward only. A machine at y 64 therefore
        // renders for a box spanning y 64 to 66, which covers a screen drawn on the block above.
        return new AABB(worldPosition).expandTowards(0, 1, 0);
    }

    // --- persistence (server) ---
    @Override
    protected void saveAdditional(CompoundTag tag) {
        super.saveAdditional(tag);
        // Only the owner is written to disk. Screen state is not saved, so after a reload it falls
        // back to -1 until the next show call.
        if (owner != null) { tag.putUUID("Owner", owner); tag.putString("OwnerName", ownerName); }
    }

    @Override
    public void load(CompoundTag tag) {
        super.load(tag);
        if (tag.hasUUID("Owner")) {
            this.owner = tag.getUUID("Owner");
            this.ownerName = tag.getString("OwnerName");
        }
        // Screen keys appear only in the update tag built by getUpdateTag, so on a disk load this block
        // is skipped.
        if (tag.contains("ShownGame")) {
            this.shownGame = tag.getInt("ShownGame");
            this.shownMult = tag.getInt("ShownMult");
            this.shownAt = tag.getLong("ShownAt");
            this.playing = tag.getBoolean("Playing");
        }
    }

    // --- sync the billboard state to clients (so everyone nearby draws the same screen) ---
    @Override
    public CompoundTag getUpdateTag() {
        // A fresh tag holding only screen state, so the owner's UUID and name are never sent in
        // it.
        CompoundTag tag = new CompoundTag();
        tag.putInt("ShownGame", shownGame);
        tag.putInt("ShownMult", shownMult);
        tag.putLong("ShownAt", shownAt);
        tag.putBoolean("Playing", playing);
        return tag;
    }

    @Nullable @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet is built from this block entity and carries the tag from getUpdateTag to clients.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
