// Stand-in (stubs/) for Forge's CustomPayloadEvent: plain, only what the mod uses.
package net.minecraftforge.event.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

/** A payload arrived; its {@link Context} goes to the channel's handler. */
public class CustomPayloadEvent extends Event {
    /** Where a payload arrived: the server side (with its sender) or the client side. */
    public static class Context {
        private final boolean serverSide;
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(boolean serverSide, ServerPlayer sender) {
            this.serverSide = serverSide;
            this.sender = sender;
        }

        public boolean isServerSide() {
            return serverSide;
        }

        /** The player who sent it, on the server side; null on the client. */
        public ServerPlayer getSender() {
            return sender;
        }

        /** Runs the work now (one thread here). */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        public void setPacketHandled(boolean handled) {
            packetHandled = handled;
        }

    }
}
