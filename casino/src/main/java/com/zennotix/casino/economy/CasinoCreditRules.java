/*
 * Defines the single item that can be wagered and filters reward drops down to the casino's own
 * cosmetic items. Every accepting query resolves the fixed credit id against the item registry at
 * call time. If that item is not registered, nothing is accepted and the list methods return empty
 * lists. Level and position arguments are ignored, so the rule is the same everywhere.
 */
package com.zennotix.casino.economy;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Lo que se apuesta dentro del casino: el crédito de DeadWorld Economy, y qué premios son solo adornos.
 *
 * <p>El casino no tiene una ficha propia ni materiales de mejora: se apuesta únicamente ese objeto.
 */
public final class CasinoCreditRules {

    /** El objeto que hace de moneda del casino. */
    private static final String CREDIT = "deadworldeconomy:credit_1";

    private CasinoCreditRules() {}

    /** La moneda, o null si ese objeto no existe. */
    public static Item currency() {
        // Resolved on every call rather than cached, so the answer reflects the registry at the
        // moment of asking.
        return CasinoMaterials.parseItem(CREDIT);
    }

    /** El id de la moneda. */
    public static String currencyId() {
        return CREDIT;
    }

    /** Si el objeto es la moneda. */
    public static boolean isAccepted(Item item) {
        // Compares by identity with the resolved currency. A null item is never accepted, and
        // neither is anything while the currency is missing.
        return item != null && item == currency();
    }

    /** Si se puede apostar el montón: no vacío y de la moneda. */
    public static boolean isAccepted(ItemStack stack) {
        return stack != null && !stack.isEmpty() && isAccepted(stack.getItem());
    }

    /** El sitio no cambia nada: se acepta lo mismo en todas partes. */
    public static boolean isAccepted(ItemStack stack, Level level, BlockPos pos) {
        return isAccepted(stack);
    }

    /** Los ids que se pueden apostar: la moneda, o ninguno si no existe. */
    public static List<String> acceptedIds() {
        Item item = currency();
        // Returns the id only if it resolves, so a missing item gives an empty list rather than an
        // id that cannot be used.
        return item == null ? List.of() : List.of(CREDIT);
    }

    /** Lo que se pone encima de un juego: una sola moneda. */
    public static List<Item> bettable() {
        Item item = currency();
        return item == null ? List.of() : List.of(item);
    }

    /** El filtro en esa posición: el mismo en todas partes. */
    public static List<String> filterAt(Level level, BlockPos pos) {
        return acceptedIds();
    }

    public static boolean allowAny() {
        // Always false: this rule set has no wildcard acceptance.
        return false;
    }

    /**
     * De los premios, solo los adornos del propio casino: las piezas del esmoquin y unos pocos objetos
     * de mesa.
     */
    public static List<ItemStack> cosmeticRewards(List<ItemStack> drops) {
        List<ItemStack> kept = new ArrayList<>();
        for (ItemStack drop : drops) {
            // Only ids in the kirriscasino namespace are considered. Within it, a path starting
            // with tuxedo_ or matching one of the four listed names keeps the drop. Example:
            // kirriscasino:tuxedo_jacket and kirriscasino:cigar are kept, and minecraft:diamond is
            // dropped. The input list is left unchanged, and kept holds the same stack objects.
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(drop.getItem());
            if (!id.getNamespace().equals("kirriscasino")) continue;
            String path = id.getPath();
            if (path.startsWith("tuxedo_") || List.of(
                    "cigar", "champagne_bucket", "chip_stack", "giant_dice").contains(path)) {
                kept.add(drop);
            }
        }
        return kept;
    }
}
