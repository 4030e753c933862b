/*
 * Draws casino NPC entities with the standard player model, picking each one's texture from a skin
 * table built once when the class loads. The table is indexed by the ordinal of the NPC's enum
 * constant, so the per-frame texture lookup is a plain array read.
 */
package com.zennotix.casino.client.render;

import com.zennotix.casino.entity.CasinoNpcEntity;
import com.zennotix.casino.quest.QuestBook;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

/**
 * Renders the casino NPCs with the player model and one skin per NPC.
 */
public class CasinoNpcRenderer extends HumanoidMobRenderer<CasinoNpcEntity, PlayerModel<CasinoNpcEntity>> {

    /**
     * One slot per enum constant, so every NPC ordinal has an entry.
     */
    private static final ResourceLocation[] SKINS = new ResourceLocation[QuestBook.Npc.values().length];

    static {
        for (QuestBook.Npc npc : QuestBook.Npc.values()) {
            // The path comes from the NPC's id: an id of "x" gives textures/entity/npc_x.png in
            // the kirriscasino namespace.
            SKINS[npc.ordinal()] = ResourceLocation.fromNamespaceAndPath(
                    "kirriscasino", "textures/entity/npc_" + npc.id() + ".png");
        }
    }

    public CasinoNpcRenderer(EntityRendererProvider.Context ctx) {
        // false selects the wide-arm, not slim, player model; 0.5f is the shadow radius.
        super(ctx, new PlayerModel<>(ctx.bakeLayer(ModelLayers.PLAYER), false), 0.5f);
    }

    @Override
    public @NotNull ResourceLocation getTextureLocation(@NotNull CasinoNpcEntity entity) {
        return SKINS[entity.npc().ordinal()];
    }

}
