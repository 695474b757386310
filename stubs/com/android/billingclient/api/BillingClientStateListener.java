// Stand-in for Google Play Billing's BillingClientStateListener (com.android.billingclient.api): told
// how connecting to the store went, and when the connection is lost.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
