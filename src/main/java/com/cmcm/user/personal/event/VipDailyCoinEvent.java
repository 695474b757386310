package com.cmcm.user.personal.event;

/** Posted on the event bus when the VIP page collected the daily coins, so balances refresh. */
public class VipDailyCoinEvent {
}
