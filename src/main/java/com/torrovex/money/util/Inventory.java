/*
 * Holds the product details and purchases from one query, each in a map keyed by sku; adding a
 * second entry with the same sku replaces the first, and looking up an unknown sku returns null.
 */
package com.torrovex.money.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 一次查询得到的商品详情与已购凭证，按商品编号保存。
 */
public class Inventory {

    final Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();
    final Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

    public SkuDetails getSkuDetails(String sku) {
        return this.skuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return this.purchaseMap.get(sku);
    }

    public void addSkuDetails(SkuDetails details) {
        this.skuMap.put(details.sku, details);
    }

    void addPurchase(Purchase purchase) {
        this.purchaseMap.put(purchase.sku, purchase);
    }
}
