// Stand-in (stubs/) for Minecraft's PlayerAdvancements: plain, only what the mod uses.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** One player's advancement progress (kept for the session). */
public class PlayerAdvancements {
    private final ServerPlayer player;
    private final Map<AdvancementHolder, AdvancementProgress> progress = new HashMap<>();

    public PlayerAdvancements(ServerPlayer player) {
        this.player = player;
    }

    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        return progress.computeIfAbsent(advancement, a -> new AdvancementProgress(a.value().criteria()));
    }

    /**
     * Completes a criterion; when that finishes the advancement, everyone is told in chat (if the
     * advancement announces itself). False when nothing changed.
     */
    public boolean award(AdvancementHolder advancement, String criterion) {
        AdvancementProgress p = getOrStartProgress(advancement);
        boolean wasDone = p.isDone();
        if (!p.grantProgress(criterion)) {
            return false;
        }
        Advancement value = advancement.value();
        if (!wasDone && p.isDone() && value.announceChat() && value.title() != null) {
            player.server.getPlayerList().broadcastSystemMessage(Component.literal(
                    player.getName().getString() + " has made the advancement [" + value.title().getString() + "]"), false);
        }
        return true;
    }
}
