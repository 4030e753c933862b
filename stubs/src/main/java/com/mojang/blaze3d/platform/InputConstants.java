// Stand-in (stubs/) for Minecraft's InputConstants: plain, only what the mod uses.
package com.mojang.blaze3d.platform;

/** GLFW key codes and keys by type. */
public final class InputConstants {
    public static final int KEY_1 = 49;
    public static final int KEY_9 = 57;
    public static final Key UNKNOWN = new Key(Type.KEYSYM, -1);

    private InputConstants() {
    }

    /** A key of one type (keyboard or mouse) by its code. */
    public record Key(Type type, int value) {
        public int getValue() {
            return value;
        }

        public Type getType() {
            return type;
        }
    }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        public Key getOrCreate(int code) {
            return new Key(this, code);
        }
    }
}
