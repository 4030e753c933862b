package com.zennotix.casino.builder;

import com.zennotix.casino.block.BarCounterBlock;
import com.zennotix.casino.block.ConnectingTableBlock;
import com.zennotix.casino.block.PanelStackBlock;
import com.zennotix.casino.block.VelvetCurtainBlock;
import com.zennotix.casino.config.CasinoConfig;
import com.zennotix.casino.entity.CasinoNpcEntity;
import com.zennotix.casino.quest.QuestBook;
import com.zennotix.casino.registry.ModContent;

import java.util.Map;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CrossCollisionBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.BlockIgnoreProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.Vec3;

/**
 * Carries out a build: places a built-in blueprint at the chosen anchor, optionally with its
 * dealers.
 */
public final class CasinoBuilderService {
	/** Farthest distance from the anchor at which a build is still accepted. */
	private static final double MAX_DISTANCE = 48.0D;

	private CasinoBuilderService() {
	}

	/**
	 * Dealer spots per blueprint, {@code {x, y, z, npcOrdinal}} relative to the structure's
	 * unrotated local origin.
	 */
	private static final Map<String, int[][]> NPC_SPOTS = Map.of(
		"kiosk", new int[][] { {6, 1, 3, 0} },
		"parlor", new int[][] { {5, 1, 11, 0}, {12, 1, 4, 2} },
		"grand", new int[][] { {18, 3, 23, 0}, {13, 3, 20, 1}, {27, 3, 23, 2}, {8, 3, 14, 3} },
		"resort", new int[][] { {24, 1, 32, 0}, {17, 1, 10, 1}, {42, 1, 24, 2}, {44, 10, 6, 3} },
		"montecarlo", new int[][] { {24, 3, 25, 0}, {21, 3, 8, 1}, {38, 3, 8, 2}, {5, 3, 27, 3} });

	/**
	 * Spawn one {@link CasinoNpcEntity dealer} at the given position and facing.
	 */
	public static void spawnNpc(ServerLevel level, QuestBook.Npc npc, Vec3 at, float yaw) {
		// create can return null; the dealer is then skipped without any message.
		CasinoNpcEntity dealer = ModContent.NPC.get().create(level);
		if (dealer == null) {
			return;
		}
		dealer.setNpc(npc);
		dealer.moveTo(at.x, at.y, at.z, yaw, 0.0F);
		// Head and body yaw are set too, so the dealer faces the given way as soon as it appears.
		dealer.setYHeadRot(yaw);
		dealer.setYBodyRot(yaw);
		level.addFreshEntity(dealer);
	}

	/**
	 * Whether this player may build casinos at all. Creative and op are always allowed; everyone
	 * else depends on {@code CASINO_BUILDER_SURVIVAL}.
	 */
	public static boolean mayUse(ServerPlayer player) {
		return player.isCreative() || player.hasPermissions(2)
				|| CasinoConfig.CASINO_BUILDER_SURVIVAL.get();
	}

	/**
	 * Every check runs before anything is placed. A missing builder, an unknown id or a far anchor
	 * ends silently; refused permission, a missing template or no room sends a red message.
	 */
	public static void build(ServerPlayer player, String id, BlockPos anchor, Direction facing, int turns,
			boolean npcs) {
		// They must still be holding the builder; in survival the held item pays for the build.
		ItemStack held = player.getMainHandItem();
		if (!held.is(ModContent.item("casino_builder"))) {
			return;
		}
		CasinoBlueprints.Blueprint blueprint = CasinoBlueprints.byId(id);
		if (blueprint == null) {
			return;
		}
		if (!mayUse(player)) {
			player.sendSystemMessage(Component.translatable("casino_builder.kirriscasino.not_allowed")
					.withStyle(ChatFormatting.RED));
			return;
		}
		// Ignore requests for an anchor the player has since moved far away from.
		if (player.distanceToSqr(anchor.getX() + 0.5D, anchor.getY(), anchor.getZ() + 0.5D) > MAX_DISTANCE * MAX_DISTANCE) {
			return;
		}

		ServerLevel level = player.serverLevel();
		Optional<StructureTemplate> opt = level.getStructureManager().get(blueprint.structure());
		if (opt.isEmpty()) {
			player.sendSystemMessage(Component.translatable("casino_builder.kirriscasino.missing", id)
					.withStyle(ChatFormatting.RED));
			return;
		}
		BuilderPlacement placement = BuilderPlacement.of(blueprint, anchor, facing, turns);
		// Refuse a placement that would leave the build height rather than cut the casino off.
		if (placement.box().minY() < level.getMinBuildHeight()
				|| placement.box().maxY() >= level.getMaxBuildHeight()) {
			player.sendSystemMessage(Component.translatable("casino_builder.kirriscasino.no_room")
					.withStyle(ChatFormatting.RED));
			return;
		}
		// The zero pivot matches BuilderPlacement.rotate. Template entities are not copied, and
		// structure blocks are dropped.
		StructurePlaceSettings settings = new StructurePlaceSettings()
				.setRotation(placement.rotation())
				.setRotationPivot(BlockPos.ZERO)
				.setIgnoreEntities(true)
				.addProcessor(BlockIgnoreProcessor.STRUCTURE_BLOCK);
		// Flag 2 sends the changes to clients and 16 skips neighbour shape updates. Connecting
		// blocks therefore keep their template shape until the pass below.
		opt.get().placeInWorld(level, placement.origin(), placement.origin(), settings, level.getRandom(), 2 | 16);
		// Let connecting blocks update their shape against their neighbours now the whole
		// structure is placed.
		BoundingBox sbox = placement.box();
		// betweenClosed reuses one mutable position, so spos must not be kept past its iteration.
		for (BlockPos spos : BlockPos.betweenClosed(
				sbox.minX(), sbox.minY(), sbox.minZ(), sbox.maxX(), sbox.maxY(), sbox.maxZ())) {
			BlockState sstate = level.getBlockState(spos);
			Block sb = sstate.getBlock();
			if (sb instanceof BarCounterBlock
					|| sb instanceof ConnectingTableBlock
					|| sb instanceof CrossCollisionBlock
					|| sb instanceof PanelStackBlock
					|| sb instanceof VelvetCurtainBlock) {
				BlockState shaped = Block.updateFromNeighbourShapes(sstate, level, spos);
				// Only changed states are written. Block states are shared instances, so the
				// identity check works.
				if (shaped != sstate) {
					level.setBlock(spos, shaped, 2 | 16);
				}
			}
		}

		// Spawn the dealers, facing the way the casino was turned.
		float yaw = switch (placement.rotation()) {
			case CLOCKWISE_90 -> 90.0F;
			case CLOCKWISE_180 -> 180.0F;
			case COUNTERCLOCKWISE_90 -> 270.0F;
			default -> 0.0F;
		};
		// No dealers spawn if the player declined them, the config turns them off, or the id has
		// no spots.
		for (int[] c : (npcs && CasinoConfig.QUEST_NPCS.get())
				? NPC_SPOTS.getOrDefault(id, new int[0][]) : new int[0][]) {
			// Spots are turned exactly like the template, so each dealer stays on its tile in any
			// rotation.
			BlockPos at = placement.origin().offset(
					BuilderPlacement.rotate(new BlockPos(c[0], c[1], c[2]), placement.rotation()));
			spawnNpc(level, QuestBook.Npc.byOrdinal(c[3]), Vec3.atBottomCenterOf(at), yaw);
		}

		level.playSound(null, anchor, SoundEvents.PLAYER_LEVELUP, SoundSource.BLOCKS, 1.0F, 1.2F);
		player.sendSystemMessage(Component.translatable(
				"casino_builder.kirriscasino.built", Component.translatable(blueprint.nameKey()))
			.withStyle(ChatFormatting.GOLD));
		// Outside creative and op, the builder is used up.
		if (!player.isCreative() && !player.hasPermissions(2)) {
			held.shrink(1);
		}
	}

}
