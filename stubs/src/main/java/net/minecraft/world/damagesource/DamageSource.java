// Stand-in (stubs/) for Minecraft's DamageSource: plain, only what the mod uses.
package net.minecraft.world.damagesource;

/** What caused some damage, by message id. */
public class DamageSource {
    private final String msgId;

    public DamageSource(String msgId) {
        this.msgId = msgId;
    }
}
