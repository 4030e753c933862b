/*
 * Turns incoming server packets into client-side actions. Most methods open a screen built from
 * the packet's position or data. acceptState and watch pass data on to the client state holders,
 * and winChime plays sounds. The screen openers first check that a player exists, and most also
 * check for a level, so a packet that arrives while no world is loaded does nothing. Every method
 * is static and reads Minecraft.getInstance() on each call, keeping no state of its own.
 */
package com.zennotix.casino.client;

import com.zennotix.casino.client.screen.ArcadeScreen;
import com.zennotix.casino.client.screen.BetGameScreen;
import com.zennotix.casino.client.screen.GuideScreen;
import com.zennotix.casino.client.screen.MaterialFilterScreen;
import com.zennotix.casino.client.screen.NpcDialogScreen;
import com.zennotix.casino.client.screen.RouletteScreen;
import com.zennotix.casino.client.screen.ScratchCardScreen;
import com.zennotix.casino.client.screen.SlotMachineScreen;
import com.zennotix.casino.net.S2CArcadePacket;
import com.zennotix.casino.net.S2CNpcDialogPacket;
import com.zennotix.casino.net.S2COpenFilterPacket;
import com.zennotix.casino.net.S2COpenGamePacket;
import com.zennotix.casino.net.S2COpenRoulettePacket;
import com.zennotix.casino.net.S2COpenSlotPacket;
import com.zennotix.casino.net.S2CRouletteStatePacket;
import com.zennotix.casino.net.S2CScratchPacket;
import com.zennotix.casino.net.S2CWatchPacket;
import com.zennotix.casino.net.S2CWinChimePacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * Screen dispatch for packets. Kept out of the payload classes so the common side never references
 * a client-only screen class.
 */
public final class ClientRouletteHooks {
	private ClientRouletteHooks() {
	}

	public static void openPanel(S2COpenRoulettePacket packet) {
		Minecraft mc = Minecraft.getInstance();
		if (mc.level != null && mc.player != null) {
			mc.setScreen(new RouletteScreen(packet.pos()));
		}
	}

	public static void openSlot(S2COpenSlotPacket packet) {
		Minecraft mc = Minecraft.getInstance();
		if (mc.level != null && mc.player != null) {
			mc.setScreen(new SlotMachineScreen(packet.pos()));
		}
	}

	/**
	 * ClientRouletteState.accept overwrites the chip, position, bets, last result and player count
	 * together, so the client always mirrors the latest packet.
	 */
	public static void acceptState(S2CRouletteStatePacket packet) {
		ClientRouletteState.accept(packet);
	}

	public static void watch(S2CWatchPacket packet) {
		// Table code 1 selects poker; any other value, including 0, falls through to blackjack.
		if (packet.table() == 1) {
			ClientPokerState.watch(packet.pos());
		} else {
			ClientBlackjackState.watch(packet.pos());
		}
	}

	public static void openScratch(S2CScratchPacket packet) {
		Minecraft mc = Minecraft.getInstance();
		if (mc.level != null && mc.player != null) {
			mc.setScreen(new ScratchCardScreen(packet));
		}
	}

	/**
	 * Unlike the table screens, this method and the filter and guide openers require only a
	 * player, not a level.
	 */
	public static void openNpcDialog(S2CNpcDialogPacket packet) {
		Minecraft mc = Minecraft.getInstance();
		if (mc.player != null) {
			mc.setScreen(new NpcDialogScreen(packet));
		}
	}

	public static void openMaterialFilter(S2COpenFilterPacket packet) {
		Minecraft mc = Minecraft.getInstance();
		if (mc.player != null) {
			mc.setScreen(new MaterialFilterScreen(packet.core(), packet.slot(), packet.current()));
		}
	}

	/** A small rising trill under a table win. */
	public static void winChime(S2CWinChimePacket packet) {
		Minecraft mc = Minecraft.getInstance();
		// Note i plays at pitch 0.95 + 0.09·i after 1 + 2·i ticks, so three notes sound at 0.95,
		// 1.04 and 1.13 after 1, 3 and 5 ticks. A count of zero or less plays nothing.
		for (int i = 0; i < packet.notes(); i++) {
			SimpleSoundInstance sound = new SimpleSoundInstance(SoundEvents.EXPERIENCE_ORB_PICKUP,
				SoundSource.BLOCKS, 0.35F, 0.95F + i * 0.09F, RandomSource.create(),
				packet.x(), packet.y(), packet.z());
			mc.getSoundManager().playDelayed(sound, 1 + i * 2);
		}
	}

	/** Open the guide. */
	public static void openGuide() {
		Minecraft mc = Minecraft.getInstance();
		if (mc.player != null) {
			mc.setScreen(new GuideScreen());
		}
	}

	public static void arcade(S2CArcadePacket packet) {
		Minecraft mc = Minecraft.getInstance();
		if (mc.level == null || mc.player == null) {
			return;
		}
		// Kind 0 opens the screen; anything else updates an open one.
		if (packet.kind() == 0) {
			mc.setScreen(new ArcadeScreen(packet.pos()));
		} else if (mc.screen instanceof ArcadeScreen arcade) {
			arcade.accept(packet);
		}
	}

	public static void openGame(S2COpenGamePacket packet) {
		Minecraft mc = Minecraft.getInstance();
		if (mc.level != null && mc.player != null) {
			mc.setScreen(new BetGameScreen(packet.pos()));
		}
	}

}
