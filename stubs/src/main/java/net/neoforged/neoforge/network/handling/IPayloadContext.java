// Stand-in (stubs/) for NeoForge's IPayloadContext: plain, only what the mod uses.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

/** Where a payload arrived: the player it concerns on that side. */
public interface IPayloadContext {
    /** On the server the sender; on the client the client's own player. */
    Player player();

    /** Runs the work now (one thread here). */
    default CompletableFuture<Void> enqueueWork(Runnable work) {
        work.run();
        return CompletableFuture.completedFuture(null);
    }
}
