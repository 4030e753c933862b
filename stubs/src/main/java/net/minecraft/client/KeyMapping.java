// Stand-in (stubs/) for Minecraft's KeyMapping: plain, only what the mod uses.
package net.minecraft.client;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;

/**
 * A named key binding with its queued clicks and held state. Every mapping made is listed by its
 * name ({@link #byName}), so the host can press one even while it is unbound ({@link #click()}).
 */
public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

    private final String name;
    private final String category;
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.key = type.getOrCreate(keyCode);
        this.category = category;
        ALL.put(name, this);
    }

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    /** The mapping made with this name (e.g. {@code key.use}), or null. */
    public static KeyMapping byName(String name) {
        return ALL.get(name);
    }

    /** Every mapping made so far, in order. */
    public static Collection<KeyMapping> all() {
        return Collections.unmodifiableCollection(ALL.values());
    }

    /** The host's key press: one more queued click, and the key is held until {@link #release()}. */
    public void click() {
        clickCount++;
        isDown = true;
    }

    public void release() {
        isDown = false;
    }

    public void setDown(boolean down) {
        isDown = down;
    }

    /** Takes one queued click, if any. */
    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public boolean isDown() {
        return isDown;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public boolean isUnbound() {
        return key.getValue() == InputConstants.UNKNOWN.getValue();
    }

    /** True when this keyboard key is the bound one. */
    public boolean matches(int keyCode, int scanCode) {
        return !isUnbound() && key.getType() == InputConstants.Type.KEYSYM && key.getValue() == keyCode;
    }

    /** The bound key's name, e.g. "E", or the translated "not bound" text. */
    public Component getTranslatedKeyMessage() {
        if (isUnbound()) {
            return Component.translatable("key.keyboard.unknown");
        }
        int code = key.getValue();
        boolean printable = code >= 32 && code < 127;
        return printable ? Component.literal(String.valueOf((char) code))
                : Component.translatable("key.keyboard.code", code);
    }
}
