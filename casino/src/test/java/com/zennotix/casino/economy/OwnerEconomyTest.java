package com.zennotix.casino.economy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.Session;

/** The owner's bank: a chest under an owned slot machine, and the casino safe's cut of a machine without one. */
class OwnerEconomyTest {
    private static final Pattern WON = Pattern.compile("You won (\\d+)!");
    private static final Pattern HOTBAR_IRON = Pattern.compile("  ([0-8]): \\d+ x .*\\(minecraft:iron_ingot\\)");
    private static final Pattern IRON = Pattern.compile("\\d+: (\\d+) x .*\\(minecraft:iron_ingot\\)");

    @TempDir
    static Path dir;
    static Session game;

    @BeforeAll
    static void start() throws IOException {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/kirriscasino.json"), "{\"slotBets\": [8], \"safeCutPercent\": 50}");
        game = Session.start("fabric", dir);
    }

    /** The iron in the last container menu the host printed. */
    private static int ironInMenu(String out) {
        Matcher m = IRON.matcher(out.substring(out.lastIndexOf("[menu")));
        int sum = 0;
        while (m.find()) sum += Integer.parseInt(m.group(1));
        return sum;
    }

    private static int won(String out) {
        Matcher m = WON.matcher(out);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    /** Gives iron and selects the hotbar slot that holds iron (earlier tests may have left some). */
    private static void holdIron(int count) {
        String inv = game.run("give minecraft:iron_ingot " + count, "inv");
        Matcher m = HOTBAR_IRON.matcher(inv);
        assertTrue(m.find(), inv);
        game.run("select " + m.group(1));
    }

    @Test
    void bankRefusesWhatItCannotCoverThenTakesStakesAndPays() {
        game.run("place minecraft:chest 3 -1 0", "place kirriscasino:slot_machine_gold 3 0 0 south");
        holdIron(64);
        game.run("use 3 -1 0", "store");
        // The worst case (three sevens, 40 x 8, plus the luck allowance) is far above 64.
        holdIron(8);
        String refused = game.run("use 3 0 0 south", "tick 70", "use 3 -1 0");
        assertTrue(refused.contains("Player's bank cannot cover that bet."), refused);
        assertEquals(64, ironInMenu(refused), "nothing was staked:\n" + refused);

        // The held stack may be short of 64 where earlier spins left iron in the inventory.
        int bank = 64;
        for (int i = 0; i < 10 && bank < 369; i++) {
            holdIron(64);
            game.run("store");
            bank = ironInMenu(game.run("use 3 -1 0"));
        }
        assertTrue(bank >= 369, "the bank now covers a jackpot: " + bank);
        holdIron(8);
        String spin = game.run("use 3 0 0 south", "tick 70");
        assertFalse(spin.contains("cannot cover"), spin);
        assertEquals(bank + 8 - won(spin), ironInMenu(game.run("use 3 -1 0")), "stake in, winnings out:\n" + spin);
    }

    @Test
    void safeTakesItsCutOfLossesAtAMachineWithoutBank() {
        game.run("place kirriscasino:casino_safe -3 0 2", "place kirriscasino:slot_machine_gold -3 0 0 south");
        holdIron(64);
        int losses = 0;
        for (int spin = 0; spin < 8 && losses < 2; spin++) {
            if (won(game.run("use -3 0 0 south", "tick 70")) == 0) losses++;
        }
        assertTrue(losses > 0, "no lost spin in eight");
        String out = game.run("use -3 0 2");
        assertTrue(out.contains("[menu \"Player's Casino Safe\"]"), out);
        // Half of each lost stake of 8.
        assertEquals(4 * losses, ironInMenu(out), out);
        assertTrue(out.contains("Today: " + 4 * losses), out);
    }
}
