package com.torrovex.money.util;

/**
 * 服务器订单：商品编号、服务器订单号与交给 Google 的开发者 Payload 。
 */
public class OrderID {

    public String skuId;
    /** 服务器订单号。 */
    public String orderId;
    /** 开发者 Payload 。 */
    public String developerPayload;
    public String transactionId;
    public String token;

    /**
     * @param skuId 商品编号。
     * @param developerPayload 旧流程中购买携带的开发者 Payload ，新流程为 null 。
     * @param orderId 服务器订单号。
     */
    public static OrderID create(String skuId, String developerPayload, String orderId) {
        OrderID order = new OrderID();
        order.skuId = skuId;
        order.developerPayload = developerPayload;
        order.orderId = orderId;
        return order;
    }
}
