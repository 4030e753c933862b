// Stand-in (stubs/) for Minecraft's DefaultVertexFormat: plain, only what the mod uses.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat("position_tex_color");

    private DefaultVertexFormat() {
    }
}
