// Stand-in (stubs/) for Minecraft's ServerPlayer: plain, only what the mod uses.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

/** The server's player: its server, advancements, operator level and connection state. */
public class ServerPlayer extends Player {
    public final MinecraftServer server;
    private PlayerAdvancements advancements;
    private boolean disconnected;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, BlockPos.ZERO, 0.0F, profile);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public PlayerAdvancements getAdvancements() {
        if (advancements == null) {
            advancements = new PlayerAdvancements(this);
        }
        return advancements;
    }

    /** Operators get level 4, everyone else 0. */
    @Override
    protected int getPermissionLevel() {
        return server.getProfilePermissions(getGameProfile());
    }

    public boolean hasDisconnected() {
        return disconnected;
    }

    /** Marks the player gone (the player list does this on leaving). */
    public void disconnect() {
        disconnected = true;
    }

    /** A sound only this player hears; recorded by the level like any other. */
    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        level().playSound(null, getX(), getY(), getZ(), sound, source, volume, pitch);
    }
}
