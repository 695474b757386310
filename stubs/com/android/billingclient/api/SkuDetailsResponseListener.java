// Stand-in for Google Play Billing's SkuDetailsResponseListener (com.android.billingclient.api): told a product details query's answer.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
