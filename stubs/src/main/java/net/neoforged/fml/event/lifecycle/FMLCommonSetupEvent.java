// Stand-in (stubs/) for NeoForge's FMLCommonSetupEvent: plain, only what the mod uses.
package net.neoforged.fml.event.lifecycle;

/** Posted by the host on the mod bus after registration. */
public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
