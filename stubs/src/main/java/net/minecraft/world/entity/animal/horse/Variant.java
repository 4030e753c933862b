// Stand-in (stubs/) for Minecraft's Variant: plain, only what the mod uses.
package net.minecraft.world.entity.animal.horse;

/** Horse coat colours. */
public enum Variant {
    WHITE(0),
    CREAMY(1),
    CHESTNUT(2),
    BROWN(3),
    BLACK(4),
    GRAY(5),
    DARK_BROWN(6);

    private final int id;

    Variant(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
