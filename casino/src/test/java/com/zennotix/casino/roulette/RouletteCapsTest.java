/*
 * Starts a Fabric session capped at 8 items per spot, 2 spots per player and a daily wager of 20,
 * then walks a single test through each refusal in turn. It reuses RouletteFeltTest's click and
 * gold helpers, and the order of steps matters because the daily count accumulates.
 */
package com.zennotix.casino.roulette;

import static com.zennotix.casino.roulette.RouletteFeltTest.click;
import static com.zennotix.casino.roulette.RouletteFeltTest.gold;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Session;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The bet caps from the config: items per spot, spots per player, the daily wager limit. */
class RouletteCapsTest {
    @TempDir
    static Path dir;
    static Session session;

    @BeforeAll
    static void start() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/kirriscasino.json"),
                "{\"maxItemsPerSpot\": 8, \"maxSpotsPerPlayer\": 2, \"dailyWagerLimit\": 20}");
        session = Session.start("fabric", dir);
    }

    /** The daily count runs across tables, so the steps share one test. */
    @Test
    void aBetOverACapIsRefusedWithItsMessage() {
        // chip is the pad position and red the red spot on the table at (2, 0, 2); three pad
        // clicks move the chip from 1 through 4 to 16.
        String chip = click(2, 2, 0.12, 0.2);
        String red = click(2, 2, 1.13, 0.2);
        session.run("place kirriscasino:roulette_table 2 0 2 north", "place kirriscasino:roulette_table 6 0 2 north",
                "give minecraft:gold_ingot 64", "select 0", chip, chip, chip);
        // 64 minus 8 leaves 56, because a chip of 16 is cut down to the spot cap.
        assertEquals(56, gold(session.run(red, "inv")), "a chip of 16 puts 8 on the spot");
        String full = session.run(red);
        assertTrue(full.contains("[action bar] A spot takes at most 8 items."), full);

        // A black bet of 8 fills the second allowed spot and leaves 48 gold.
        session.run(click(2, 2, 0.87, 0.2));
        // Number 1 would be a third spot, which the cap refuses.
        String third = session.run(click(2, 2, 1.74, 0.5));
        assertTrue(third.contains("[action bar] You can bet on at most 2 spots."), third);
        assertEquals(48, gold(session.run("inv")));

        String otherTable = session.run(click(6, 2, 1.13, 0.2));
        // 16 has been wagered today, so only 4 of the 20 remain and a further 8 is refused.
        assertTrue(otherTable.contains("[action bar] That bet is over the daily wager limit of 20; 4 left today."), otherTable);
        // Taking the black bet back gives its 8 back to today's count.
        session.run("select 8", click(2, 2, 0.87, 0.2), "select 0", click(6, 2, 1.13, 0.2));
        assertEquals(48, gold(session.run("inv")), "8 back from black, 8 on the other table's red");
    }
}
