package com.cmcm.user.view.navigation.base;

import android.view.View;

/**
 * Contract for a home bottom bar; implementations use their own position numbers, so the same
 * index can mean different tabs in different layouts.
 */
public interface IBaseBottomNavigation {

    /**
     * 用于手动触发 NavigationBar 中某个元素被选中的事件
     *
     * @param position 被选中的元素下标
     */
    void selectTab(int position);

    /**
     * 设置底部 「我的」 按钮红点提示
     */
    void setNewTagVisible(boolean visible);

    /**
     * 隐藏底部 「消息」 按钮红点数量提示
     */
    void hideBadge();

    /**
     * 获取 NavigationBar 中某个 tab View
     *
     * @param position 某个 View 对应的下标
     * @return 对应的View
     */
    View getTabView(int position);

    /**
     * 首页底部 「我要上播了」 动画
     */
    void showUpliveAnimation();

    /**
     * 设置 NavigationBar 中某个元素被点击的回调
     *
     * @param listener 点击回调
     */
    void setOnNavigationClickListener(OnBaseBottomNavigationClickListener listener);
}
