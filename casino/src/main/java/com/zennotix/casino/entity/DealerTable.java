package com.zennotix.casino.entity;

import com.zennotix.casino.registry.ModContent;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * A table with a dealer. On the client the dealer is a {@link DealerEntity}
 * held by the table itself, created, parked and ticked through
 * {@link #clientDealer} and animated through {@link #handleEvent}.
 */
public interface DealerTable {

    /** Block event id that forwards an entity event to the table's dealer. */
    int EVENT = 66;

    /** Whether this table has a dealer. */
    boolean hasDealer();

    /** Whether this is a player-hosted game. */
    default boolean isHost() {
        return false;
    }

    /** The dealer's standing spot. */
    Vec3 dealerSpot();

    /** Facing yaw (degrees, the entity's convention). */
    float dealerYaw();

    /** Carrier of the client-side dealer. */
    Holder dealerHolder();

    /** The client-side dealer's carrier. */
    final class Holder {
        /**
         * Null until the first clientDealer call. It is kept across frames so animation state
         * survives.
         */
        @Nullable
        public DealerEntity entity;
        /** Game tick up to which the dealer has been ticked. */
        public long tickedTo = Long.MIN_VALUE;
    }

    /** Creates the client dealer when needed, parks it at its spot and
     *  advances it to the current game time, then returns it. Null
     *  server-side, for tables without a dealer, and when the mode hides it. */
    @Nullable
    static DealerEntity clientDealer(BlockEntity table, DealerTable dealerTable) {
        // Bails out for the server, for dealerless tables and for hidden modes before any entity
        // is created.
        Level level = table.getLevel();
        if (level == null || !level.isClientSide || !dealerTable.hasDealer()
                || !DealerMode.shows(DealerMode.client(), dealerTable)) {
            return null;
        }
        DealerTable.Holder holder = dealerTable.dealerHolder();
        DealerEntity dealer = holder.entity;
        Vec3 spot = dealerTable.dealerSpot();
        float yaw = dealerTable.dealerYaw();
        if (dealer == null) {
            dealer = ModContent.DEALER.get().create(level);
            // create may return null. Nothing is cached then, so the next call tries again.
            if (dealer == null) {
                return null;
            }
            dealer.setTablePos(table.getBlockPos());
            dealer.setYHeadRot(yaw); // first frame already facing (no spin-in)
            dealer.yHeadRotO = yaw;
            holder.entity = dealer;
            // Starts at the current time, so a new dealer is not stepped through ticks it never
            // saw.
            holder.tickedTo = level.getGameTime();
        }
        // Re-pinned on every call, with the previous-position and previous-rotation fields set
        // equal, so interpolation has nothing to drift between.
        dealer.setPos(spot.x, spot.y, spot.z);
        dealer.xo = spot.x;
        dealer.yo = spot.y;
        dealer.zo = spot.z;
        dealer.setYRot(yaw);
        dealer.yRotO = yaw;
        dealer.setYBodyRot(yaw);
        dealer.yBodyRotO = yaw;
        long now = level.getGameTime();
        if (now - holder.tickedTo > 40) { // after a long pause: catch up at most 40 ticks
            holder.tickedTo = now - 40;
        }
        // One step per elapsed game tick. For example, tickedTo 100 and now 103 give 3 steps, and
        // a second call in the same tick gives none.
        while (holder.tickedTo < now) {
            holder.tickedTo++;
            dealer.clientStep();
        }
        return dealer;
    }

    /**
     * Routes {@link #EVENT} into the client dealer. Returns whether the event
     * was this one.
     */
    static boolean handleEvent(BlockEntity table, DealerTable dealerTable, int id, int param) {
        if (id != EVENT) {
            // Any other id is left to the table's own event handling.
            return false;
        }
        Level level = table.getLevel();
        if (level != null && level.isClientSide) {
            DealerEntity dealer = clientDealer(table, dealerTable); // materialize on demand
            if (dealer != null) {
                // param is narrowed to a byte, the range of entity event ids.
                dealer.handleEntityEvent((byte) param);
            }
        }
        // Returns true on the server as well, so the event counts as handled there too.
        return true;
    }
}
