package com.zennotix.casino.item;

import com.zennotix.casino.registry.ModContent;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

/**
 * L'UNIFORME DA CASINÒ (frac completo): quattro pezzi d'armatura neri che si
 * indossano nei soliti slot; più pezzi si indossano, più alto è il bonus
 * fortuna (vedi {@link #luckPercent}).
 */
public final class CasinoWear {
    private CasinoWear() {}

    /** Nome del layer/texture dell'armatura. */
    private static final String TEXTURE = "kirriscasino_tuxedo";

    /**
     * Built once at class load and shared by all four pieces. The arguments are defense,
     * enchantability 15, equip sound, repair with black wool, one texture layer, and toughness and
     * knockback resistance 0.
     */
    private static final Holder<ArmorMaterial> TUXEDO = Holder.direct(new ArmorMaterial(
            defense(),
            15,
            SoundEvents.ARMOR_EQUIP_LEATHER,
            () -> Ingredient.of(Items.BLACK_WOOL),
            List.of(new ArmorMaterial.Layer(ResourceLocation.withDefaultNamespace(TEXTURE))),
            0f, 0f));

    private static Map<ArmorItem.Type, Integer> defense() {
        Map<ArmorItem.Type, Integer> map = new EnumMap<>(ArmorItem.Type.class);
        // Every ArmorItem.Type gets an entry. Types with no explicit case fall to the default of 2
        // points.
        for (ArmorItem.Type t : ArmorItem.Type.values()) {
            map.put(t, points(t));
        }
        return map;
    }

    /** Un pezzo dell'uniforme per il tipo d'armatura dato. */
    public static Item piece(ArmorItem.Type type) {
        // Durability is the type's own base scaled by 15, the same factor as the enchantability.
        return new TuxedoItem(TUXEDO, type, new Item.Properties()
                .durability(type.getDurability(15)));
    }

    /** Punti armatura: 2/6/5/2 (elmo/petto/gambali/stivali). */
    private static int points(ArmorItem.Type type) {
        return switch (type) {
            case CHESTPLATE -> 6;
            case LEGGINGS -> 5;
            default -> 2;
        };
    }

    // =========================================================
    //  BONUS FORTUNA: più è completa l'uniforme, più "fortuna".
    // =========================================================

    /** % di bonus fortuna di chi indossa l'uniforme (0/5/10/15/25). */
    public static int luckPercent(Player player) {
        // The break counts each kind of piece at most once. Two copies of the same piece still add
        // only 5.
        int worn = 0;
        for (String id : new String[]{"tuxedo_hat", "tuxedo_jacket",
                "tuxedo_trousers", "tuxedo_shoes"}) {
            Item wanted = ModContent.item(id);
            for (ItemStack s : player.getArmorSlots()) {
                if (s.is(wanted)) { worn++; break; }
            }
        }
        // For example, 3 pieces give 15, and all 4 give 20 plus the extra 5, for 25.
        int percent = worn * 5;
        if (worn == 4) percent += 5; // bonus extra per l'uniforme completa
        return percent;
    }
}
