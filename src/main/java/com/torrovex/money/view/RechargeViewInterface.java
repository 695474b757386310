/*
 * Contract a recharge screen implements so its logic can show products, a banner and a loading
 * state.
 */
package com.torrovex.money.view;

import com.torrovex.money.ProductInfo;
import com.torrovex.tasksystem.banner.BannerData;

public interface RechargeViewInterface {
    void showProducts(ProductInfo productInfo, boolean isReverse);

    void showBanner(BannerData bannerData);

    void showLoading();

    void hideLoading();
}
