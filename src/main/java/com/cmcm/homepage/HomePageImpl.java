/*
 * Decides which home tabs appear and in what order, names them, and creates the fragment for each.
 * getTabList reads a comma-separated order from ServiceConfigManager and maps each number to a
 * TabType, falling back to defaultTabList when the setting is empty, holds a "1", or throws while
 * being read. When CommonsSDK.isMatchProduct() is true a fixed three-tab list is used instead.
 * TabType.getTitle ends up in getTabTitle here, and getFragment builds a new fragment for one
 * position of such a list.
 */
package com.cmcm.homepage;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.homepage.fragment.VideoGirlFragment;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.record.game.GameVideoListFragment;
import com.cmcm.user.EmptyFragment;
import com.cmcm.user.VideoFollowFra;
import com.cmcm.user.VideoListFragment;
import com.cmcm.user.VideoNearbyFra;
import com.cmcm.user.VideoNewFra;
import com.cmcm.user.VideoShortFra;
import com.cmcm.user.World.VideoWorldFra;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.social.fragment.SocialFragment;
import com.ralviria.recordlib.service.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Implement the HomePageInterface it will provide all the tabs and related fragment
 */

public class HomePageImpl extends AbstractHomePage {

    @Override
    public final List<INavigationTab> getTabList() {
        List<INavigationTab> tabTitleList = new ArrayList<>();
        // The saved order looks like "2,4,5"; an absent value reads as an empty string and leads
        // to the default list.
        String navigationOrder = ServiceConfigManager.getInstance(ApplicationDelegate.getContext())
                .getString("order_of_navigation", "");
        LogHelper.d("HomePageImpl", "getTabTitleList navigationOrder = " + navigationOrder);
        // This check wins over any saved order: those builds always get FEATURE, NEARBY and
        // FOLLOW, in that order.
        if (CommonsSDK.isMatchProduct()) {
            tabTitleList.add(TabType.TAB_FEATURE);
            tabTitleList.add(TabType.TAB_NEARBY);
            tabTitleList.add(TabType.TAB_FOLLOW);
        } else if (!TextUtils.isEmpty(navigationOrder)) {
            // A saved order containing the character 1 anywhere, not only as a "1" entry, is wiped
            // from the config and replaced by the default list, so the next call also takes the
            // default branch.
            if (navigationOrder.contains("1")) {
                ServiceConfigManager.getInstance(ApplicationDelegate.getContext())
                        .putString("order_of_navigation", "");
                tabTitleList = defaultTabList();
            } else {
                try {
                    // Entries are matched exactly, without trimming: an entry such as " 3" or an
                    // unknown number matches no case and is dropped, and an order of "2,4,7" on a
                    // low-memory device yields FEATURE then WORLD.
                    String[] tabNumbers = navigationOrder.split(",");
                    for (String number : tabNumbers) {
                        switch (number) {
                            case "1":
                                tabTitleList.add(TabType.TAB_FOLLOW);
                                break;
                            case "2":
                                tabTitleList.add(TabType.TAB_FEATURE);
                                break;
                            case "3":
                                tabTitleList.add(TabType.TAB_NEW);
                                break;
                            case "4":
                                // Sets the shared TAB_WORLD customLabel to the account's chosen
                                // country when one is saved; an empty country leaves the earlier
                                // label in place.
                                String country = ServiceConfigManager.getInstance(
                                        ApplicationDelegate.getContext()).getWorldSelectCountry(
                                        AccountManager.getInstance().getAccountId());
                                if (!TextUtils.isEmpty(country)) {
                                    TabType.TAB_WORLD.customLabel = country;
                                }
                                tabTitleList.add(TabType.TAB_WORLD);
                                break;
                            case "5":
                                tabTitleList.add(TabType.TAB_NEARBY);
                                break;
                            case "6":
                                tabTitleList.add(TabType.TAB_GAME);
                                break;
                            case "7":
                                if (!CommonsSDK.isLowMemoryDevice()) {
                                    tabTitleList.add(TabType.TAB_SHORT_VIDEO);
                                }
                                break;
                            case "8":
                                tabTitleList.add(TabType.TAB_GIRL);
                                break;
                            case "9":
                                tabTitleList.add(TabType.TAB_SOCIAL);
                                break;

                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    LogHelper.d("HomePageImpl", "getTabTitleList Exception = " + ex);
                    tabTitleList = defaultTabList();
                }
            }
        } else {
            tabTitleList = defaultTabList();
        }
        return tabTitleList;
    }

    /**
     * Default order is SOCIAL, FEATURE, WORLD, NEW, NEARBY, then GAME and SHORT_VIDEO unless
     * isFrillProduct() stops the list at five; SHORT_VIDEO is also left out on low-memory devices,
     * so the list has five, six or seven tabs.
     */
    private static List<INavigationTab> defaultTabList() {
        List<INavigationTab> tabTitleList = new ArrayList<>();
        tabTitleList.add(TabType.TAB_SOCIAL);
        tabTitleList.add(TabType.TAB_FEATURE);
        // Like the saved-order path, this updates TAB_WORLD.customLabel, a field on the enum
        // constant and so shared by every list that holds it.
        String country = ServiceConfigManager.getInstance(
                ApplicationDelegate.getContext()).getWorldSelectCountry(
                AccountManager.getInstance().getAccountId());
        if (!TextUtils.isEmpty(country)) {
            TabType.TAB_WORLD.customLabel = country;
        }
        tabTitleList.add(TabType.TAB_WORLD);
        tabTitleList.add(TabType.TAB_NEW);
        tabTitleList.add(TabType.TAB_NEARBY);
        if (CommonsSDK.isFrillProduct()) {
            return tabTitleList;
        }
        tabTitleList.add(TabType.TAB_GAME);
        if (!CommonsSDK.isLowMemoryDevice()) {
            tabTitleList.add(TabType.TAB_SHORT_VIDEO);
        }
        return tabTitleList;
    }

    /**
     * Maps the number strings "1" to "9" to their string resources; TextUtils.equals handles null,
     * so null or any other value returns an empty string.
     */
    @Override
    public final String getTabTitle(String tabNumber) {
        if (TextUtils.equals("1", tabNumber)) {
            return ApplicationDelegate.getContext().getString(R.string.home_title_follow_str);
        } else if (TextUtils.equals("2", tabNumber)) {
            return ApplicationDelegate.getContext().getString(R.string.home_title_feature_str);
        } else if (TextUtils.equals("3", tabNumber)) {
            return ApplicationDelegate.getContext().getString(R.string.home_title_new_str);
        } else if (TextUtils.equals("4", tabNumber)) {
            return ApplicationDelegate.getContext().getString(R.string.home_title_world_str);
        } else if (TextUtils.equals("5", tabNumber)) {
            return ApplicationDelegate.getContext().getString(R.string.home_title_nearby_str);
        } else if (TextUtils.equals("6", tabNumber)) {
            return ApplicationDelegate.getContext().getString(R.string.home_tab_title_game);
        } else if (TextUtils.equals("7", tabNumber)) {
            return ApplicationDelegate.getContext().getString(R.string.home_tab_title_short_video);
        } else if (TextUtils.equals("8", tabNumber)) {
            return ApplicationDelegate.getContext().getString(R.string.home_title_girl_str);
        } else if (TextUtils.equals("9", tabNumber)) {
            return ApplicationDelegate.getContext().getString(R.string.social_tab_title);
        }
        return "";
    }

    /**
     * Returns a new fragment on each call. A null list or a position outside 0..size-1 gives
     * EmptyFragment.newInstance(1), so position 3 in a three-tab list is empty; a tab number
     * outside "1" to "9" gives EmptyFragment.newInstance(2).
     */
    @Override
    public final Fragment getFragment(int position, List<INavigationTab> tabTitleList) {
        LogHelper.d("HomePageImpl", "getFragment, position = " + position
                + ", tabTitleList = " + tabTitleList);
        if (tabTitleList == null || position < 0 || position > tabTitleList.size() - 1) {
            return EmptyFragment.newInstance(1);
        }
        // The fragment depends only on the tab's number, not its position, so reordering tabs
        // needs no change here.
        String tabNumber = tabTitleList.get(position).getNumber();
        Fragment fragment = null;
        switch (tabNumber) {
            case "1":
                fragment = VideoFollowFra.newInstance(1);
                break;
            case "2":
                fragment = new VideoListFragment();
                break;
            case "3":
                fragment = new VideoNewFra();
                break;
            case "4":
                fragment = new VideoWorldFra();
                break;
            case "5":
                fragment = new VideoNearbyFra();
                break;
            case "6":
                fragment = new GameVideoListFragment();
                break;
            case "7":
                fragment = new VideoShortFra();
                break;
            case "8":
                fragment = new VideoGirlFragment();
                break;
            case "9":
                fragment = SocialFragment.newInstance(1);
                break;
            default:
                LogHelper.d("HomePageImpl", "getFragment not find, tabNumber = " + tabNumber);
                fragment = EmptyFragment.newInstance(2);
                break;


        }
        return fragment;
    }

}
