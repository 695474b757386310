/*
 * Event with an account uid and its new gold balance; FirstRechargePayManager posts it after it
 * has queried the account info again.
 */
package com.cmcm.payment;

public class RefreshGoldEvent {
    public String uid;
    private int gold;

    public RefreshGoldEvent() {

    }

    public RefreshGoldEvent(String uid, int gold) {
        this.uid = uid;
        this.gold = gold;
    }
}
