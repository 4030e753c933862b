/*
 * Gives the client the blocks that need cutout rendering and links block-entity types to their
 * renderers. cutoutBlocks resolves each id in CUTOUT_BLOCKS in array order and then appends the
 * blackjack and poker tables. registerBlockEntityRenderers passes each of four block-entity types,
 * paired with its renderer constructor, to a caller-supplied RendererRegistrar.
 */
package com.zennotix.casino.client;

import com.zennotix.casino.client.render.ArcadeMachineRenderer;
import com.zennotix.casino.client.render.BetGameRenderer;
import com.zennotix.casino.client.render.DisplayBoardRenderer;
import com.zennotix.casino.client.render.MarqueeRenderer;
import com.zennotix.casino.registry.ModContent;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Client-only content setup: cutout blocks and block-entity renderers, kept out of
 * {@link ModContent}.
 */
public final class ClientContent {
	/** Blocks that need the cutout render type. */
	public static final String[] CUTOUT_BLOCKS = {
		"lounge_armchair", "velvet_sofa", "velvet_ottoman", "casino_safe", "ticket_machine", "casino_speaker",
		"casino_lamp", "champagne_bucket", "ashtray", "giant_dice", "chip_stack", "bar_stool", "slot_stool",
		"side_table", "glass_table", "card_table", "casino_pillar", "velvet_rope", "bar_counter",
		"neon_sign_casino", "neon_sign_777", "neon_sign_open", "neon_sign_cards", "neon_sign_bar",
		"gold_chandelier", "sicbo_table", "gold_mirror", "coin_fountain", "golden_lion_statue",
		"velvet_curtain", "crystal_chandelier",
	};

	private ClientContent() {
	}

	/**
	 * Builds a new list on each call. The two table blocks are read from their own registry
	 * handles instead of by id, so they are not in CUTOUT_BLOCKS and are added after it.
	 */
	public static List<Block> cutoutBlocks() {
		List<Block> blocks = new ArrayList<>();
		for (String id : CUTOUT_BLOCKS) {
			blocks.add(ModContent.block(id));
		}
		blocks.add(ModContent.BLACKJACK_TABLE.get());
		blocks.add(ModContent.POKER_TABLE.get());
		return blocks;
	}

	/** Attach every block-entity renderer. Generic so the provider's own type lines up. */
	public static void registerBlockEntityRenderers(RendererRegistrar registrar) {
		registrar.register(ModContent.BET_GAME_BE.get(), BetGameRenderer::new);
		registrar.register(ModContent.DISPLAY_BOARD_BE.get(), DisplayBoardRenderer::new);
		registrar.register(ModContent.MARQUEE_BE.get(), MarqueeRenderer::new);
		registrar.register(ModContent.ARCADE_BE.get(), ArcadeMachineRenderer::new);
	}

	/**
	 * Callers adapt their platform's registration hook to this interface. The bound on T means a
	 * provider is only accepted for a type whose block entities are T or a subtype.
	 */
	public interface RendererRegistrar {
		<T extends BlockEntity> void register(
			BlockEntityType<? extends T> type,
			BlockEntityRendererProvider<T> provider);
	}
}
