/*
 * Event carrying whether a discount recharge purchase succeeded; RechargeDiscountPayManager posts
 * it.
 */
package com.cmcm.payment;

public class DiscountRechargeResultEvent {
    public boolean success;

    public DiscountRechargeResultEvent() {

    }

    public DiscountRechargeResultEvent(boolean success) {
        this.success = success;
    }
}
