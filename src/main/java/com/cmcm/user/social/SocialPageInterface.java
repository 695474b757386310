package com.cmcm.user.social;

import com.cmcm.homepage.INavigationTab;
import com.cmcm.user.fra.BaseFra;

import java.util.List;

/**
 * @Description: Social tab统一接入
 */
public interface SocialPageInterface {
    /**
     * 统一获取配置了的 Tab Title 列表
     */
    List<INavigationTab> getTabs();

    /**
     * 是否包含某个Tab的ID，用于外部跳转
     */
    boolean containsTab(String id);

    /**
     * 根据 Tab number 获取 Tab Title
     */
    String getTabTitle(String tabNumber);

    /**
     * 统一按照 Tab number 获取相应的 Fragment
     */
    BaseFra getFragment(int position, List<INavigationTab> tabTitleList);
}
