package com.zennotix.casino.economy;

import com.zennotix.casino.block.entity.CasinoSafeBlockEntity;
import com.zennotix.casino.config.CasinoConfig;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Lleva la parte de la banca de cada apuesta perdida a la caja fuerte más cercana del
 * mismo dueño.
 */
public final class CasinoSafe {

    private CasinoSafe() {}

    /**
     * Recauda la parte de una apuesta perdida y la guarda en una caja fuerte cercana del
     * dueño. Sin caja cerca, no se recauda nada.
     *
     * @param lost cuánto se llevó la banca (unidades enteras)
     */
    public static void collect(@Nullable final Level level, final BlockPos from, @Nullable final UUID owner, final ItemStack material, final int lost) {
        if (level == null || level.isClientSide || owner == null || lost <= 0 || material.isEmpty()
                || !CasinoConfig.OWNED_TABLES.get()) {
            return;
        }

        final int percent = CasinoConfig.SAFE_CUT_PERCENT.get();

        if (percent <= 0) { // recaudación desactivada: ni la busca
            return;
        }

        // La parte decimal se sortea para que las pérdidas pequeñas no se queden siempre en cero.
        final double exact = lost * percent / 100.0D;
        int cut = (int) Math.floor(exact);

        if (level.getRandom().nextDouble() < exact - cut) {
            ++cut;
        }

        // Only reached with zero when exact is below 1 and the draw fails.
        if (cut <= 0) {
            return;
        }

        final CasinoSafeBlockEntity safe = nearest(level, from, owner);

        if (safe != null) {
            safe.collect(material.copyWithCount(1), cut);
        }
    }

    /** La caja fuerte cargada del mismo dueño más cercana dentro del radio configurado. */
    @Nullable
    private static CasinoSafeBlockEntity nearest(final Level level, final BlockPos from, final UUID owner) {
        final int radius = CasinoConfig.SAFE_RADIUS.get();
        // Squared so it compares directly with distSqr without a square root.
        double best = (double) radius * radius;
        CasinoSafeBlockEntity found = null;

        // Iterates over a copy, since looking up block entities can change the loaded set.
        for (final BlockPos pos : List.copyOf(CasinoSafeBlockEntity.loaded(level))) {
            final double distance = pos.distSqr(from);

            // Ties at the same distance still replace the current choice, so the last one checked
            // wins.
            if (distance > best) {
                continue; // fuera del radio o más lejos que la mejor encontrada
            }

            if (level.getBlockEntity(pos) instanceof final CasinoSafeBlockEntity safe && owner.equals(safe.getOwner())) {
                best = distance;
                found = safe;
            }
        }

        return found;
    }
}
