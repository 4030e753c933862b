// Stand-in (stubs/) for Minecraft's EntityDataAccessor: plain, only what the mod uses.
package net.minecraft.network.syncher;

/** The key of one synced entity value: its slot id and serializer. */
public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
