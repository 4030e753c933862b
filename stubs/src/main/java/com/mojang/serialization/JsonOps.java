// Stand-in (stubs/) for Minecraft's JsonOps: plain, only what the mod uses.
package com.mojang.serialization;

import com.google.gson.JsonElement;

/** The JSON format for codecs (data-pack files are read with it). */
public class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    protected JsonOps() {}
}
