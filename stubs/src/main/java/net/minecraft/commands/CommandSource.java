// Stand-in (stubs/) for Minecraft's CommandSource: plain, only what the mod uses.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

/** Who receives a command's feedback (a player, the console). */
public interface CommandSource {
    CommandSource NULL = message -> {
    };

    void sendSystemMessage(Component message);

    default boolean acceptsSuccess() {
        return true;
    }

    default boolean acceptsFailure() {
        return true;
    }
}
