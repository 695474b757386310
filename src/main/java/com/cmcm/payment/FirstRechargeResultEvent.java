package com.cmcm.payment;

/**
 * Event carrying whether a first-recharge purchase succeeded; FirstRechargePayManager posts it.
 */
public class FirstRechargeResultEvent {
    public boolean success;

    public FirstRechargeResultEvent() {

    }

    public FirstRechargeResultEvent(boolean success) {
        this.success = success;
    }
}
