/*
 * Holds one process-wide cached product list for the recharge screen. init sends a commodity query
 * whose callback calls setProductInfo, which fills each commodity's displayed price from store
 * price details when it can, copies the first-recharge and daily-discount items into config
 * storage and account info, then replaces the cached list. The single instance is created through
 * a holder class the first time getInstance is called.
 */
package com.torrovex.money.cache;

import android.text.TextUtils;

import com.android.billingclient.api.SkuDetails;
import com.cm.common.http.HttpManager;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.config.ConfigManager;
import com.cmcm.util.LogUtils;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.torrovex.money.ProductInfo;
import com.torrovex.money.QueryCommoditysMessage;
import com.torrovex.money.util.Commodity;

import java.util.Collection;

/**
 * 商品列表缓存管理
 */

public class ProductDataManager {

    /**
     * 商品缓存数据
     */
    public ProductInfo productInfo;

    /**
     * Private so that the holder's instance, returned by getInstance, is the only one.
     */
    private ProductDataManager() {
    }

    /**
     * 保存从后台返回的商品列表数据
     *
     * @param productInfo 商品列表
     * @param skuDetails  从googleplay 获取的商品可能信息
     */
    public final void setProductInfo(ProductInfo productInfo, Collection<SkuDetails> skuDetails) {
        // A null list leaves the existing cache as it is.
        if (productInfo == null) {
            return;
        }
        String moneyDesc;
        int size = 0;
        if (productInfo.commodities != null) {
            size = productInfo.commodities.size();
            //获取价格，和购买商品前获取的一致
            for (Commodity commodity : productInfo.commodities) {
                if (commodity == null) {
                    continue;
                }
                // A price already refreshed is kept; otherwise the last SkuDetails whose sku
                // equals productId supplies it. If no entry matches, or no details are given,
                // moneyDesc stays null and the commodity keeps its server text with
                // refreshMoneyDesc still false.
                if (commodity.refreshMoneyDesc) {
                    moneyDesc = commodity.moneyDesc;
                } else if (skuDetails != null && !skuDetails.isEmpty()) {
                    moneyDesc = null;
                    for (SkuDetails details : skuDetails) {
                        if (details != null && TextUtils.equals(details.getSku(), commodity.productId)) {
                            moneyDesc = details.getPrice();
                        }
                    }
                } else {
                    moneyDesc = null;
                }
                // Only when a price was found: the flag is set so later calls without store
                // details keep this price, and the commodity is mirrored into the first-recharge
                // or daily-discount entry when its product id equals that entry's item id.
                if (!TextUtils.isEmpty(moneyDesc)) {
                    commodity.moneyDesc = moneyDesc;
                    commodity.refreshMoneyDesc = true;
                    if (TextUtils.equals(commodity.productId, AccountManager.getInstance().getOptionalInfo().firstRecharge.itemId)) {
                        LogUtils.log();
                        ConfigManager.getInstance();
                        ConfigManager.setStringValue("first_recharge_product_info", Commodity.toJsonString(commodity));
                        AccountManager.getInstance().getOptionalInfo().firstRecharge.setMoneyUnit(commodity.moneyDesc, true);
                    }

                    //discount 项目
                    if (TextUtils.equals(commodity.productId, AccountManager.getInstance().getOptionalInfo().dailyDiscount.itemId)) {
                        ConfigManager.getInstance();
                        ConfigManager.setStringValue("discount_recharge_product_info", Commodity.toJsonString(commodity));
                        AccountManager.getInstance().getOptionalInfo().dailyDiscount.money = commodity.moneyDesc;
                    }
                }
            }
        }
        KewlLiveLogger.log("[Recharge] cache: setProductInfo , commodity size=" + size);

        // Assigned after the loop, so the cache holds the commodities with their updated prices;
        // the logged size counts null entries too.
        this.productInfo = productInfo;
    }

    /**
     * 预取商品列表（不在直播间）：后台的结果由 ProductDataCallback 存入缓存，充值页打开时先显示缓存。
     */
    public final void init() {
        KewlLiveLogger.log("[Recharge] cache: request product list");
        HttpManager.send(new QueryCommoditysMessage(new ProductDataCallback(this), false));
    }

    public static ProductDataManager getInstance() {
        return InstanceHolder.instance;
    }

    static final class InstanceHolder {
        private static ProductDataManager instance = new ProductDataManager();
    }
}
