// Stand-in (stubs/) for Forge's FMLCommonSetupEvent: plain, only what the mod uses.
package net.minecraftforge.fml.event.lifecycle;

/** Posted by the host on the mod bus after registration. */
public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
