// Stand-in (stubs/) for Minecraft's SoundInstance: plain, only what the mod uses.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

/** A sound to play: its id, volume and pitch. */
public interface SoundInstance {
    ResourceLocation getLocation();

    float getVolume();

    float getPitch();
}
