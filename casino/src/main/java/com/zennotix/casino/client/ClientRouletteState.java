package com.zennotix.casino.client;

import com.zennotix.casino.client.builder.BuilderPreview;
import com.zennotix.casino.game.Bet;
import com.zennotix.casino.game.BetType;
import com.zennotix.casino.net.S2CRouletteStatePacket;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * The roulette table state last reported by the server, plus the captured camera matrices.
 */
public final class ClientRouletteState {
	private static BlockPos pos;
	private static List<Bet> bets = List.of();
	/**
	 * -1 means no result yet, and clear() puts it back.
	 */
	private static int lastResult = -1;
	private static int activePlayers;

	public static int chip() {
		return chip;
	}

	public static void setChip(int value) {
		chip = value;
	}

	/**
	 * Starts at 1 until a state packet supplies the server's chip.
	 */
	private static int chip = 1;

	private ClientRouletteState() {
	}

	public static void accept(S2CRouletteStatePacket packet) {
		chip = packet.chip();
		pos = packet.pos();
		// List.copyOf stores an unmodifiable snapshot, so later changes to the packet's list are
		// not seen, and it rejects null bets.
		bets = List.copyOf(packet.bets());
		lastResult = packet.lastResult();
		activePlayers = packet.activePlayers();
	}

	public static void clear() {
		pos = null;
		bets = List.of();
		lastResult = -1;
		activePlayers = 0;
		// Leaving the table also clears the shared game state.
		ClientGameState.clear();
	}

	public static boolean isFor(BlockPos other) {
		// A null pos means no table is being shown, so nothing matches.
		return pos != null && pos.equals(other);
	}

	public static List<Bet> bets() {
		return bets;
	}

	public static int lastResult() {
		return lastResult;
	}

	public static int activePlayers() {
		return activePlayers;
	}

	/** Chips staked on one particular spot, for the felt to draw. */
	public static ItemStack betOn(BetType type, int value) {
		for (Bet bet : bets) {
			if (bet.sameSpot(type, value)) {
				// Returns the first bet on that spot only.
				return bet.stack();
			}
		}
		return ItemStack.EMPTY;
	}

	public static int totalStaked() {
		int total = 0;
		for (Bet bet : bets) {
			total += bet.amount();
		}
		return total;
	}

	// Captured camera state for projecting world positions onto the screen.

	private static final Matrix4f VIEW = new Matrix4f();
	private static final Matrix4f PROJECTION = new Matrix4f();
	private static double cameraX;
	private static double cameraY;
	private static double cameraZ;
	/**
	 * project() refuses to work until the first capture.
	 */
	private static boolean matricesReady;

	/** Stash the view/projection matrices with the camera position. Also renders the builder blueprint. */
	public static void captureMatrices(Matrix4f view, Matrix4f projection, double camX, double camY, double camZ) {
		VIEW.set(view);
		PROJECTION.set(projection);
		cameraX = camX;
		cameraY = camY;
		cameraZ = camZ;
		matricesReady = true;
		// Render the builder blueprint over the physical world.
		BuilderPreview.render(view, camX, camY, camZ);
	}

	/**
	 * Project a world position through the captured matrices.
	 *
	 * @param worldX absolute world X
	 * @param out    float[2] receiving {@code [guiX, guiY]}
	 * @return true if the point is in front of the camera and projects to a valid position
	 */
	public static boolean project(double worldX, double worldY, double worldZ,
			int guiWidth, int guiHeight, float[] out) {
		if (!matricesReady) {
			return false;
		}
		Vector4f point = new Vector4f(
			(float) (worldX - cameraX), (float) (worldY - cameraY), (float) (worldZ - cameraZ), 1.0F);
		VIEW.transform(point);
		PROJECTION.transform(point);
		// A w at or below zero means the point is behind the camera; dividing by it would flip or
		// blow up the result.
		if (point.w <= 1.0e-4F) {
			return false; // behind or at the camera plane
		}
		float ndcX = point.x / point.w;
		float ndcY = point.y / point.w;
		if (Float.isNaN(ndcX) || Float.isNaN(ndcY)) {
			return false;
		}
		// NDC in [-1,1] maps to pixels; NDC y is up, GUI y is down.
		out[0] = (ndcX * 0.5F + 0.5F) * guiWidth;
		// Points outside the view still return true, with coordinates beyond the GUI. For example,
		// ndc (0,1) maps to (guiWidth/2, 0), the top middle.
		out[1] = (1.0F - (ndcY * 0.5F + 0.5F)) * guiHeight;
		return true;
	}
}
