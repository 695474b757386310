/*
 * Copies the sku, display price, price in micros and currency code out of a Play Billing
 * SkuDetails into final fields, tagged with the item type the caller passes.
 */
package com.torrovex.money.util;

/**
 * 商品详情（应用自己的包装），由 Google 返回的商品详情构造。
 */
public class SkuDetails {

    public final String itemType;
    public final String sku;
    public final String price;
    /**
     * Micros are millionths of the currency unit, so 1990000 means 1.99.
     */
    public final long priceAmountMicros;
    public final String priceCurrencyCode;

    public SkuDetails(String itemType, com.android.billingclient.api.SkuDetails details) {
        this.itemType = itemType;
        this.sku = details.getSku();
        this.price = details.getPrice();
        this.priceAmountMicros = details.getPriceAmountMicros();
        this.priceCurrencyCode = details.getPriceCurrencyCode();
    }

    @Override
    public String toString() {
        return "SkuDetails:" + this.sku + " " + this.price;
    }
}
