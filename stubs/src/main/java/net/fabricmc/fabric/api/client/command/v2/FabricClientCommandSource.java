// Stand-in (stubs/) for Fabric API's FabricClientCommandSource: plain, only what the mod uses.
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.client.Minecraft;

/** The source of a client-side command: the client itself. */
@FunctionalInterface
public interface FabricClientCommandSource {
    Minecraft getClient();
}
