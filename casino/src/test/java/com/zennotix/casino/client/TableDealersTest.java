package com.zennotix.casino.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.zennotix.casino.entity.DealerEntity;
import com.zennotix.casino.entity.DealerTable;

import host.Session;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Dealers at the tables (Fabric): the table renderers draw the client's dealer as
 * {@code /casino dealers} sets, and a gesture the server sends as block event 66 reaches that
 * dealer on the client, where a shuffling dealer holds the whole deck split between its hands.
 */
class TableDealersTest {
    /** Blackjack, poker, baccarat, the classic roulette and the grand wheel's host; not the mini roulette or sic bo. */
    private static final String FIVE = "DealerRenderer=5";

    @TempDir
    static Path dir;
    static Session session;

    @BeforeAll
    static void start() {
        session = Session.start("fabric", dir);
        session.run(
                "place kirriscasino:blackjack_table 0 0 4 north",
                "place kirriscasino:poker_table -6 0 4 north",
                "place kirriscasino:baccarat_table 4 0 4 north",
                "place kirriscasino:roulette_table -3 0 9 north",
                "place kirriscasino:roulette_mini 3 0 9 north",
                "place kirriscasino:sicbo_table 7 0 9 north",
                "place kirriscasino:fortune_wheel_grand -8 0 12 north");
    }

    @Test
    void theDealerModeDecidesWhatAFrameDraws() {
        assertTrue(session.run("frame").contains(FIVE), "all");
        // No table is player-hosted, so tables_only shows every dealer too.
        String only = session.run("cmd casino dealers tables_only", "frame");
        assertTrue(only.contains("Dealers: Tables only") && only.contains(FIVE), only);
        String none = session.run("cmd casino dealers none", "frame");
        assertTrue(none.contains("Dealers: None") && !none.contains("DealerRenderer"), none);
        assertTrue(none.contains("BlackjackTableRenderer=1") && none.contains("BetGameRenderer=3"), "the tables still draw");
        assertTrue(session.run("cmd casino dealers all", "frame").contains(FIVE));
        // The grand wheel's host stands beside it: with both sides walled off it has no dealer.
        String walled = session.run("place minecraft:chest -10 0 11", "place minecraft:chest -6 0 11", "frame");
        assertTrue(walled.contains("DealerRenderer=4"), walled);
    }

    @Test
    void theSpinGestureReachesTheClientDealer() {
        session.run("frame", "give minecraft:gold_ingot 8", "select 0");
        BlockPos core = new BlockPos(-3, 0, 9);
        DealerTable table = (DealerTable) Minecraft.getInstance().level.getBlockEntity(core);
        DealerEntity dealer = table.dealerHolder().entity;
        assertNotNull(dealer, "the renderer made the client's dealer");
        assertFalse(dealer.clientGesture(dealer.tickCount) == DealerEntity.Gesture.SPIN);
        // A red bet, then the wheel.
        session.run("use -2 0 9 up -1.870 0.8 9.200", "use -2 0 10 up -2.000 0.8 10.450");
        assertEquals(DealerEntity.Gesture.SPIN, dealer.clientGesture(dealer.tickCount), "block event 66 carried the spin");
        session.run("tick 31");
        assertFalse(dealer.clientGesture(dealer.tickCount) == DealerEntity.Gesture.SPIN, "a spin lasts 30 ticks");
    }

    @Test
    void aShufflingDealerSplitsTheWholeDeckBetweenItsHands() {
        // A Player bet, then Deal: the baccarat dealer shuffles at the start of the round.
        session.run("give minecraft:diamond 8", "select 0", "use 5 0 5", "clickat 119 104", "clickat 277 198");
        DealerTable table = (DealerTable) Minecraft.getInstance().level.getBlockEntity(new BlockPos(4, 0, 4));
        DealerEntity dealer = table.dealerHolder().entity;
        assertEquals(DealerEntity.Gesture.SHUFFLE, dealer.clientGesture(dealer.tickCount));
        // The white edges of each half-deck, one box a hand: their corners, as drawn.
        List<Vector3f> edges = new ArrayList<>();
        VertexConsumer keep = new BufferBuilder(VertexFormat.Mode.QUADS, null) {
            Vector3f last;

            @Override
            public VertexConsumer addVertex(float x, float y, float z) {
                last = new Vector3f(x, y, z);
                return this;
            }

            @Override
            public VertexConsumer setColor(int red, int green, int blue, int alpha) {
                if ((red << 16 | green << 8 | blue) == 0xF4F1E6) edges.add(last);
                return this;
            }
        };
        // The first card is dealt at the round's tick 12, which ends the shuffle.
        for (int step = 0; step < 2; step++) {
            edges.clear();
            Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(dealer)
                    .render(dealer, 0.0F, 0.0F, new PoseStack(), type -> keep, 0xF000F0);
            assertEquals(2 * 48, edges.size(), "two edge boxes, still shuffling");
            // A box's shortest side is its half's height; the next is the deck's width, 0.104.
            float both = 0.0F;
            for (List<Vector3f> box : List.of(edges.subList(0, 48), edges.subList(48, 96))) {
                List<Float> sides = box.stream().map(v -> v.distance(box.get(0))).filter(d -> d > 1.0e-5F).sorted().toList();
                float height = sides.get(0);
                both += height / sides.stream().filter(d -> d > height + 1.0e-4F).findFirst().orElseThrow() * 0.104F;
            }
            assertEquals(0.090F, both, 0.001F, "the halves together stay one deck, step " + step);
            session.run("tick 5");
        }
    }
}
