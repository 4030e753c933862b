/*
 * Starts a Forge session and checks, by filtering "[drop]" lines from the output, that breaking a
 * casino block in survival gives exactly one of its item and that breaking in creative gives none.
 * Multi-block tables and machines are broken through a non-core part, then the core is looked at
 * to confirm it went too. The last test walks the whole block registry and tries each kirriscasino
 * block at one spot.
 */
package com.zennotix.casino.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.Session;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * Breaking a block in survival gives its one item back (a multi-block table or machine once, through
 * any part); in creative nothing.
 */
class TableDropsTest {
    @TempDir
    static Path dir;
    static Session game;

    @BeforeAll
    static void start() {
        game = Session.start("forge", dir);
    }

    /** The "[drop]" lines an action printed. */
    private static List<String> drops(String out) {
        // Keeps only lines starting with "[drop] ", so other output cannot affect the list
        // comparison.
        return out.lines().filter(line -> line.startsWith("[drop] ")).toList();
    }

    @Test
    void aBrokenPartGivesTheWholeTableBackOnce() {
        // The roulette table's core stands at 2 0 2; 3 0 2 is another part of it.
        game.run("place kirriscasino:roulette_table 2 0 2 north");
        String table = game.run("attack 3 0 2");
        assertEquals(List.of("[drop] 1 x Roulette Table"), drops(table), table);
        assertTrue(game.run("look 2 0 2").contains("[look 2 0 2: Air"), "the core went with the part");

        game.run("place kirriscasino:slot_machine_gold -2 0 0 south");
        String machine = game.run("attack -2 1 0");
        assertEquals(List.of("[drop] 1 x Gold Slot Machine"), drops(machine), machine);
        assertTrue(game.run("look -2 0 0").contains("[look -2 0 0: Air"), "the cabinet went with the upper half");
    }

    @Test
    void creativeBreaksWithoutDrops() {
        game.run("place kirriscasino:roulette_table 2 0 -4 north", "gamemode creative");
        // The mode goes back to survival in the same call, leaving the shared session in survival.
        String out = game.run("attack 3 0 -4", "gamemode survival");
        assertTrue(out.contains("attack: broke"), out);
        assertEquals(List.of(), drops(out), out);
    }

    @Test
    void everyPlacedBlockDropsItsItem() {
        for (Block block : BuiltInRegistries.BLOCK) {
            String id = BuiltInRegistries.BLOCK.getKey(block).toString();
            if (id.startsWith("kirriscasino:")) {
                // Each block is placed and broken at 0 0 -3 in turn, so every attack clears the
                // spot for the next.
                String out = game.run("place " + id + " 0 0 -3 north", "attack 0 0 -3");
                // The expected line is built from the block's own item name, e.g. "[drop] 1 x
                // Roulette Table".
                assertEquals(List.of("[drop] 1 x " + new ItemStack(block).getHoverName().getString()), drops(out), out);
            }
        }
    }
}
