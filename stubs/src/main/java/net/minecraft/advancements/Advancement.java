// Stand-in (stubs/) for Minecraft's Advancement: plain, only what the mod uses.
package net.minecraft.advancements;

import java.util.List;

import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/** An advancement: its criteria (all needed), title, and whether chat hears of it. */
public record Advancement(@Nullable Component title, List<String> criteria, boolean announceChat) {
}
