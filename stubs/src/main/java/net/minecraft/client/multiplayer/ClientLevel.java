// Stand-in (stubs/) for Minecraft's ClientLevel: plain, only what the mod uses.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.function.BooleanSupplier;

import host.Link;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The client's mirror of the server's level. Made, it becomes {@link Level#clientMirror}: the
 * server's block changes are copied in, with the block entity's update packet data, and its
 * block events replayed here. Each tick it takes the server's time (as the time packet does) and
 * runs the client-side block-entity tickers.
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
        }
        tickBlockEntities();
    }

    @Override
    public List<? extends Player> players() {
        return getAllEntities().stream().filter(Player.class::isInstance).map(Player.class::cast).toList();
    }
}
