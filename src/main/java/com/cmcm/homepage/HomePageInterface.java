package com.cmcm.homepage;

import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * Provide the interface for home page
 */

public interface HomePageInterface {

    /**
     * get tab title string list
     *
     * @return tab list
     */
    List<INavigationTab> getTabList();

    /**
     * get tab title by number
     *
     * @param tabNumber tab number
     * @return tab title
     */
    String getTabTitle(String tabNumber);

    /**
     * get ViewPager related new Fragment object
     *
     * @param position      ViewPager item position
     * @param tabTitleList the tab list
     * @return Fragment object
     */
    Fragment getFragment(int position, List<INavigationTab> tabTitleList);

    /**
     * Get the tab index from all tabs
     *
     * @param tabs the tabs to search, or null for the current tab list
     * @param type the tab which checked
     * @return the index
     */
    int indexOfTab(List<INavigationTab> tabs, AbstractHomePage.TabType type);
}
