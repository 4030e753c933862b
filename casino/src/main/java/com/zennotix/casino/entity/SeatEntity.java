package com.zennotix.casino.entity;

import com.zennotix.casino.block.LoungeSeatBlock;
import com.zennotix.casino.block.entity.BlackjackTableBlockEntity;
import com.zennotix.casino.block.entity.PokerTableBlockEntity;
import com.zennotix.casino.platform.Platform;
import com.zennotix.casino.registry.ModContent;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.vehicle.DismountHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The invisible mount a player "sits" on at a table or lounge seat.
 * <p>
 * Shift leaves it; once empty it releases the table claim and removes itself.
 * It is never saved and cannot be targeted.
 */
public class SeatEntity extends Entity {

    @Nullable
    private BlockPos tablePos;
    @Nullable
    private UUID occupant;

    public SeatEntity(EntityType<?> type, Level level) {
        super(type, level);
        // No physics and no gravity, so the seat stays exactly where it was placed.
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public static SeatEntity create(Level level, Vec3 pos, float yRot, BlockPos tablePos, UUID occupant) {
        SeatEntity seat = new SeatEntity(ModContent.SEAT.get(), level);
        seat.setPos(pos.x, pos.y, pos.z);
        // The yaw also decides which way dismounting steps.
        seat.setYRot(yRot);
        seat.yRotO = yRot;
        seat.tablePos = tablePos;
        seat.occupant = occupant;
        return seat;
    }

    @Override
    public void tick() {
        super.tick();
        // The claim is released only on the server.
        if (level().isClientSide) {
            return;
        }
        // Shift is always an exit.
        if (!getPassengers().isEmpty()) {
            // The seat survives this tick. Once it is empty, the next tick releases the claim and
            // removes it.
            for (Entity passenger : getPassengers()) {
                if (passenger.isShiftKeyDown()) {
                    passenger.stopRiding();
                }
            }
            return;
        }
        // Empty: the player left without standing up through the table.
        // Release the table claim and remove the entity.
        if (tablePos != null && occupant != null) {
            BlockEntity be = level().getBlockEntity(tablePos);
            if (be instanceof BlackjackTableBlockEntity bj) {
                bj.standUp(occupant);
            } else if (be instanceof PokerTableBlockEntity poker) {
                poker.standUp(occupant);
            }
        }
        // Removed even when no table is found, so an empty seat never lingers.
        discard();
    }

    /**
     * Where the rider lands on dismount. A lounge seat lands the rider ahead
     * of it; table chairs land behind. Other directions are tried next, then
     * the vanilla dismount.
     */
    @Override
    @NotNull
    public Vec3 getDismountLocationForPassenger(@NotNull LivingEntity passenger) {
        boolean standInFront = tablePos != null
                && level().getBlockState(tablePos).getBlock() instanceof LoungeSeatBlock;
        // A horizontal forward vector from yaw alone, with pitch 0.
        Vec3 front = Vec3.directionFromRotation(0.0f, getYRot());
        // Forward turned 90 degrees in the horizontal plane: front (0,0,1) gives side (-1,0,0).
        Vec3 side = new Vec3(-front.z, 0.0, front.x);
        // The intended direction first, then the sides, then the opposite.
        Vec3[] order = standInFront
                ? new Vec3[]{front, side, side.reverse(), front.reverse()}
                : new Vec3[]{front.reverse(), side, side.reverse(), front};
        for (Vec3 direction : order) {
            Vec3 spot = freeSpot(passenger, direction);
            if (spot != null) {
                return spot;
            }
        }
        // All four directions are blocked, so the vanilla dismount decides.
        return super.getDismountLocationForPassenger(passenger);
    }

    /** The dismount spot 0.9 blocks out in one direction, or {@code null}
     *  when there is no room there. */
    @Nullable
    private Vec3 freeSpot(LivingEntity passenger, Vec3 direction) {
        // For example, a seat at x 10.5 facing +x tries x 11.4.
        double x = getX() + direction.x * 0.9;
        double z = getZ() + direction.z * 0.9;
            BlockPos base = BlockPos.containing(x, getY(), z);
            // The seat's level first, then one block down and one block up.
            for (BlockPos spot : new BlockPos[]{base, base.below(), base.above()}) {
                // The standing height within that block. An invalid value means there is no floor
                // to stand on.
                double floor = level().getBlockFloorHeight(spot);
                if (DismountHelper.isBlockFloorValid(floor)) {
                    Vec3 candidate = new Vec3(x, spot.getY() + floor, z);
                    // Tested with the standing box, so the rider never lands inside a block.
                    AABB box = passenger.getDimensions(Pose.STANDING).makeBoundingBox(candidate);
                    if (DismountHelper.canDismountTo(level(), passenger, box)) {
                        return candidate;
                    }
                }
            }
        return null;
    }

    /**
     * The rider sits at the seat's own position.
     */
    @Override
    protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dimensions, float yRot) {
        return Vec3.ZERO;
    }

    @Override
    public boolean isPickable() {
        // Not pickable, so the invisible seat never catches clicks or hits aimed past it.
        return false;
    }

    @Override
    public boolean shouldBeSaved() {
        // Never saved, so a reload cannot restore a seat whose rider is gone.
        return false;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(@NotNull CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(@NotNull CompoundTag tag) {
    }

    @NotNull
    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity entity) {
        return Platform.get().spawnPacket(this, entity);
    }
}
