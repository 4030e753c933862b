// Stand-in (stubs/) for Minecraft's Entity: plain, only what the mod uses.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Something in the world that is not a block: position, rotation, riding, tags, synced data.
 * The level ticks it ({@link #tick()}, which also counts {@link #tickCount}) and drops it once
 * {@link #isRemoved()}.
 */
public abstract class Entity implements CommandSource {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    public double xo;
    public double yo;
    public double zo;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    public int tickCount;
    public boolean noPhysics;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private final Set<String> tags = new HashSet<>();
    private final List<Entity> passengers = new ArrayList<>();
    @Nullable
    private Entity vehicle;
    private boolean shiftKeyDown;
    private boolean noGravity;
    private boolean invulnerable;
    private boolean silent;
    private boolean invisible;
    private boolean customNameVisible;
    @Nullable
    private Component customName;
    @Nullable
    private RemovalReason removalReason;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    // ---- identity ----------------------------------------------------------------------

    public EntityType<?> getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    /** The client's copy takes the id of the server's entity (as the add-entity packet sets it). */
    public void setId(int id) {
        this.id = id;
    }

    public SynchedEntityData getEntityData() {
        return entityData;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    @Nullable
    public MinecraftServer getServer() {
        return level.getServer();
    }

    public RandomSource getRandom() {
        return random;
    }

    // ---- names -------------------------------------------------------------------------

    /** The custom name, else the type's name. */
    public Component getName() {
        return customName != null ? customName : type.getDescription();
    }

    public Component getDisplayName() {
        return getName();
    }

    @Nullable
    public Component getCustomName() {
        return customName;
    }

    public void setCustomName(@Nullable Component name) {
        this.customName = name;
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    public void setCustomNameVisible(boolean visible) {
        this.customNameVisible = visible;
    }

    // ---- position and rotation ---------------------------------------------------------

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position.x, position.y, position.z);
    }

    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    /** Sets position and rotation, and the previous ones to match (no interpolation). */
    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        xo = x;
        yo = y;
        zo = z;
        setYRot(yRot);
        setXRot(xRot);
        yRotO = yRot;
        xRotO = xRot;
    }

    public float getYRot() {
        return yRot;
    }

    /**
     * Stores non-finite values too, which Minecraft's setter refuses and logs.
     */
    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public float getYHeadRot() {
        return 0.0F;
    }

    public void setYHeadRot(float yHeadRot) {
    }

    public Direction getDirection() {
        return Direction.fromYRot(getYRot());
    }

    public Vec3 getLookAngle() {
        return Vec3.directionFromRotation(getXRot(), getYRot());
    }

    public EntityDimensions getDimensions(Pose pose) {
        return type.getDimensions();
    }

    /**
     * Always the type's height here, so overrides of getDimensions are not seen; Minecraft reads
     * the entity's current dimensions.
     */
    public float getBbHeight() {
        return type.getDimensions().height();
    }

    /**
     * Always uses the standing pose here; Minecraft uses the eye height cached for the current
     * pose.
     */
    public double getEyeY() {
        return getY() + getDimensions(Pose.STANDING).eyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(getX(), getEyeY(), getZ());
    }

    /**
     * The first block with a shape along the look direction within {@code distance} of the eyes
     * (whole-block steps), else a miss at the end of the ray.
     */
    public HitResult pick(double distance, float partialTick, boolean hitFluids) {
        // Ignores partialTick and hitFluids, skips the cell holding the eyes, and reports a hit
        // where the ray enters the first cell with a non-empty shape; Minecraft clips against the
        // actual block shapes from the interpolated eye position.
        Vec3 from = getEyePosition();
        Vec3 look = getLookAngle();
        int x = (int) Math.floor(from.x);
        int y = (int) Math.floor(from.y);
        int z = (int) Math.floor(from.z);
        int stepX = look.x > 0 ? 1 : -1;
        int stepY = look.y > 0 ? 1 : -1;
        int stepZ = look.z > 0 ? 1 : -1;
        double dx = look.x == 0 ? Double.MAX_VALUE : Math.abs(1.0 / look.x);
        double dy = look.y == 0 ? Double.MAX_VALUE : Math.abs(1.0 / look.y);
        double dz = look.z == 0 ? Double.MAX_VALUE : Math.abs(1.0 / look.z);
        double tx = look.x == 0 ? Double.MAX_VALUE : (stepX > 0 ? x + 1 - from.x : from.x - x) * dx;
        double ty = look.y == 0 ? Double.MAX_VALUE : (stepY > 0 ? y + 1 - from.y : from.y - y) * dy;
        double tz = look.z == 0 ? Double.MAX_VALUE : (stepZ > 0 ? z + 1 - from.z : from.z - z) * dz;
        double t = 0;
        Direction face = Direction.UP;
        while (t <= distance) {
            BlockPos pos = new BlockPos(x, y, z);
            if (t > 0 && !level.getBlockState(pos).getShape(level, pos).isEmpty()) {
                return new BlockHitResult(from.add(look.scale(t)), face, pos, false);
            }
            if (tx <= ty && tx <= tz) {
                t = tx;
                tx += dx;
                x += stepX;
                face = stepX > 0 ? Direction.WEST : Direction.EAST;
            } else if (ty <= tz) {
                t = ty;
                ty += dy;
                y += stepY;
                face = stepY > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = tz;
                tz += dz;
                z += stepZ;
                face = stepZ > 0 ? Direction.NORTH : Direction.SOUTH;
            }
        }
        Vec3 end = from.add(look.scale(distance));
        double ax = Math.abs(look.x);
        double ay = Math.abs(look.y);
        double az = Math.abs(look.z);
        Direction towards = ax >= ay && ax >= az ? (look.x > 0 ? Direction.EAST : Direction.WEST)
                : ay >= az ? (look.y > 0 ? Direction.UP : Direction.DOWN)
                : look.z > 0 ? Direction.SOUTH : Direction.NORTH;
        return BlockHitResult.miss(end, towards, BlockPos.containing(end.x, end.y, end.z));
    }

    public AABB getBoundingBox() {
        return getDimensions(Pose.STANDING).makeBoundingBox(position);
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = getX() - x;
        double dy = getY() - y;
        double dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Vec3 pos) {
        return distanceToSqr(pos.x, pos.y, pos.z);
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.position());
    }

    /**
     * No NaN fallback or view-scale factor here; Minecraft multiplies the threshold by its entity
     * view scale.
     */
    public boolean shouldRenderAtSqrDistance(double distanceSqr) {
        AABB box = getBoundingBox();
        double size = (box.maxX - box.minX + box.maxY - box.minY + box.maxZ - box.minZ) / 3.0 * 64.0;
        return distanceSqr < size * size;
    }

    // ---- flags -------------------------------------------------------------------------

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean down) {
        this.shiftKeyDown = down;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isPickable() {
        return false;
    }

    public boolean isPushable() {
        return false;
    }

    /**
     * Any removal blocks saving here; Minecraft still saves entities removed with a reason that
     * keeps them, such as unloading to a chunk, and skips vehicles carrying exactly one player.
     */
    public boolean shouldBeSaved() {
        return !isRemoved() && !isPassenger();
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    /** Permission level for commands; players override. */
    protected int getPermissionLevel() {
        return 0;
    }

    public boolean hasPermissions(int level) {
        return getPermissionLevel() >= level;
    }

    public Set<String> getTags() {
        return tags;
    }

    public boolean addTag(String tag) {
        return tags.size() < 1024 && tags.add(tag);
    }

    /** Chat to this entity: nothing by default; players record it. */
    @Override
    public void sendSystemMessage(Component message) {
    }

    /** A command source for this entity, with its permission level. */
    public CommandSourceStack createCommandSourceStack() {
        // Unlike Minecraft's, this source carries no position, rotation, level or display name.
        return new CommandSourceStack(this, getPermissionLevel(), getName().getString(), getServer(), this);
    }

    // ---- life --------------------------------------------------------------------------

    /** One tick: remembers the previous position/rotation, counts the tick, carries passengers. */
    public void tick() {
        baseTick();
        for (Entity passenger : passengers) {
            positionRider(passenger);
        }
    }

    /**
     * Only stores the previous position and rotation and counts the tick; Minecraft's baseTick
     * also handles fire, fluids, portals and similar state.
     */
    public void baseTick() {
        xo = getX();
        yo = getY();
        zo = getZ();
        yRotO = getYRot();
        xRotO = getXRot();
        tickCount++;
    }

    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    public void handleEntityEvent(byte id) {
    }

    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    /** Marks the entity removed; passengers get off first. */
    public void remove(RemovalReason reason) {
        ejectPassengers();
        setRemoved(reason);
    }

    /**
     * Keeps only the first reason, without unmounting the entity or telling the level; Minecraft
     * also stops riding for reasons that destroy the entity and notifies its level callback.
     */
    public void setRemoved(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
        }
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    // ---- riding ------------------------------------------------------------------------

    /** Gets on {@code vehicle} (leaving any current one) and moves to its seat. */
    public boolean startRiding(Entity vehicle) {
        // Rejects only itself, its current vehicle and removed vehicles; Minecraft also checks
        // canRide, canAddPassenger and riding loops.
        if (vehicle == this || vehicle == this.vehicle || vehicle.isRemoved()) {
            return false;
        }
        if (isPassenger()) {
            stopRiding();
        }
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        vehicle.positionRider(this);
        return true;
    }

    /** Gets off; a living rider lands at the vehicle's dismount spot. */
    public void stopRiding() {
        Entity old = vehicle;
        if (old == null) {
            return;
        }
        vehicle = null;
        old.passengers.remove(this);
        if (this instanceof LivingEntity living) {
            Vec3 spot = old.getDismountLocationForPassenger(living);
            setPos(spot.x, spot.y, spot.z);
        }
    }

    public void ejectPassengers() {
        for (Entity passenger : List.copyOf(passengers)) {
            passenger.stopRiding();
        }
    }

    @Nullable
    public Entity getVehicle() {
        return vehicle;
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public List<Entity> getPassengers() {
        return List.copyOf(passengers);
    }

    /** Puts a passenger at this entity's position plus its attachment point. */
    protected void positionRider(Entity passenger) {
        Vec3 at = getPassengerAttachmentPoint(passenger, getDimensions(Pose.STANDING), getYRot());
        passenger.setPos(getX() + at.x, getY() + at.y, getZ() + at.z);
    }

    /** Where a passenger sits, relative to this entity: on top by default. */
    protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dimensions, float yRot) {
        return new Vec3(0.0, dimensions.height(), 0.0);
    }

    /** Where a rider lands when getting off: on top of this entity by default. */
    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        return new Vec3(getX(), getY() + getBbHeight(), getZ());
    }

    // ---- saving ------------------------------------------------------------------------

    /** Writes position, rotation, UUID, flags, tags, then the subclass's data. */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        ListTag pos = new ListTag();
        pos.add(DoubleTag.valueOf(getX()));
        pos.add(DoubleTag.valueOf(getY()));
        pos.add(DoubleTag.valueOf(getZ()));
        tag.put("Pos", pos);
        ListTag rotation = new ListTag();
        rotation.add(FloatTag.valueOf(getYRot()));
        rotation.add(FloatTag.valueOf(getXRot()));
        tag.put("Rotation", rotation);
        tag.putUUID("UUID", uuid);
        tag.putBoolean("Invulnerable", invulnerable);
        tag.putBoolean("Silent", silent);
        tag.putBoolean("NoGravity", noGravity);
        tag.putBoolean("Invisible", invisible);
        tag.putBoolean("CustomNameVisible", customNameVisible);
        if (!tags.isEmpty()) {
            ListTag list = new ListTag();
            for (String t : tags) {
                list.add(StringTag.valueOf(t));
            }
            tag.put("Tags", list);
        }
        addAdditionalSaveData(tag);
        return tag;
    }

    /** Reads what {@link #saveWithoutId} wrote. */
    public void load(CompoundTag tag) {
        // Takes any values and keeps the old position or rotation when its list has the wrong
        // size; Minecraft rejects non-finite values and clamps coordinates.
        ListTag pos = tag.getList("Pos", 6);
        if (pos.size() == 3) {
            setPos(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2));
            xo = getX();
            yo = getY();
            zo = getZ();
        }
        ListTag rotation = tag.getList("Rotation", 5);
        if (rotation.size() == 2) {
            setYRot(rotation.getFloat(0));
            setXRot(rotation.getFloat(1));
            yRotO = getYRot();
            xRotO = getXRot();
        }
        if (tag.hasUUID("UUID")) {
            uuid = tag.getUUID("UUID");
        }
        invulnerable = tag.getBoolean("Invulnerable");
        silent = tag.getBoolean("Silent");
        noGravity = tag.getBoolean("NoGravity");
        invisible = tag.getBoolean("Invisible");
        customNameVisible = tag.getBoolean("CustomNameVisible");
        tags.clear();
        ListTag list = tag.getList("Tags", 8);
        for (int i = 0; i < list.size(); i++) {
            tags.add(list.getString(i));
        }
        readAdditionalSaveData(tag);
    }

    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        return new ClientboundAddEntityPacket(this, serverEntity);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getName().getString() + " #" + id + " at " + blockPosition() + "]";
    }

    /** Why an entity left the level. */
    public enum RemovalReason {
        KILLED,
        DISCARDED,
        UNLOADED_TO_CHUNK,
        UNLOADED_WITH_PLAYER,
        CHANGED_DIMENSION
    }
}
