package com.cmcm.liveme.facebook;

import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.user.account.AccountManager;
import com.torrovex.money.ProductInfo;
import com.torrovex.money.util.Commodity;

/**
 * Records the marketing events of the account (login, level up) and of recharge (the grade picked,
 * the purchase and its price, looked up in the recharge list last shown).
 */
public class FacebookHelper {
    private static final String TABLE = "kewl_fb_event";
    private static final FacebookHelper INSTANCE = new FacebookHelper();

    /** The recharge list last shown, where a purchase's price is looked up. */
    public volatile ProductInfo productInfo;

    public static FacebookHelper getInstance() {
        return INSTANCE;
    }

    private static void log(String event, String key, String value) {
        new BaseTracerImpl(TABLE).putString("event", event).putString("userid2", AccountManager.getInstance().getAccountId())
                .putString(key, value == null ? "" : value).report();
    }

    public static void onLoginSuccess() {
        log("login", "value", "");
    }

    public static void logLevelUp(int level) {
        log("level_up", "level", String.valueOf(level));
    }

    public final void selectContent(Commodity commodity) {
        if (commodity != null) {
            log("select_content", "product_id", commodity.productId);
        }
    }

    /** The purchase of sku, with its price when the recharge list holds it. */
    public final void trackPurchase(String sku, String orderId) {
        String money = "";
        ProductInfo info = productInfo;
        if (info != null && sku != null) {
            for (Commodity commodity : info.commodities) {
                if (sku.equals(commodity.productId)) {
                    money = commodity.money;
                    break;
                }
            }
        }
        new BaseTracerImpl(TABLE).putString("event", "purchase").putString("userid2", AccountManager.getInstance().getAccountId())
                .putString("product_id", sku).putString("order_id", orderId == null ? "" : orderId)
                .putString("money", money == null ? "" : money).report();
    }
}
