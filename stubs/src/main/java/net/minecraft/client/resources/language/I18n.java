// Stand-in (stubs/) for Minecraft's I18n: plain, only what the mod uses.
package net.minecraft.client.resources.language;

import net.minecraft.locale.Language;

/** The client's translations (the loaded language). */
public final class I18n {
    private I18n() {
    }

    public static boolean exists(String key) {
        return Language.getInstance().has(key);
    }
}
