/*
 * Shared base for the social page: it defines the social tab ids as an enum and implements
 * containsTab on top of the subclass's getTabs list. Each enum constant resolves its title on
 * every call through the home page manager's socialPage, so titles come from whatever
 * SocialPageInterface implementation that field holds.
 */
package com.cmcm.user.social;

import android.text.TextUtils;

import com.cmcm.homepage.HomePageManager;
import com.cmcm.homepage.INavigationTab;

import java.util.List;

/**
 * @Description: Social接入页面的统一实现
 */
public abstract class AbstractSocialPage implements SocialPageInterface {

    /**
     * Covers ids 31 to 34 inclusive; 35 (TAB_FOLLOW) returns false.
     */
    public static boolean isSocialTabId(int numberId) {
        return numberId >= 31 && numberId <= 34;
    }

    @Override
    public final boolean containsTab(String id) {
        // Null or empty ids never match; otherwise each configured tab's number is compared as a
        // string and null entries are skipped, e.g. "32" matches only if TAB_PK is in getTabs().
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        List<INavigationTab> list = getTabs();
        for (int i = 0; i < list.size(); i++) {
            INavigationTab tab = list.get(i);
            if (tab != null && TextUtils.equals(tab.getNumber(), id)) {
                return true;
            }
        }
        return false;
    }

    public enum SocialTabType implements INavigationTab {
        TAB_SOCIAL("31") {
            @Override
            public final String getTitle() {
                return HomePageManager.getInstance().socialPage.getTabTitle(id);
            }
        },
        TAB_PK("32") {
            @Override
            public final String getTitle() {
                return HomePageManager.getInstance().socialPage.getTabTitle(id);
            }
        },
        TAB_BEAM("33") {
            @Override
            public final String getTitle() {
                return HomePageManager.getInstance().socialPage.getTabTitle(id);
            }
        },
        TAB_AUDIO("34") {
            @Override
            public final String getTitle() {
                return HomePageManager.getInstance().socialPage.getTabTitle(id);
            }
        },
        TAB_FOLLOW("35") {
            @Override
            public final String getTitle() {
                return HomePageManager.getInstance().socialPage.getTabTitle(id);
            }
        };
        /**
         * Shared by getId and getNumber, which return the same string.
         */
        String id;

        SocialTabType(String s) {
            id = s;
        }

        @Override
        public abstract String getTitle();

        public final String getId() {
            return id;
        }

        @Override
        public final String getNumber() {
            return id;
        }
    }
}
