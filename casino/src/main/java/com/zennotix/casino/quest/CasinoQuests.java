/*
 * Tracks each player's casino quests on the server, using two structures in
 * CasinoData.PlayerStats: the quests map from accepted quest id to progress, and the questsDone
 * set, which holds finished quest ids plus "met:" introduction markers. talk picks the dialogue
 * node for an NPC and sends it to the client. The client's answer comes back through choose:
 * ACCEPT enters a quest at progress 0, and COLLECT moves it into questsDone, pays rewards and
 * calls talk again. onRound and onEvent raise progress up to the quest's amount and notify the
 * player through progressed. Each of these methods calls markDirty once it changes data.
 */
package com.zennotix.casino.quest;

import com.zennotix.casino.data.CasinoData;
import com.zennotix.casino.entity.CasinoNpcEntity;
import com.zennotix.casino.net.ModNetwork;
import com.zennotix.casino.net.S2CNpcDialogPacket;
import com.zennotix.casino.platform.Platform;
import com.zennotix.casino.util.CasinoFx;

import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * Server-side quest engine. Settled game rounds advance quests through {@link #onRound},
 * special events through {@link #onEvent}. All persistent state lives in
 * {@link CasinoData.PlayerStats}.
 */
public final class CasinoQuests {

    // dialogue node ids sent from server to client
    public static final int GREET = 0;
    /**
     * These ids travel as the node field of S2CNpcDialogPacket, so the values sent by talk must
     * stay stable.
     */
    public static final int OFFER = 1; // offering a quest
    public static final int PROGRESS = 2; // quest running
    public static final int READY = 3; // quest done, claim pending
    public static final int LOCKED = 4; // earlier quest first
    public static final int IDLE = 5; // nothing available from this NPC

    // dialogue actions sent from client to server
    public static final int CLOSE = 0;
    /**
     * choose compares the action against ACCEPT and COLLECT only, so CLOSE or any other value
     * leaves the player's state unchanged.
     */
    public static final int ACCEPT = 1;
    public static final int COLLECT = 2;

    private CasinoQuests() {}

    /**
     * Stats are looked up by the player's UUID, and the current profile name is passed along.
     */
    private static CasinoData.PlayerStats stats(ServerPlayer player) {
        return CasinoData.get(player.server).statsOf(player.getUUID(), player.getGameProfile().getName());
    }

    /** Advances every active quest that matches a game round settled at {@code game}. */
    public static void onRound(ServerPlayer player, String game, int staked, int returned) {
        CasinoData.PlayerStats stats = stats(player);
        // Returning early here means a player with no active quests causes no markDirty.
        if (stats.quests.isEmpty()) return;
        for (Map.Entry<String, Integer> entry : stats.quests.entrySet()) {
            QuestBook.Quest quest = QuestBook.byId(entry.getKey());
            // Ids that QuestBook no longer knows, and quests already at their amount, are skipped,
            // so a finished quest is never pushed further or announced twice.
            if (quest == null || entry.getValue() >= quest.amount()) continue;
            boolean gameOk = quest.game().equals("any") || quest.game().equals(game);
            // Example for PROFIT: with progress 30, a round staking 20 and returning 5 gives 15,
            // and a loss of 40 gives max(0, -10) = 0. WIN needs returned strictly above staked, so
            // getting the stake back does not count. STREAK ignores the game and copies
            // stats.streak whenever it is higher.
            int next = switch (quest.goal()) {
                case PLAY -> gameOk ? entry.getValue() + 1 : entry.getValue();
                case STAKE -> gameOk ? entry.getValue() + staked : entry.getValue();
                case WIN -> gameOk && returned > staked ? entry.getValue() + 1 : entry.getValue();
                case PROFIT -> gameOk ? Math.max(0, entry.getValue() + returned - staked) : entry.getValue();
                case STREAK -> Math.max(entry.getValue(), stats.streak);
                case EVENT -> entry.getValue(); // only advanced by onEvent
            };
            // An unchanged value sends no message.
            if (next == entry.getValue()) continue;
            // Progress is capped at the amount. Example: STAKE at 120 of 128 with a stake of 10
            // computes 130, stores 128, and progressed then reports the quest as ready.
            entry.setValue(Math.min(next, quest.amount()));
            progressed(player, quest, entry.getValue());
        }
        // The data is marked dirty even when no entry changed.
        CasinoData.get(player.server).markDirty();
    }

    /** Advances quests of the EVENT goal with a matching {@code game} (e.g. slots_jackpot). */
    public static void onEvent(ServerPlayer player, String event) {
        CasinoData.PlayerStats stats = stats(player);
        for (Map.Entry<String, Integer> entry : stats.quests.entrySet()) {
            QuestBook.Quest quest = QuestBook.byId(entry.getKey());
            // Only EVENT quests whose game string equals the event name advance, each by exactly
            // one. For example, "slots_jackpot" takes "legend" from 0 to its amount of 1.
            if (quest == null || quest.goal() != QuestBook.Goal.EVENT || !quest.game().equals(event)) continue;
            if (entry.getValue() >= quest.amount()) continue;
            entry.setValue(entry.getValue() + 1);
            progressed(player, quest, entry.getValue());
        }
        CasinoData.get(player.server).markDirty();
    }

    private static void progressed(ServerPlayer player, QuestBook.Quest quest, int progress) {
        // When the amount is reached, a chat message names the quest and the NPC and a level-up
        // sound plays. Otherwise the progress, such as 2/3, goes to the action bar.
        if (progress >= quest.amount()) {
            player.sendSystemMessage(Component.translatable("npc.kirriscasino.ui.quest_ready",
                    Component.translatable(quest.key("title")).withStyle(ChatFormatting.YELLOW),
                    Component.translatable("npc.kirriscasino." + quest.npc().id() + ".name")
                            .withStyle(ChatFormatting.AQUA)).withStyle(ChatFormatting.GOLD));
            player.playNotifySound(SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.7F, 1.4F);
        } else {
            player.displayClientMessage(Component.translatable("npc.kirriscasino.ui.quest_progress",
                    Component.translatable(quest.key("title")), progress, quest.amount())
                    .withStyle(ChatFormatting.GOLD), true);
        }
    }

    /** Resolves which dialogue node this player sees with the given NPC and sends it. */
    public static void talk(ServerPlayer player, CasinoNpcEntity npc) {
        QuestBook.Npc who = npc.npc();
        CasinoData.PlayerStats stats = stats(player);
        // The first talk with this NPC is recorded as a "met:" marker.
        boolean introduce = stats.questsDone.add("met:" + who.id());
        if (introduce) CasinoData.get(player.server).markDirty();

        int node = IDLE;
        String questId = "";
        int progress = 0;

        // 1) this NPC's quest already running?
        for (QuestBook.Quest quest : QuestBook.ALL) {
            Integer current = stats.quests.get(quest.id());
            if (quest.npc() != who || current == null) continue;
            node = current >= quest.amount() ? READY : PROGRESS;
            questId = quest.id();
            progress = current;
            if (node == READY) break;
        }
        // 2) else offer the next available quest from this NPC
        if (questId.isEmpty()) {
            boolean lockedHere = false;
            for (QuestBook.Quest quest : QuestBook.ALL) {
                if (quest.npc() != who || stats.questsDone.contains(quest.id())) continue;
                if (quest.after() == null || stats.questsDone.contains(quest.after())) {
                    node = OFFER;
                    questId = quest.id();
                    break;
                }
                // This flag is only set for quests that are neither done nor available. Example:
                // Lou before "welcome" is done shows LOCKED; when all of an NPC's quests are done,
                // the node stays IDLE.
                lockedHere = true; // earlier quest not finished yet
            }
            if (questId.isEmpty() && lockedHere) node = LOCKED;
        }

        // The variant is 0 or 1 and goes into the packet unchanged.
        int variant = player.getRandom().nextInt(2);
        ModNetwork.sendToPlayer(new S2CNpcDialogPacket(npc.getId(), who.ordinal(), node, questId, progress, variant, introduce), player);
    }

    /** Applies a dialogue action (accept / collect) requested by the client. */
    public static void choose(ServerPlayer player, int entityId, int action) {
        // The entity id comes from the client, so it must resolve to a CasinoNpcEntity in the
        // player's current level.
        if (!(player.level().getEntity(entityId) instanceof CasinoNpcEntity npc)) return;
        // 64 is a squared distance, so the limit is 8 blocks.
        if (player.distanceToSqr(npc) > 64) return; // still standing near the NPC
        CasinoData.PlayerStats stats = stats(player);

        if (action == ACCEPT) {
            // The quest is chosen again on the server with the same rule as talk's offer step,
            // also skipping quests that are already active. The client never names a quest. At
            // most one quest is accepted per call.
            for (QuestBook.Quest quest : QuestBook.ALL) {
                if (quest.npc() != npc.npc() || stats.questsDone.contains(quest.id())
                        || stats.quests.containsKey(quest.id())) continue;
                if (quest.after() != null && !stats.questsDone.contains(quest.after())) continue;
                stats.quests.put(quest.id(), 0);
                CasinoData.get(player.server).markDirty();
                player.sendSystemMessage(Component.translatable("npc.kirriscasino.ui.quest_new",
                        Component.translatable(quest.key("title")).withStyle(ChatFormatting.YELLOW),
                        Component.translatable(quest.key("goal"), quest.amount())).withStyle(ChatFormatting.GOLD));
                player.playNotifySound(SoundEvents.BOOK_PAGE_TURN, SoundSource.PLAYERS, 1.0F, 1.0F);
                return;
            }
            return;
        }
        if (action == COLLECT) {
            for (QuestBook.Quest quest : QuestBook.ALL) {
                Integer current = stats.quests.get(quest.id());
                // Only a quest at or past its amount can be collected. Removing it from quests
                // before paying means a repeated COLLECT finds nothing to pay.
                if (quest.npc() != npc.npc() || current == null || current < quest.amount()) continue;
                stats.quests.remove(quest.id());
                stats.questsDone.add(quest.id());
                CasinoData.get(player.server).markDirty();
                // The rewards are a tuxedo piece picked by the quest's position in ALL, followed
                // by the quest's other items.
                for (ItemStack reward : QuestBook.rewardsOf(quest)) Platform.get().giveOrDrop(player, reward.copy());
                player.sendSystemMessage(Component.translatable("npc.kirriscasino.ui.quest_complete",
                        Component.translatable(quest.key("title")).withStyle(ChatFormatting.YELLOW)).withStyle(ChatFormatting.GOLD));
                player.playNotifySound(SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.PLAYERS, 0.8F, 1.0F);
                CasinoFx.celebrate(player.level(), npc.position().add(0, 2.0, 0), new ItemStack(Items.GOLD_INGOT), 24, 1);
                // Calling talk again sends the next state, such as a new OFFER, LOCKED or IDLE.
                talk(player, npc); // refresh dialogue for the new state
                return;
            }
        }
    }

    /** Prints the player's quest log. */
    public static void list(ServerPlayer player) {
        CasinoData.PlayerStats stats = stats(player);
        // "met:" markers are not counted, so the log reads like "3/12", with the total taken from
        // the size of ALL.
        long done = stats.questsDone.stream().filter(id -> !id.startsWith("met:")).count(); // `met:` are introductions, not quests
        player.sendSystemMessage(Component.translatable("npc.kirriscasino.ui.quest_log",
                done, QuestBook.ALL.size()).withStyle(ChatFormatting.GOLD));
        if (stats.quests.isEmpty()) {
            player.sendSystemMessage(Component.translatable("npc.kirriscasino.ui.quest_none").withStyle(ChatFormatting.GRAY));
        }
        for (Map.Entry<String, Integer> entry : stats.quests.entrySet()) {
            QuestBook.Quest quest = QuestBook.byId(entry.getKey());
            // Stored ids missing from QuestBook are skipped silently.
            if (quest == null) continue;
            player.sendSystemMessage(Component.literal(" - ")
                    .append(Component.translatable(quest.key("title")).withStyle(ChatFormatting.YELLOW))
                    .append(Component.literal(": ")).append(Component.translatable(quest.key("goal"), quest.amount()))
                    .append(Component.literal(" (" + entry.getValue() + "/" + quest.amount() + ")").withStyle(ChatFormatting.GRAY)));
        }
    }

    /**
     * This returns null when the quest is not active, either because it was never accepted or
     * because it has already been collected.
     */
    @Nullable
    public static Integer progressOf(ServerPlayer player, String quest) {
        return stats(player).quests.get(quest);
    }
}
