package com.cmcm.user.view.navigation.base;

/**
 * Callbacks from the top bar; an implementation may fire only some of them, depending on which
 * buttons its layout has.
 */
public interface OnBaseTopNavigationClickListener {

    /**
     * NavigationView 中 tab 被点击的回调
     *
     * @param position 被点击的tab
     */
    void onTabSelected(int position);

    /**
     * NavigationView 中的 icon 被点击的回调
     */
    void onTitleClicked();

    /**
     * 「排行榜」 按钮被点击的回调
     */
    void onRankClicked();

    /**
     * 「搜索」 按钮被点击的回调
     */
    void onSearchClicked();

    /**
     * 「消息」 按钮被点击的回调
     */
    void onMessageClicked();
}
