// Stand-in (stubs/) for NeoForge's IPayloadHandler: plain, only what the mod uses.
package net.neoforged.neoforge.network.handling;

/** Handles one arrived payload. */
@FunctionalInterface
public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}
