// Stand-in (stubs/) for Minecraft's NbtAccounter: plain, only what the mod uses.
package net.minecraft.nbt;

/** Counts the bytes read from NBT input and stops at a quota (and at a nesting depth of 512). */
public class NbtAccounter {
    private static final int MAX_DEPTH = 512;

    private final long quota;
    private long usage;

    public NbtAccounter(long quota) {
        this.quota = quota;
    }

    /** No byte limit. */
    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter(Long.MAX_VALUE);
    }

    public static NbtAccounter create(long quota) {
        return new NbtAccounter(quota);
    }

    public void accountBytes(long bytes) {
        usage += bytes;
        if (usage > quota) {
            throw new IllegalStateException("Tried to read NBT tag that was too big; tried to allocate: "
                    + usage + " bytes where max allowed: " + quota);
        }
    }

    void checkDepth(int depth) {
        if (depth > MAX_DEPTH) throw new IllegalStateException("Tried to read NBT tag with too high complexity, depth > " + MAX_DEPTH);
    }

}
