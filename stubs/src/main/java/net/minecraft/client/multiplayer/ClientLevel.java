// Stand-in (stubs/) for Minecraft's ClientLevel: plain, only what the mod uses.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.function.BooleanSupplier;

import host.Link;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The client's mirror of the server's level. Made, it becomes {@link Level#clientMirror}: the
 * server's block changes are copied in, with the block entity's update packet data, and its
 * block events replayed here; the server's entities get a copy here (same type and id) that
 * follows them. Each tick it takes the server's time (as the time packet does), updates the
 * entity copies and runs the client-side block-entity tickers.
 */
public class ClientLevel extends Level implements Level.BlockUpdateListener {
    public ClientLevel() {
        super(true);
        Level.clientMirror = this;
    }

    @Override
    public void blockUpdated(Level from, BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        setBlock(pos, newState, Block.UPDATE_KNOWN_SHAPE);
        BlockEntity source = from.getBlockEntity(pos);
        BlockEntity copy = getBlockEntity(pos);
        if (source != null && copy != null
                && source.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket packet) {
            copy.loadWithComponents(packet.getTag(), registryAccess());
        }
    }

    @Override
    public void blockEvent(Level from, BlockPos pos, Block block, int id, int param) {
        blockEvent(pos, block, id, param);
    }

    public void tick(BooleanSupplier hasTimeLeft) {
        ServerPlayer player = Link.clientPlayer();
        if (player != null) {
            gameTime = player.level().getGameTime();
            dayTime = player.level().getDayTime();
            trackEntities(player.level());
            followRiding(player);
        }
        tickBlockEntities();
    }

    /** As the set-passengers packet: the client's player rides the copy of its server player's vehicle. */
    private void followRiding(ServerPlayer source) {
        Player local = Minecraft.getInstance().player;
        if (local == null) {
            return;
        }
        Entity vehicle = source.getVehicle() == null ? null : getEntity(source.getVehicle().getId());
        if (vehicle == null) {
            local.stopRiding();
        } else if (local.getVehicle() != vehicle) {
            local.startRiding(vehicle);
        }
    }

    /**
     * The server added an entity: its add-entity packet makes the client's copy, of the same type
     * and with the same id. Players are left out (the client has its own).
     */
    @Override
    public void entityAdded(Level from, Entity entity) {
        if (entity instanceof Player || getEntity(entity.getId()) != null
                || !(entity.getAddEntityPacket(new ServerEntity((ServerLevel) from, entity))
                        instanceof ClientboundAddEntityPacket packet)) {
            return;
        }
        Entity copy = packet.getEntity().getType().create(this);
        if (copy != null) {
            copy.setId(entity.getId());
            follow(copy, entity);
            addFreshEntity(copy);
        }
    }

    /** As the entity tracker's packets each tick: copies follow their entity, or go with it. */
    private void trackEntities(Level from) {
        for (Entity copy : getAllEntities()) {
            if (copy instanceof Player) {
                continue;
            }
            Entity source = from.getEntity(copy.getId());
            if (source == null) {
                copy.discard();
            } else {
                follow(copy, source);
            }
        }
        for (Entity entity : from.getAllEntities()) {
            entityAdded(from, entity);
        }
    }

    /** Position, rotation, synced data and the flags the server sends with them. */
    private static void follow(Entity copy, Entity source) {
        copy.moveTo(source.getX(), source.getY(), source.getZ(), source.getYRot(), source.getXRot());
        if (copy instanceof LivingEntity living && source instanceof LivingEntity from) {
            living.setYHeadRot(from.getYHeadRot());
            living.setYBodyRot(from.yBodyRot);
        }
        copy.getEntityData().assignValues(source.getEntityData());
        copy.setCustomName(source.getCustomName());
        copy.setCustomNameVisible(source.isCustomNameVisible());
        copy.setInvisible(source.isInvisible());
        copy.setNoGravity(source.isNoGravity());
        copy.setSilent(source.isSilent());
    }

    @Override
    public List<? extends Player> players() {
        return getAllEntities().stream().filter(Player.class::isInstance).map(Player.class::cast).toList();
    }
}
