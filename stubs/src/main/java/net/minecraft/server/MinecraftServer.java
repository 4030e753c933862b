// Stand-in (stubs/) for Minecraft's MinecraftServer: plain, only what the mod uses.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.storage.LevelResource;

/**
 * The integrated server: one level (the overworld), the player list, the command dispatcher,
 * advancements and the world folder. Tasks handed to it run at once (one thread).
 */
public class MinecraftServer {
    private final Path worldFolder;
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final RecipeManager recipeManager = new RecipeManager();
    private final List<Runnable> tickHooks = new ArrayList<>();

    /** A server for the world in {@code worldFolder} (made if missing). */
    public MinecraftServer(Path worldFolder) {
        this.worldFolder = worldFolder;
        try {
            Files.createDirectories(worldFolder);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        this.overworld = new ServerLevel(this);
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    /** The recipes; the host loads them when the server starts and on {@code /reload}. */
    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    /** A folder of the world, e.g. {@link LevelResource#ROOT} for the world folder itself. */
    public Path getWorldPath(LevelResource resource) {
        return worldFolder.resolve(resource.getId()).normalize();
    }

    /** 4 for operators, else 0. */
    public int getProfilePermissions(GameProfile profile) {
        return playerList.isOp(profile) ? 4 : 0;
    }

    /** Runs the task now (the stand-in has one thread). */
    public void execute(Runnable task) {
        task.run();
    }

    /** Runs the task now (the stand-in has one thread). */
    public void tell(Runnable task) {
        task.run();
    }

    /** One server tick: the level ticks, then the hooks run. */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        overworld.tick(hasTimeLeft);
        for (Runnable hook : List.copyOf(tickHooks)) {
            hook.run();
        }
    }

    /** Stops: every player leaves. */
    public void stopServer() {
        for (var player : List.copyOf(playerList.getPlayers())) {
            playerList.remove(player);
        }
    }
}
