// Stand-in (stubs/) for Minecraft's DeltaTracker: plain, only what the mod uses.
package net.minecraft.client;

/** The partial tick of the frame being drawn; the stand-in draws at whole ticks. */
public class DeltaTracker {
    private float partialTick;

    public float getGameTimeDeltaPartialTick(boolean ignoreFrozenGame) {
        return partialTick;
    }

}
