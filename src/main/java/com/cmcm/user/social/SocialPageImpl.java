/*
 * Concrete social page: builds the tab list from the "order_of_social" config string, maps tab
 * numbers to titles, and creates a fresh fragment per tab. getTabs decides which tabs exist and in
 * what order. The pager then passes that list back into getFragment by position, so both methods
 * must agree on the number strings 31 to 34.
 */
package com.cmcm.user.social;

import android.text.TextUtils;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.homepage.INavigationTab;
import com.cmcm.homepage.R;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.user.AudioListFragment;
import com.cmcm.user.EmptyFragment;
import com.cmcm.user.fra.BaseFra;
import com.cmcm.user.social.fragment.MultiBeamListFra;
import com.cmcm.user.social.fragment.PKVideoListFra;
import com.cmcm.user.social.fragment.SubSocialFragment;
import com.ralviria.recordlib.service.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class SocialPageImpl extends AbstractSocialPage {

    @Override
    public final List<INavigationTab> getTabs() {
        List<INavigationTab> tabTitleList = new ArrayList<>();
        ServiceConfigManager serviceConfigManager = ServiceConfigManager
                .getInstance(ApplicationDelegate.getContext());
        // Comma-separated tab numbers, e.g. "32,31" gives [TAB_PK, TAB_SOCIAL]; the empty default
        // falls through to the fixed list below.
        String socialOrder = serviceConfigManager.getString("order_of_social",
                "");
        String[] array = null;
        LogHelper.d("SocialPageImpl", "getTabTitleList socialOrder = " + socialOrder);
        try {
            if (!TextUtils.isEmpty(socialOrder)) {
                array = socialOrder.split(",");
            }
            if (array != null) {
                // Entries are matched exactly, so unknown numbers, "35" and entries with spaces
                // such as " 31" are dropped, and repeated numbers give repeated tabs.
                for (String s : array) {
                    switch (s) {
                        case "31": {
                            tabTitleList.add(SocialTabType.TAB_SOCIAL);
                            break;
                        }
                        case "32": {
                            tabTitleList.add(SocialTabType.TAB_PK);
                            break;
                        }
                        case "33": {
                            tabTitleList.add(SocialTabType.TAB_BEAM);
                            break;
                        }
                        case "34": {
                            tabTitleList.add(SocialTabType.TAB_AUDIO);
                            break;
                        }
                    }
                }
                // A non-empty config is returned as parsed even when nothing matched, so "99"
                // yields an empty list rather than the default.
                return tabTitleList;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.d("SocialPageImpl", "getTabTitleList Exception = " + e);
        }
        // Reached when the config is empty or parsing threw: the default is PK then Beam.
        tabTitleList = new ArrayList<>();
        tabTitleList.add(SocialTabType.TAB_PK);
        tabTitleList.add(SocialTabType.TAB_BEAM);
        return tabTitleList;
    }

    @Override
    public final String getTabTitle(String tabId) {
        // Titles come from app resources; "32" picks its string by CommonsSDK.isFrillProduct, and
        // any other id yields "", never null.
        if (TextUtils.equals("35", tabId)) {
            return ApplicationDelegate.getContext().getString(R.string.home_title_follow_str);
        } else if (TextUtils.equals("31", tabId)) {
            return ApplicationDelegate.getContext().getString(R.string.social_title);
        } else if (TextUtils.equals("32", tabId)) {
            return ApplicationDelegate.getContext().getString(
                    CommonsSDK.isFrillProduct() ? R.string.social_tab_title_pk_2
                            : R.string.social_title_item_pk);
        } else if (TextUtils.equals("33", tabId)) {
            return ApplicationDelegate.getContext().getString(R.string.social_title_party);
        } else if (TextUtils.equals("34", tabId)) {
            return ApplicationDelegate.getContext().getString(R.string.audio_tab_title);
        }
        return "";
    }

    @Override
    public final BaseFra getFragment(int position, List<INavigationTab> tabTitleList) {
        LogHelper.d("SocialPageImpl", "getFragment, position = " + position
                + ", tabTitleList = " + tabTitleList);
        // A null list or an out-of-range position gives EmptyFragment.newInstance(1). A tab number
        // with no fragment gives newInstance(2) below, so the two cases stay distinguishable.
        if (null == tabTitleList || position < 0 || position > tabTitleList.size() - 1) {
            return EmptyFragment.newInstance(1);
        }
        String tabNumber = tabTitleList.get(position).getNumber();
        int index = -1;
        // Maps the tab number to a slot first, then the slot to a fragment; e.g. "33" becomes 2
        // and then a new MultiBeamListFra, while "35" stays -1 and falls to the default.
        switch (tabNumber) {
            case "31": {
                index = 0;
                break;
            }
            case "32": {
                index = 1;
                break;
            }
            case "33": {
                index = 2;
                break;
            }
            case "34": {
                index = 3;
                break;
            }
        }
        // Every call builds a new fragment; nothing is cached here.
        switch (index) {
            case 0: {
                return new SubSocialFragment();
            }
            case 1: {
                return new PKVideoListFra();
            }
            case 2: {
                return new MultiBeamListFra();
            }
            case 3: {
                return new AudioListFragment();
            }
            default: {
                LogHelper.d("SocialPageImpl", "getFragment not find, tabNumber = " + tabNumber);
                return EmptyFragment.newInstance(2);
            }
        }
    }
}
