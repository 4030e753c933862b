// Stand-in (stubs/) for Minecraft's Abilities: plain, only what the mod uses.
package net.minecraft.world.entity.player;

/** What a player may do; {@code instabuild} is creative mode's infinite materials. */
public class Abilities {
    public boolean invulnerable;
    public boolean flying;
    public boolean mayfly;
    public boolean instabuild;
    public boolean mayBuild = true;
}
