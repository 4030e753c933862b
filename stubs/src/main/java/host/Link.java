// Host example (stubs/): the one in-process link between the server and the single client.
package host;

import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;

/**
 * Which server player the host's client plays, and the hand-over of decoded payloads between the
 * two sides. The loaders' networking stand-ins encode a payload with its registered codec, decode
 * it again, and hand the result over here.
 */
public final class Link {
    private static ServerPlayer clientPlayer;

    private Link() {}

    /** Set by the host when its client joins as this player. */
    public static void connect(ServerPlayer player) {
        clientPlayer = player;
    }

    public static ServerPlayer clientPlayer() {
        return clientPlayer;
    }

    /** Server to client: runs the client's handling only when the target is the client's player. */
    public static void toClient(ServerPlayer target, Runnable handling) {
        if (target != null && target == clientPlayer) {
            handling.run();
        }
    }

    /** Client to server: runs the server's handling with the client's player as the sender. */
    public static void toServer(Consumer<ServerPlayer> handling) {
        if (clientPlayer != null) {
            handling.accept(clientPlayer);
        }
    }
}
