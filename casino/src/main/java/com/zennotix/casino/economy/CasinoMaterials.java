package com.zennotix.casino.economy;

import com.zennotix.casino.config.CasinoConfig;
import com.zennotix.casino.data.CasinoData;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The bettable items, read from {@link CasinoConfig#ACCEPTED_MATERIALS}, the
 * "any material" and "all ingots" toggles, and an optional single currency.
 * <p>
 * Every rule still skips damaged, enchanted, and non-stackable items — a bet
 * is money and money stacks.
 */
public final class CasinoMaterials {

    private static final Logger LOGGER = LoggerFactory.getLogger("KirrisCasino/Materials");

    /** Currency value meaning "no single currency". */
    public static final String ANY = "any";

    /**
     * Always an immutable set that is swapped whole and never changed in place. It starts empty,
     * so until a reload only allowAny or a currency lets anything be bet.
     */
    private static Set<Item> accepted = Set.of();
    private static boolean allowAny;
    /** Config toggle: every ingot counts. */
    private static boolean allIngots;
    /** A configured currency: while set, every table bets only this. */
    @Nullable
    private static Item currency;
    /** The configured ids, kept so ids missing from the registry can be retried later. */
    private static List<String> rawIds = List.of();
    /**
     * True only after a non-final pass missed an id. resolveLate then runs one final pass, which
     * always clears it.
     */
    private static boolean unresolved;
    /** A currency id held back because it was not in the registry yet. */
    @Nullable
    private static String rawCurrency;

    private CasinoMaterials() {
    }

    /**
     * Rebuild the set from the given ids.
     */
    public static synchronized void reload(List<? extends String> ids, boolean any) {
        allowAny = any;
        // Blank entries are skipped rather than warned about.
        rawIds = ids.stream().filter(id -> id != null && !id.isBlank()).map(String::trim).toList();
        // This pass is non-final, so misses stay quiet because the item may still be registered
        // later. resolveLate retries them once, with warnings.
        resolve(false);
    }

    /** Parses the raw ids into the accepted set. {@code last} = no more
     *  retries will follow, so a miss is a typo and earns a WARN. */
    private static void resolve(boolean last) {
        Set<Item> parsed = new HashSet<>();
        boolean missing = false;
        for (String raw : rawIds) {
            Item item = parseItem(raw);
            if (item == null) {
                missing = true;
                if (last) {
                    LOGGER.warn("Objeto desconocido en acceptedMaterials: {}", raw);
                }
                continue;
            }
            parsed.add(item);
        }
        unresolved = missing && !last; // a miss on the first pass earns one late retry
        // Never swap in an empty set: every bet dying with "material not
        // accepted" is a far harsher failure than the stale list.
        var it = parsed.iterator();
        // With allowAny on, an empty result is adopted, because membership then no longer depends
        // on the list.
        if (!it.hasNext() && !allowAny) {
            if (last) {
                LOGGER.warn("acceptedMaterials no ha dejado ningun objeto valido; se mantiene la lista anterior.");
            }
            return;
        }
        accepted = Set.copyOf(parsed);
    }

    /** The late retry: an item may have been registered after load. Also
     *  promotes a currency id held back at load. */
    private static synchronized void resolveLate() {
        if (unresolved) {
            resolve(true);
        }
        if (currency == null && rawCurrency != null) {
            currency = parseItem(rawCurrency);
            if (currency == null) {
                LOGGER.warn("La moneda del casino no es un objeto conocido: {}", rawCurrency);
            }
            rawCurrency = null; // warn once, then settle for the session
        }
    }

    /**
     * Ids of everything bettable, sorted: the accepted list plus, when the
     * ingot toggle is on, every ingot currently in the registry.
     */
    public static synchronized List<String> acceptedIds() {
        resolveLate();
        // Unlike bettable(), this ignores a configured currency and lists the configured set plus
        // ingots.
        var all = new HashSet<>(accepted);
        if (allIngots) {
            for (Item item : BuiltInRegistries.ITEM) {
                if (isIngot(item)) {
                    all.add(item);
                }
            }
        }
        // Sorted by id string, so the order is the same on every call.
        return all.stream().map(item -> BuiltInRegistries.ITEM.getKey(item).toString()).sorted().toList();
    }

    /** The {@code c:ingots} common tag. */
    private static final TagKey<Item> INGOTS =
            TagKey.create(Registries.ITEM,
                    ResourceLocation.fromNamespaceAndPath("c", "ingots"));

    /** An item is an ingot when its path ends in "_ingot" or it is tagged
     *  {@code c:ingots}. */
    public static boolean isIngot(Item item) {
        // AIR is never bettable, so it is rejected before the name and tag checks.
        if (item == Items.AIR) {
            return false;
        }
        // The name check catches ingots without the c:ingots tag, and the tag catches ingots named
        // otherwise.
        if (BuiltInRegistries.ITEM.getKey(item).getPath().endsWith("_ingot")) {
            return true;
        }
        var stack = new ItemStack(item);
        return stack.is(INGOTS);
    }

    /** Every item this side would accept as a bet, sorted by id. */
    public static synchronized List<Item> bettable() {
        resolveLate();
        // A configured currency is the ONLY bettable item.
        if (currency != null) {
            return List.of(currency);
        }
        var all = new HashSet<>(accepted);
        if (allIngots) {
            for (Item item : BuiltInRegistries.ITEM) {
                if (isIngot(item)) {
                    all.add(item);
                }
            }
        }
        // Same ordering as acceptedIds, by full id string.
        return all.stream().sorted(Comparator.comparing(
                item -> BuiltInRegistries.ITEM.getKey(item).toString())).toList();
    }

    /** Whether any material may be bet. */
    public static boolean allowAny() {
        return allowAny;
    }

    /**
     * Adopt the bettable set and currency the server pushes. A blank or
     * {@code any} currency clears it.
     */
    public static synchronized void applyFromServer(List<String> ids, boolean any, String currencyId) {
        allowAny = any;
        allIngots = false; // the ids are already the whole truth
        // List.copyOf rejects null entries, unlike the config path, which filters them out.
        rawIds = List.copyOf(ids);
        resolve(true); // final pass: misses warn now
        setCurrency(currencyId);
    }

    /** Resolves an item id, or {@code null} when it is not in the registry. */
    @Nullable
    public static Item parseItem(String raw) {
        // tryParse yields null for a malformed id instead of throwing, so a bad entry counts as a
        // miss.
        ResourceLocation id = ResourceLocation.tryParse(raw.trim());
        if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) {
            return null;
        }
        Item item = BuiltInRegistries.ITEM.get(id);
        return item == Items.AIR ? null : item; // AIR doubles as "unknown" on the registry
    }

    /**
     * Set the configured currency. A known item id becomes THE currency;
     * {@code any} or blank clears it (multi-currency mode); an unknown id is
     * kept and retried once by {@link #resolveLate}.
     */
    public static synchronized void setCurrency(String id) {
        // This is an exact match, so "ANY" or " any " are treated as item ids, not as "no
        // currency".
        boolean none = id == null || id.isBlank() || ANY.equals(id);
        currency = none ? null : parseItem(id);
        // Unknown != none: remember the text so resolveLate can finish the job.
        rawCurrency = (currency == null && !none) ? id.trim() : null;
    }

    /** The configured currency, or {@code null} for multi-currency mode. */
    @Nullable
    public static Item currency() {
        // Reading through resolveLate lets a held-back id be promoted on the first read.
        resolveLate();
        return currency;
    }

    /** Id of the configured currency, or {@code any} without one. */
    public static String currencyId() {
        Item item = currency();
        return item == null ? ANY : BuiltInRegistries.ITEM.getKey(item).toString();
    }

    /** Whether a specific stack may be bet. Damage/enchantments/stack size are
     *  checked on the stack; membership only cares about the item itself. */
    public static boolean isAccepted(ItemStack stack) {
        // A max stack size of 1 marks non-stackables such as tools, which cannot be bet.
        if (stack.isEmpty() || stack.isDamaged() || stack.isEnchanted() || stack.getMaxStackSize() == 1) {
            return false;
        }
        return isAccepted(stack.getItem());
    }

    /**
     * Like {@link #isAccepted(ItemStack)}, but narrowed by the filter at
     * {@code pos} when it has one; the filter's list then replaces the
     * accepted set, while the stack rules still apply.
     */
    public static boolean isAccepted(ItemStack stack, @Nullable Level level, BlockPos pos) {
        // A filter at this position overrides everything else, including a configured currency and
        // allowAny.
        List<String> filter = filterAt(level, pos);
        if (filter == null) {
            return isAccepted(stack);
        }
        if (stack.isEmpty() || stack.isDamaged() || stack.isEnchanted() || stack.getMaxStackSize() == 1) {
            return false;
        }
        // Matched by id string, so filter entries must be full "namespace:path" ids as getKey
        // renders them.
        return filter.contains(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
    }

    /**
     * The accepted list stored for {@code pos}, or {@code null} when it has
     * none or this is not a server level.
     */
    @Nullable
    public static List<String> filterAt(@Nullable Level level, BlockPos pos) {
        // A client level has no server data, so the client falls back to the global rules.
        if (level == null || level.isClientSide || level.getServer() == null) {
            return null;
        }
        var data = CasinoData.get(level.getServer());
        return data.filterAt(CasinoData.filterKey(level, pos));
    }

    /** Membership by item only — shared by callers holding an {@link Item}. */
    public static boolean isAccepted(Item item) {
        resolveLate();
        // THE currency overrides everything else.
        if (currency != null) {
            return item == currency;
        }
        // Cheapest checks come first. isIngot may build an ItemStack, so it runs last.
        return allowAny || accepted.contains(item) || (allIngots && isIngot(item));
    }

    // ── Config source ────────────────────────────────────────────────────

    /**
     * Rebuild the set and the currency from the live config.
     */
    public static void reloadFromConfig() {
        // allIngots is only set here; applyFromServer clears it.
        allIngots = CasinoConfig.ACCEPT_ALL_INGOTS.get();
        reload(CasinoConfig.ACCEPTED_MATERIALS.get(), CasinoConfig.ALLOW_ANY_MATERIAL.get());
        // Currency is set last; reload never touches it.
        setCurrency(CasinoConfig.CURRENCY.get());
    }
}
