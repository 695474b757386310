package com.torrovex.money.util;

/**
 * 服务器订单：商品编号、服务器订单号与交给 Google 的开发者 Payload 。
 */
public class OrderID {

    public String skuId;
    /** 服务器订单号；旧流程读 id ，新流程读 orderId 。 */
    public String orderId;
    public String id;
    /** 开发者 Payload ；旧流程读 payload 。 */
    public String developerPayload;
    public String payload;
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
        order.payload = developerPayload;
        order.orderId = orderId;
        order.id = orderId;
        return order;
    }
}
