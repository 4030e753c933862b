/*
 * Plays roulette in one Fabric session with 40-tick spins and 37 spots per player, enough to cover
 * every straight number. Bets are right-clicks whose target block and hit point come from click,
 * which turns felt-local offsets into world coordinates, and gold sums the gold left in an
 * inventory listing. After the commands run, tests also read client-side state through the client
 * level, ClientRouletteState and Link to check what the renderer and the state packet received.
 * The other roulette tests reuse click and gold.
 */
package com.zennotix.casino.roulette;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zennotix.casino.block.RouletteFelt;
import com.zennotix.casino.block.RouletteTableBlock;
import com.zennotix.casino.block.entity.RouletteTableBlockEntity;
import com.zennotix.casino.client.ClientRouletteState;
import com.zennotix.casino.game.BetType;

import host.Link;
import host.Session;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Roulette on the felt, through the host (Fabric): the chip pad, bets from the hand, the wheel,
 * the payout by bet type, and the three table sizes. Tables face north, so felt-local (x, z) is
 * the offset from the core block.
 */
class RouletteFeltTest {
    /**
     * The groups are the landed number, the outcome text and the prize, and the prize group is
     * null on a loss.
     */
    private static final Pattern LANDED = Pattern.compile("The ball landed on (\\d+)\\. (You won (\\d+)!|No win this time\\.)");

    @TempDir
    static Path dir;
    static Session session;

    @BeforeAll
    static void start() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // 37 spots per player lets the every-number test stake 0 and 1 to 36 at once.
        Files.writeString(dir.resolve("config/kirriscasino.json"), "{\"spinDurationTicks\": 40, \"maxSpotsPerPlayer\": 37}");
        session = Session.start("fabric", dir);
    }

    /** Right-click on the felt's top at felt-local (x, z) of the table whose core is at (cx, 0, cz). */
    static String click(int cx, int cz, double x, double z) {
        // Floors each offset to pick the block and adds the unfloored offset for the hit point:
        // click(2, 2, 1.13, 0.2) gives "use 3 0 2 up 3.130 0.8 2.200". A negative offset such as
        // -0.88 floors to -1, one block west. Locale.ROOT keeps the decimal separator a dot.
        return String.format(Locale.ROOT, "use %d 0 %d up %.3f 0.8 %.3f",
                cx + (int) Math.floor(x), cz + (int) Math.floor(z), cx + x, cz + z);
    }

    static int gold(String inventory) {
        int n = 0;
        // Adds every gold stack in the listing and returns 0 when there is none.
        for (Matcher m = Pattern.compile("(\\d+) x .*\\(minecraft:gold_ingot\\)").matcher(inventory); m.find(); ) {
            n += Integer.parseInt(m.group(1));
        }
        return n;
    }

    @Test
    void betsFromTheHandSpinAndPayByBetType() {
        // Six clicks on the chip pad must pass through 4 and 64 and come back to 1 on the last
        // one.
        String placed = session.run("place kirriscasino:roulette_table 2 0 2 north", "give minecraft:gold_ingot 64",
                click(2, 2, 0.12, 0.2), click(2, 2, 0.12, 0.2), click(2, 2, 0.12, 0.2),
                click(2, 2, 0.12, 0.2), click(2, 2, 0.12, 0.2), click(2, 2, 0.12, 0.2));
        assertTrue(placed.contains("Chip: 4") && placed.contains("Chip: 64")
                && placed.endsWith("[action bar] Chip: 1\n"), "the chip pad cycles 1, 4 ... 64, 1:\n" + placed);
        int before = gold(session.run("inv"));
        // Red, black and zero: exactly one of them wins.
        session.run(click(2, 2, 1.13, 0.2), click(2, 2, 0.87, 0.2), click(2, 2, 1.87, 0.6));
        // Each spot takes the current chip of 1 from the hand, so three bets cost 3.
        assertEquals(before - 3, gold(session.run("inv")), "each bet is taken from the hand");

        // 39 ticks must pass without a result, so the settlement is pinned to exactly the 40th
        // tick.
        String spin = session.run(click(2, 2, 1.0, 1.45), "tick 39");
        assertTrue(!spin.contains("The ball landed"), spin);
        Matcher m = LANDED.matcher(session.run("tick"));
        assertTrue(m.find(), "the round settles on the 40th tick");
        int result = Integer.parseInt(m.group(1));
        // Worked case: landing on 17 pays 1, so gold ends at before - 3 + 1 + 1; landing on 0 pays
        // 35, so it ends at before - 3 + 1 + 35.
        int won = result == 0 ? 35 : 1;
        assertEquals(String.valueOf(won), m.group(3), "zero pays 35 to 1, a colour 1 to 1");
        assertEquals(before - 3 + 1 + won, gold(session.run("inv")), "the winning stake comes back with its prize");

        BlockPos core = new BlockPos(2, 0, 2);
        // Reads the table's block entity from the client level, the copy the renderer draws from.
        RouletteTableBlockEntity mirror = (RouletteTableBlockEntity) Minecraft.getInstance().level.getBlockEntity(core);
        assertEquals(result, mirror.settledResult(), "the renderer's last round");
        assertEquals(3, mirror.settledBets().size());
        assertTrue(mirror.settledAt() > 0);
        // After settling, the client state must name this table, carry the same result and hold no
        // open bets.
        assertTrue(ClientRouletteState.isFor(core) && ClientRouletteState.lastResult() == result
                && ClientRouletteState.bets().isEmpty(), "the state packet carries the settled round");
    }

    @Test
    void anEmptyHandTakesTheBetBack() {
        session.run("place kirriscasino:roulette_table 6 0 2 north", "give minecraft:gold_ingot 64", "select 0");
        int before = gold(session.run("inv"));
        // Two clicks on number 1 stake 2 gold.
        session.run(click(6, 2, 1.74, 0.5), click(6, 2, 1.74, 0.5));
        assertEquals(before - 2, gold(session.run("inv")));
        // Selecting slot 8 (an empty hand) and clicking the spot returns both items, after which a
        // spin is refused because no bet is left.
        session.run("select 8", click(6, 2, 1.74, 0.5), "select 0");
        assertEquals(before, gold(session.run("inv")), "the whole stake on number 1 comes back");
        assertTrue(session.run(click(6, 2, 1.0, 1.45)).contains("Place a bet first."), "the table holds no bet");
    }

    @Test
    void miniAndGrandTablesTakeBetsAndSpin() {
        // Each table size takes one bet click and one spin click at its own felt positions, and
        // must settle within 40 ticks.
        String mini = session.run("place kirriscasino:roulette_mini 10 0 2 north", "give minecraft:gold_ingot 64",
                click(10, 2, 0.85, 0.16), click(10, 2, 0.5, 0.62), "tick 40");
        assertTrue(LANDED.matcher(mini).find(), mini);
        String grand = session.run("place kirriscasino:roulette_grand 13 0 6 north", "give minecraft:gold_ingot 64",
                click(13, 6, 0.14, 0.2), click(13, 6, 1.5, 0.5), "tick 40");
        assertTrue(grand.contains("place: CONSUME") && LANDED.matcher(grand).find(), grand);
        // The grand table's chip pad lies at a negative x offset, outside the core block.
        String chip = click(13, 6, -0.88, 0.2);
        String pad = session.run(chip, chip, chip, chip, chip, chip);
        assertTrue(pad.contains("Chip: 4") && pad.endsWith("Chip: 1\n"), "the grand table's chip pad:\n" + pad);
    }

    @Test
    void aStraightUpBetOnEveryNumberAlwaysWinsOne() {
        session.run("place kirriscasino:roulette_table 7 0 8 north", "give minecraft:gold_ingot 64", "select 0");
        // Puts one chip of 1 on every STRAIGHT spot of the classic layout, which takes 37 of the
        // 64 gold given.
        for (RouletteFelt.Spot spot : RouletteFelt.spots(RouletteTableBlock.Layout.CLASSIC)) {
            if (spot.type() == BetType.STRAIGHT) {
                session.run(click(7, 8, spot.centerX(), spot.centerZ()));
            }
        }
        String out = session.run(click(7, 8, 1.0, 1.45), "tick 40");
        Matcher m = LANDED.matcher(out);
        // Exactly one straight bet matches the landed number, so the win is always 35.
        assertTrue(m.find() && "35".equals(m.group(3)), "37 stakes of 1, one on the number that came: " + out);
        // Zero is Zero Hero's (below); any other number grants Right on the Number.
        assertEquals(!m.group(1).equals("0"), out.contains("Player has made the advancement [Right on the Number]"), out);
    }

    @Test
    void aStraightWinOnZeroGrantsZeroHero() {
        session.run("place kirriscasino:roulette_table 2 0 8 north", "select 0");
        // Up to 600 rounds, each with 1 fresh gold staked on zero, until a round lands on 0.
        for (int round = 0; round < 600; round++) {
            String out = session.run("give minecraft:gold_ingot 1", click(2, 8, 1.87, 0.6), click(2, 8, 1.0, 1.45), "tick 40");
            Matcher m = LANDED.matcher(out);
            assertTrue(m.find(), out);
            if (m.group(1).equals("0")) {
                // Announced now, unless a zero in another test of this session granted it already.
                ServerPlayer player = Link.clientPlayer();
                AdvancementHolder zero = player.getServer().getAdvancements()
                        .get(ResourceLocation.fromNamespaceAndPath("kirriscasino", "casino/roulette_zero"));
                assertTrue(player.getAdvancements().getOrStartProgress(zero).isDone(), out);
                return;
            }
        }
        throw new AssertionError("no zero in 600 spins");
    }
}
