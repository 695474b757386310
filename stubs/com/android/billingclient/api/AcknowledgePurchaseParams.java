// Stand-in for Google Play Billing's AcknowledgePurchaseParams (com.android.billingclient.api): the
// purchase to acknowledge, by its token.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    private String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static class Builder {
        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * Unlike Play Billing, build accepts an unset token without throwing.
         */
        public AcknowledgePurchaseParams build() {
            return params;
        }
    }
}
