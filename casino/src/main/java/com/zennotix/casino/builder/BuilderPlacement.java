package com.zennotix.casino.builder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * Placement math for the Casino Builder: where a blueprint's corner lands and which way it is
 * turned.
 *
 * <p>The anchor is the block the player picked; the blueprint's front-centre entrance tile, one
 * above its base, lands on it. The bounding box encloses every block of the placed structure.
 */
public record BuilderPlacement(net.minecraft.core.BlockPos origin, Rotation rotation,
		net.minecraft.world.level.levelgen.structure.BoundingBox box) {

	/**
	 * @param turns extra 90° clockwise turns applied on top of the facing
	 */
	public static BuilderPlacement of(CasinoBlueprints.Blueprint blueprint, BlockPos anchor, Direction facing, int turns) {
		// Base rotation from the facing: NORTH none, EAST 90, SOUTH 180, WEST 270.
		Rotation base = switch (facing) {
			case EAST -> Rotation.CLOCKWISE_90;
			case SOUTH -> Rotation.CLOCKWISE_180;
			case WEST -> Rotation.COUNTERCLOCKWISE_90;
			default -> Rotation.NONE;
		};
		Rotation rotation = base;
		// floorMod keeps negative turns in range, so -1 becomes 3 clockwise turns rather than
		// skipping the loop.
		for (int i = 0; i < Math.floorMod(turns, 4); i++) {
			rotation = rotation.getRotated(Rotation.CLOCKWISE_90);
		}

		// Where the entrance tile sits relative to the origin corner depends on the rotation,
		// because rotation swaps width and depth.
		BlockPos frontCentre = new BlockPos(blueprint.width() / 2, 1, blueprint.depth() - 1);
		// The entrance tile (width/2, 1, depth-1) is turned with the structure. For the 9x9 kiosk
		// that is (4,1,8), or (-8,1,4) under CLOCKWISE_90, so the origin is the anchor minus that
		// offset.
		BlockPos anchorOffset = rotate(frontCentre, rotation);
		BlockPos origin = anchor.subtract(anchorOffset);

		BlockPos far = origin.offset(rotate(
				new BlockPos(blueprint.width() - 1, blueprint.height() - 1, blueprint.depth() - 1), rotation));
		// Rotated offsets can be negative, so the far corner may be smaller on an axis;
		// fromCorners sorts min and max.
		BoundingBox box = BoundingBox.fromCorners(origin, far);
		return new BuilderPlacement(origin, rotation, box);
	}

	/** Apply a rotation to a block position about the zero pivot. */
	public static BlockPos rotate(BlockPos pos, Rotation rotation) {
		return switch (rotation) {
			// This mapping must match how the template turns blocks about the zero pivot set in
			// build(). Otherwise the origin, box and dealer spots drift off the placed blocks.
			case CLOCKWISE_90 -> new BlockPos(-pos.getZ(), pos.getY(), pos.getX());
			case CLOCKWISE_180 -> new BlockPos(-pos.getX(), pos.getY(), -pos.getZ());
			case COUNTERCLOCKWISE_90 -> new BlockPos(pos.getZ(), pos.getY(), -pos.getX());
			default -> pos;
		};
	}
}
