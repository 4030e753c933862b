// Stand-in (stubs/) for Minecraft's Uniform: plain, only what the mod uses.
package com.mojang.blaze3d.shaders;

/** A shader input; keeps the last values set. */
public class Uniform {
    private final String name;
    private final float[] values = new float[4];

    public Uniform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void set(float x) {
        values[0] = x;
    }

    public void set(float x, float y) {
        set(x);
        values[1] = y;
    }

    public void set(float x, float y, float z, float w) {
        set(x, y);
        values[2] = z;
        values[3] = w;
    }
}
