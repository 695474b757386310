// Stand-in for Google Play Billing's AcknowledgePurchaseResponseListener (com.android.billingclient.api): told an acknowledge request's outcome.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
