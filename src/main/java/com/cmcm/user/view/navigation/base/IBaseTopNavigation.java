package com.cmcm.user.view.navigation.base;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Contract for a home top bar whose tabs are tied to a ViewPager; tab indices follow the tab
 * layout's order.
 */
public interface IBaseTopNavigation {

    /**
     * 根据下标获取 NavigationBar 中对应的 tab 元素
     *
     * @param position 元素下标
     * @return tab元素
     */
    View getTabView(int position);

    /**
     * 设置 viewPager 关联
     *
     * @param viewPager 关联的 ViewPager
     */
    void setViewPager(ViewPager viewPager);

    /**
     * 设置当前 indicator 状态
     *
     * @param tabIndex tabIndex
     */
    void setCurrentIndicatorTab(int tabIndex);

    /**
     * 用于顶部 NavigationBar 的某些按钮被点击的回调
     *
     * @param listener 点击回调
     */
    void setOnNavigationClickListener(OnBaseTopNavigationClickListener listener);
}
