// Stand-in (stubs/) for Minecraft's CommandSourceStack: plain, only what the mod uses.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/** Who runs a command: feedback target, permission level, server and (maybe) entity. */
public class CommandSourceStack {
    private final CommandSource source;
    private final int permissionLevel;
    private final String textName;
    private final MinecraftServer server;
    @Nullable
    private final Entity entity;

    public CommandSourceStack(CommandSource source, int permissionLevel, String textName,
            MinecraftServer server, @Nullable Entity entity) {
        this.source = source;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.server = server;
        this.entity = entity;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Nullable
    public Entity getEntity() {
        return entity;
    }

    /** The running player; throws for any other source (e.g. the console). */
    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    /** Sends a feedback line (built only if the source takes success messages). */
    public void sendSuccess(java.util.function.Supplier<Component> message, boolean broadcastToAdmins) {
        if (source.acceptsSuccess()) source.sendSystemMessage(message.get());
    }

    /** Sends an error line, in red. */
    public void sendFailure(Component message) {
        if (source.acceptsFailure()) source.sendSystemMessage(Component.empty().append(message).withStyle(ChatFormatting.RED));
    }
}
