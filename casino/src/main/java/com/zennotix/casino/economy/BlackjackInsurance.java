/*
 * Decides whether a blackjack seat may still buy insurance and at what price: half the main bet,
 * offered only to a playing, uninsured seat whose bet is a tracked receipt.
 */
package com.zennotix.casino.economy;

import cn.zzb.deadworldeconomy.TableLimits;

import com.zennotix.casino.block.entity.BlackjackTableBlockEntity;

public final class BlackjackInsurance { private BlackjackInsurance() { }
    /**
     * Example: bet 100 gives 50, returned only if TableLimits accepts 50 and 100 + 50 fits the
     * blackjack limit; 0 means no offer.
     */
    public static int cost(int bet){int c=bet/2;return TableLimits.accepts("blackjack_insurance",c)&&bet<=TableLimits.limit("blackjack")-c?c:0;}
    public static boolean pending(BlackjackTableBlockEntity.Seat s){return s.playing()&&s.insurance==0&&NativeStake.tracked(s.bet)&&cost(s.bet.getCount())>0;}
    public static boolean anyPending(BlackjackTableBlockEntity.Seat[] seats){for(var s:seats)if(pending(s))return true;return false;}
    public static boolean resumeWithoutOffers(BlackjackTableBlockEntity.Seat[] seats){for(var s:seats)if(s.insurance>0||pending(s))return false;return true;}
    public static String unavailable(BlackjackTableBlockEntity.Seat s){int b=s.bet.getCount();if(b>0&&b/2<20)return "本注保费不足 20 CR，无法投保。";if(b/2>TableLimits.limit("blackjack")-b)return "主注与保费合计超过本桌 5,000 CR，无法投保。";return "本座位当前不能投保。";}}
