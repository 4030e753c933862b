package com.zennotix.casino.builder;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * The casinos the Casino Builder can raise, each backed by a structure template.
 */
public final class CasinoBlueprints {
	/**
	 * width, depth and height are the unrotated extent along x, z and y. BuilderPlacement derives
	 * the entrance and far corner from them, so they must match the template's real size.
	 */
	public record Blueprint(String id, int width, int depth, int height, int blocks) {

		/** Lang keys. */
		public String nameKey() {
			// The id goes into lang keys and resource paths, so it must be valid as a resource
			// path.
			return "casino_builder.kirriscasino." + id;
		}

		public String descriptionKey() {
			return "casino_builder.kirriscasino." + id + ".desc";
		}

		/** The structure template's id. */
		public ResourceLocation structure() {
			return ResourceLocation.fromNamespaceAndPath("kirriscasino", "casinos/" + id);
		}

		/** The structure file's location, with its {@code .nbt} extension. */
		public ResourceLocation clientFile() {
			return ResourceLocation.fromNamespaceAndPath("kirriscasino", "casinos/" + id + ".nbt");
		}

		/** A picture of the build, drawn on the blueprint card. */
		public ResourceLocation picture() {
			return ResourceLocation.fromNamespaceAndPath("kirriscasino", "textures/gui/casinos/" + id + ".png");
		}
	}

	/** Smallest first. */
	public static final List<Blueprint> ALL = List.of(
		new Blueprint("kiosk", 9, 9, 7, 0),
		new Blueprint("parlor", 17, 15, 16, 0),
		new Blueprint("grand", 37, 31, 35, 0),
		new Blueprint("resort", 49, 41, 29, 0),
		new Blueprint("montecarlo", 49, 42, 33, 0));

	private CasinoBlueprints() {
	}

	/**
	 * Returns null for an unknown id; callers must check.
	 */
	@Nullable
	public static Blueprint byId(String id) {
		for (Blueprint blueprint : ALL) {
			if (blueprint.id().equals(id)) {
				return blueprint;
			}
		}
		return null;
	}
}
