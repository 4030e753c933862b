// Stand-in (stubs/) for Minecraft's GameRenderer: plain, only what the mod uses.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;

/** Owns the main camera, which follows the client's player. */
public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The camera, set up at the player's eyes as of now. */
    public Camera getMainCamera() {
        if (minecraft.player != null) {
            mainCamera.setup(minecraft.player);
        }
        return mainCamera;
    }
}
