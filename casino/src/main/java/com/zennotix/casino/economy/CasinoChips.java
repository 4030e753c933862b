package com.zennotix.casino.economy;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

/**
 * El valor de ficha con el que apuesta cada jugador.
 *
 * Solo vive en memoria: quien no ha elegido nada apuesta con el primer valor.
 */
public final class CasinoChips {

    /** Los valores de ficha que se ofrecen. */
    public static final int[] VALUES = {1, 4, 8, 16, 32, 64};

    private static final Map<UUID, Integer> CHOSEN = new HashMap<>();

    private CasinoChips() {}

    /** Valor de la ficha del jugador: siempre uno de {@link #VALUES}. */
    public static int value(final Player player) {
        // Players who never cycled use index 0, the first value.
        return VALUES[CHOSEN.getOrDefault(player.getUUID(), 0)];
    }

    /** Pasa al siguiente valor y avisa. */
    public static void cycle(final ServerPlayer player) {
        // Wraps back to the first value after the last one.
        final int next = (CHOSEN.getOrDefault(player.getUUID(), 0) + 1) % VALUES.length;
        CHOSEN.put(player.getUUID(), next);

        player.displayClientMessage(Component.translatable("gui.kirriscasino.chip_amount", VALUES[next]), true);
        // Pitch rises with the index, from 1.4 for the first value to 1.8 for the last.
        player.level().playSound(null, player.blockPosition(), SoundEvents.CHAIN_PLACE, SoundSource.PLAYERS, 0.4F, 1.4F + next * 0.08F);
    }

    public static void forget(final UUID player) {
        CHOSEN.remove(player);
    }
}
