// Stand-in (stubs/) for Minecraft's LocalPlayer: plain, only what the mod uses.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

/**
 * The client's own player in the client's level. Its chat and action-bar messages are the
 * {@code Player} message list, which the host prints.
 */
public class LocalPlayer extends AbstractClientPlayer {
    protected final Minecraft minecraft;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, GameProfile profile) {
        super(level, profile);
        this.minecraft = minecraft;
        level.addFreshEntity(this);
    }
}
