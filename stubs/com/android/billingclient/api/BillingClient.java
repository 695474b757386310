// Stand-in for Google Play Billing's BillingClient (com.android.billingclient.api). Billing can't be
// had here, so this is a store that answers unpaid: it connects, knows no products (details
// queries answer an empty list), holds no purchases, and every purchase flow ends as not completed
// (USER_CANCELED, no purchase). Only a test's own call, addPurchaseForTest, may put a purchase in
// the store; queries then find it, and consuming it takes it out. Callbacks run on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    /** The store's purchases by product type; empty unless a test added one. */
    private static final Map<String, List<Purchase>> PURCHASES = new HashMap<>();

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here, and this client never reaches a store.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For tests only: puts a purchase of the given product type in the store. */
    public static void addPurchaseForTest(String skuType, Purchase purchase) {
        synchronized (PURCHASES) {
            List<Purchase> list = PURCHASES.get(skuType);
            if (list == null) {
                list = new ArrayList<>();
                PURCHASES.put(skuType, list);
            }
            list.add(purchase);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Becomes ready at once and always posts OK, whereas Play Billing first binds to the Play
     * Store's billing service; onBillingServiceDisconnected is never called here.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        final BillingResult result = result(BillingResponseCode.OK, "");
        handler.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(result);
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * The params are ignored and the list is always empty, even on OK, whereas Play Billing
     * returns details for the requested products it finds.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final BillingResult result = ready ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(result, Collections.<SkuDetails>emptyList());
            }
        });
    }

    /** Opens the flow, which closes without a payment: the listener is told USER_CANCELED. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        }
        // The activity and params go unused, and no purchase screen opens, unlike Play Billing.
        final BillingResult outcome = result(BillingResponseCode.USER_CANCELED, "the purchase was not completed");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPurchasesUpdated(outcome, null);
                }
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    /**
     * Answers only from the static PURCHASES, which all clients share and which holds only what
     * tests added; Play Billing answers from the Play Store's records.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected"), null);
        }
        synchronized (PURCHASES) {
            List<Purchase> list = PURCHASES.get(skuType);
            return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""),
                    list == null ? new ArrayList<Purchase>() : new ArrayList<>(list));
        }
    }

    /** Takes the purchase with the given token out of the store. */
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        final BillingResult result;
        if (!ready) {
            result = result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        } else if (findPurchase(params.getPurchaseToken(), true) != null) {
            result = result(BillingResponseCode.OK, "");
        } else {
            result = result(BillingResponseCode.ITEM_NOT_OWNED, "no such purchase");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onConsumeResponse(result, params.getPurchaseToken());
            }
        });
    }

    /**
     * Only checks that the token is in the store: nothing marks the purchase acknowledged, and it
     * stays for later queries.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        final BillingResult result;
        if (!ready) {
            result = result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        } else if (findPurchase(params.getPurchaseToken(), false) != null) {
            result = result(BillingResponseCode.OK, "");
        } else {
            result = result(BillingResponseCode.ITEM_NOT_OWNED, "no such purchase");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onAcknowledgePurchaseResponse(result);
            }
        });
    }

    private static Purchase findPurchase(String token, boolean remove) {
        synchronized (PURCHASES) {
            for (List<Purchase> list : PURCHASES.values()) {
                for (Iterator<Purchase> it = list.iterator(); it.hasNext(); ) {
                    Purchase purchase = it.next();
                    if (purchase.getPurchaseToken().equals(token)) {
                        if (remove) {
                            it.remove();
                        }
                        return purchase;
                    }
                }
            }
        }
        return null;
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
