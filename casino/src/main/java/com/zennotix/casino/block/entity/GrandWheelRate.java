/*
 * Prices and pays grand-wheel rounds, and defers to SharedTableRate for other machines. pay adds
 * up what each credit reservation on the result stack settles for, and any reservation that cannot
 * settle turns the whole payout into -1.
 */
package com.zennotix.casino.block.entity;

import cn.zzb.deadworldeconomy.ZennotixCreditLedger;

import com.zennotix.casino.economy.NativeJournal;
import com.zennotix.casino.economy.NativeStake;
import com.zennotix.casino.game.FortuneWheel;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

/** Grand wheel cover price and payout, settled per credit reservation on the result stack. */
final class GrandWheelRate {
   private GrandWheelRate() {
   }

   /**
    * Grand-wheel cover is the bet times the spot's multiplier, so a bet of 5 on a spot paying 3
    * costs 15; multiplyExact throws instead of wrapping on overflow.
    */
   static long cover(long singlePrice, BetGameBlockEntity machine, int spot, int bet) {
      return !machine.isGrandWheel() ? singlePrice : Math.multiplyExact((long) bet, (long) FortuneWheel.SPOT_PAYS[spot]);
   }

   /**
    * Returns the total paid, or -1 when the stack is untracked, the wheel number is outside 0 to
    * 19, the spot is outside 0 to 3, or any reservation fails.
    */
   static int pay(ItemStack result, int bet, BetGameBlockEntity machine, int spot, int wheelNumber) {
      if (!machine.isGrandWheel()) {
         return SharedTableRate.pay(result, bet, machine);
      } else if (!NativeStake.tracked(result) || wheelNumber < 0 || wheelNumber >= 20 || spot < 0 || spot >= 4) {
         return -1;
      } else {
         // A losing spot pays 0 per unit, so the computed fallback gross for every reservation
         // becomes 0.
         int payPerUnit = spot == FortuneWheel.spotOf(wheelNumber) ? FortuneWheel.SPOT_PAYS[spot] : 0;
         ListTag reservations = result.getOrCreateTag().getList("ZennotixServerCreditReservations", Tag.TAG_COMPOUND);
         int paid = 0;

         for (int i = 0; i < reservations.size(); i++) {
            int part = settleReservation(reservations.getCompound(i), payPerUnit);
            // One failed reservation discards the running total already added up.
            if (part < 0) {
               return -1;
            }

            paid = Math.addExact(paid, part);
         }

         return paid;
      }
   }

   private static int settleReservation(CompoundTag reservation, int payPerUnit) {
      UUID player = reservation.getUUID("Owner");
      String game = reservation.getString("Game");
      String stake = reservation.getString("Id");
      int units = Math.toIntExact(reservation.getLong("Stake"));
      String status = ZennotixCreditLedger.status(player, game, stake);
      // Refunded stakes give back their units, and settled stakes return the ledger's decided
      // gross unchanged.
      if ("REFUNDED".equals(status)) {
         return units;
      } else {
         long gross = ZennotixCreditLedger.decidedGross(player, game, stake);
         if ("SETTLED".equals(status)) {
            return Math.toIntExact(gross);
         } else {
            // Pending stakes try the journal's stored gross first, then units times payPerUnit, so
            // 4 units at 3 gives 12.
            if (gross < 0L) {
               gross = NativeJournal.stored(player, game, stake);
            }

            if (gross < 0L) {
               gross = Math.multiplyExact((long) units, (long) payPerUnit);
            }

            // A gross above the reservation's Limit is refused before anything is recorded.
            if (gross > reservation.getLong("Limit")) {
               return -1;
            } else {
               String cash = NativeJournal.record(player, game, stake, gross, false);
               if (cash == null || !NativeJournal.deliver(cash)) {
                  return -1;
               } else {
                  // Status is read again after delivery, and only a refund or a settled ledger
                  // gross equal to this gross counts.
                  String after = ZennotixCreditLedger.status(player, game, stake);
                  if ("REFUNDED".equals(after)) {
                     return units;
                  } else {
                     return "SETTLED".equals(after) && ZennotixCreditLedger.decidedGross(player, game, stake) == gross
                        ? Math.toIntExact(gross)
                        : -1;
                  }
               }
            }
         }
      }
   }
}
