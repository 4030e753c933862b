// Stand-in (stubs/) for Minecraft's CommandBuildContext: plain, only what the mod uses.
package net.minecraft.commands;

import net.minecraft.core.HolderLookup;

/** Registry access handed to command registration. */
public interface CommandBuildContext extends HolderLookup.Provider {
}
