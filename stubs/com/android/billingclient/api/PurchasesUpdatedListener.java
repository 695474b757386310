// Stand-in for Google Play Billing's PurchasesUpdatedListener (com.android.billingclient.api): told the purchase flow's outcome, with the purchases it made.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
