/*
 * Receives the result of the product-list request started by ProductDataManager.init and hands a
 * successful ProductInfo to that manager's cache; any other outcome is only logged.
 */
package com.torrovex.money.cache;

import com.cm.common.common.AsyncActionCallback;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.torrovex.money.ProductInfo;

/**
 * 获取商品列表后台数据后的回调，收到数据后自动保存到缓存中
 */

public final class ProductDataCallback implements AsyncActionCallback {
    final ProductDataManager manager;

    public ProductDataCallback(ProductDataManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onResult(int result, Object objParam) {
        KewlLiveLogger.log("[Recharge] cache: on request resonse, result=" + result + ", objParam=" + objParam);
        // Only result code 1 with a ProductInfo payload is cached, and null is passed as the store
        // details, so only prices already marked refreshed are reapplied.
        if (result == 1 && objParam instanceof ProductInfo) {
            KewlLiveLogger.log("[Recharge] cache: save to cache");
            manager.setProductInfo((ProductInfo) objParam, null);
        } else {
            KewlLiveLogger.log("[Recharge] cache: response faild, do not save");
        }
    }
}
