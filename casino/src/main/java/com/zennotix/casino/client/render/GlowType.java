package com.zennotix.casino.client.render;

import net.minecraft.client.renderer.RenderType;

/**
 * The render type of the glow pass that {@link Lights} draws into: position-and-colour quads
 * blended additively, so light adds to what is behind it rather than covering it.
 */
public final class GlowType {
    /** Vanilla's lightning type has exactly that format and additive blend. */
    public static final RenderType GLOW = RenderType.lightning();

    private GlowType() {}
}
