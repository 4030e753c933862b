/*
 * Draws chip and credit stacks as a flat chip from TableChipMesh, picking one of four colour tiers
 * from a count, and passes every other item to the ItemRenderer. table takes the count from the
 * stack and poker takes it from its caller; both end in draw, which streams rim then face through
 * drawVertices and vertex. visibleStakes separately folds a roulette table's shown bets into one
 * entry per spot and item, cached per block entity.
 */
package com.zennotix.casino.client;

import com.zennotix.casino.block.entity.RouletteTableBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Renders chips and credits on tables with the mesh from TableChipMesh,
 * textured by stack size; any other item keeps its own model.
 */
public final class TableChipModel
{
	private static final ResourceLocation CREDIT = new ResourceLocation("deadworldeconomy", "credit_1");
	private static final ResourceLocation CHIP = new ResourceLocation("kirriscasino", "chip_stack");

	/**
	 * draw indexes FACE and RIM by tier 0 to 3, so this order makes red the lowest tier and gold
	 * the highest.
	 */
	private static final String[] COLORS = { "red", "blue", "black", "gold" };
	private static final ResourceLocation[] FACE = new ResourceLocation[COLORS.length];
	private static final ResourceLocation[] RIM = new ResourceLocation[COLORS.length];
	
	static
	{
		for(int i = 0; i < COLORS.length; i++)
		{
			FACE[i] = new ResourceLocation("kirriscasino", "textures/block/real_chiptop_" + COLORS[i] + ".png");
			RIM[i] = new ResourceLocation("kirriscasino", "textures/block/real_chipedge_" + COLORS[i] + ".png");
		}
	}

	private TableChipModel()
	{
	}

	/**
	 * Record equality compares all three fields, so bets merge only when type, value and item all
	 * match.
	 */
	private record Spot(com.zennotix.casino.game.BetType type, int value, net.minecraft.world.item.Item material) {}
	private record Display(java.util.List<com.zennotix.casino.game.Bet> source, java.util.List<com.zennotix.casino.game.Bet> chips) {}

	// Merged list cached weakly per block entity; reused while the shown list
	// is the same instance.
	private static final java.util.WeakHashMap<RouletteTableBlockEntity, Display> displayed = new java.util.WeakHashMap<>();
	
	/**
	 * Merges bets on the same spot with the same material for display, keeping
	 * their order. If a merged total would overflow an int, the unmerged list
	 * is returned.
	 */
	public static java.util.List<com.zennotix.casino.game.Bet> visibleStakes(RouletteTableBlockEntity table)
	{
		java.util.List<com.zennotix.casino.game.Bet> shown = table.getShown();
		// With fewer than two bets nothing can merge, so the list comes back as is and no cache
		// entry is made.
		if(shown.size() < 2) return shown;

		Display cached = displayed.get(table);
		// The check is by reference: a new list from getShown, even with equal contents, forces a
		// fresh merge.
		if(cached != null && cached.source == shown) return cached.chips;

		// Replacing the value for an existing key keeps the spot at its first bet's position.
		java.util.Map<Spot, com.zennotix.casino.game.Bet> merged = new java.util.LinkedHashMap<>();

		for(com.zennotix.casino.game.Bet bet : shown)
		{
			var material = bet.stack().getItem();
			Spot spot = new Spot(bet.type(), bet.value(), material);
			com.zennotix.casino.game.Bet prior = merged.putIfAbsent(spot, bet);
			if(prior == null) continue;

			// Summing in long catches overflow; bets of 50 and 30 on one spot become a single bet
			// of 80, built from the first bet.
			long total = (long)prior.amount() + (long)bet.amount();
			// On overflow the raw list is returned and nothing is cached, so the merge is tried
			// again on the next call.
			if(total > Integer.MAX_VALUE) return shown;
			merged.put(spot, prior.withAmount((int)total));
		}

		// Equal sizes mean nothing merged, so the original list is reused; otherwise an
		// unmodifiable copy is returned.
		java.util.List<com.zennotix.casino.game.Bet> done = 
				merged.size() == shown.size() ? shown : java.util.List.copyOf(merged.values());
		
		displayed.put(table, new Display(shown, done));
		return done;
	}
	
	public static void table(ItemRenderer renderer, ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose, MultiBufferSource buffer, Level level, int seed)
	{
		draw(renderer, stack, context, light, overlay, pose, buffer, level, seed, stack.getCount());
	}

	public static void poker(ItemRenderer renderer, ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose, MultiBufferSource buffer, Level level, int count)
	{
		draw(renderer, stack, context, light, overlay, pose, buffer, level, 0, count);
	}

	private static void draw(ItemRenderer renderer, ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose, MultiBufferSource buffer, Level level, int seed, int count)
	{
		if(stack.isEmpty()) return;
		ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
		// Anything but chips and credits keeps its own model.
		if(!CHIP.equals(id) && !CREDIT.equals(id))
		{
			renderer.renderStatic(stack, context, light, overlay, pose, buffer, level, seed);
			return;
		}

		// 1000 or more gives 3, 500 to 999 gives 2, 100 to 499 gives 1, and anything lower, zero
		// or negative included, gives 0; a count of 250 picks tier 1, the blue textures.
		int type = count >= 1000 ? 3 : count >= 500 ? 2 : count >= 100 ? 1 : 0;

		PoseStack.Pose matrix = pose.last();
		VertexConsumer cutout = buffer.getBuffer(RenderType.entityCutoutNoCull(RIM[type]));
		// 8 floats per vertex; the last 4 vertices (32 floats) are the face quad.
		float[] data = TableChipMesh.DATA;
		// The mesh has 68 vertices of 8 floats, 544 in all, so split is 512: rim floats before it,
		// face floats after.
		int split = data.length - 32;
		drawVertices(matrix, cutout, light, overlay, data, 0, split);
		VertexConsumer translucent = buffer.getBuffer(RenderType.entityCutoutNoCull(FACE[type]));
		drawVertices(matrix, translucent, light, overlay, data, split, data.length);
	}
	
	private static void drawVertices(PoseStack.Pose matrix, VertexConsumer buffer, int light, int overlay, float[] data, int start, int end)
	{
		// start and end must be multiples of 8 within data.length, or the reads up to i + 7 run
		// out of bounds.
		for(int i = start; i < end; i += 8)
		{
			vertex(matrix, buffer, light, overlay, data[i], data[i + 1], data[i + 2], data[i + 3], data[i + 4], data[i + 5], data[i + 6], data[i + 7]);
		}
	}
	
	private static void vertex(PoseStack.Pose matrix, VertexConsumer buffer, int light, int overlay, float x, float y, float z, float u, float v, float nx, float ny, float nz)
	{
		// The position goes through the pose matrix and the normal through its normal matrix;
		// colour is opaque white so the texture shows unchanged.
		buffer.addVertex(matrix.pose(), x, y, z).setColor(255, 255, 255, 255).setUv(u, v).setOverlay(overlay).setLight(light).normal(matrix.normal(), nx, ny, nz).endVertex();
	}
}
