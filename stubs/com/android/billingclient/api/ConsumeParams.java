// Stand-in for Google Play Billing's ConsumeParams (com.android.billingclient.api): the purchase to
// consume, by its token.
package com.android.billingclient.api;

public class ConsumeParams {
    private String purchaseToken;
    private String developerPayload;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            params.developerPayload = developerPayload;
            return this;
        }

        /**
         * Unlike Play Billing, build accepts an unset token without throwing.
         */
        public ConsumeParams build() {
            return params;
        }
    }
}
