package com.cmcm.user.guardin;

/** Posted on the event bus after a recharge for a guard, so the room shows its recharge message. */
public class RechargeEvent {
}
