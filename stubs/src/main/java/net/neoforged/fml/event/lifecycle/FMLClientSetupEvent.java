// Stand-in (stubs/) for NeoForge's FMLClientSetupEvent: plain, only what the mod uses.
package net.neoforged.fml.event.lifecycle;

/** Posted by the host on the mod bus after common setup, on the client. */
public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
