// Stand-in (stubs/) for Minecraft's AbstractTexture: plain, only what the mod uses.
package net.minecraft.client.renderer.texture;

/** A texture known to the texture manager. */
public abstract class AbstractTexture {
}
