package com.cleanmaster.base.crash.util.system;

/**
 * Which product the crash reports are filed under (a ProductId).
 */
public class ConflictCommons {
    private static String sProductId = ProductId.OU;

    public static void setProductId(String productId) {
        sProductId = productId;
    }

    public static String getProductId() {
        return sProductId;
    }
}
