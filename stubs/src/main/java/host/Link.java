// Host example (stubs/): the one in-process link between the server and the single client.
package host;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;

/**
 * Which server player the host's client plays, and the hand-over of decoded payloads between the
 * two sides. The loaders' networking stand-ins encode a payload with its registered codec, decode
 * it again, and hand the result over here.
 * <p>
 * As in the game, a payload for the client is handled later on the client's thread: it waits in
 * a queue that {@link #runClientTasks} empties where the client runs its tasks (the host calls it
 * at the start of each client tick and frame, and after each action). A payload from the client
 * is handled at once: the host runs every other server-side step of its player (uses, commands)
 * at once too, in the order typed, so the server sees one connection's packets in the order sent,
 * as it would handling them at its next tick.
 */
public final class Link {
    private static ServerPlayer clientPlayer;
    private static final Queue<Runnable> clientTasks = new ArrayDeque<>();

    private Link() {}

    /** Set by the host when its client joins as this player. */
    public static void connect(ServerPlayer player) {
        clientPlayer = player;
    }

    public static ServerPlayer clientPlayer() {
        return clientPlayer;
    }

    /** Server to client: queues the client's handling, only when the target is the client's player. */
    public static void toClient(ServerPlayer target, Runnable handling) {
        if (target != null && target == clientPlayer) {
            clientTasks.add(handling);
        }
    }

    /** The client runs its tasks: every payload handed over so far, in the order sent. */
    public static void runClientTasks() {
        Runnable task;
        while ((task = clientTasks.poll()) != null) {
            task.run();
        }
    }

    /** Client to server: runs the server's handling with the client's player as the sender. */
    public static void toServer(Consumer<ServerPlayer> handling) {
        if (clientPlayer != null) {
            handling.accept(clientPlayer);
        }
    }
}
