/*
 * Defines the nine numbered home tabs and finds a tab's position in a tab list. Titles come from
 * the home page held by HomePageManager, which must be set before getTitle is called.
 */
package com.cmcm.homepage;

import android.text.TextUtils;

import java.util.List;

/*
 * Base home page that looks up tab positions and validates tab numbers
 */
public abstract class AbstractHomePage implements HomePageInterface {

    /**
     * Provide tab type which use to get title and fragment
     */
    public enum TabType implements INavigationTab {
        TAB_FOLLOW("1"),
        TAB_FEATURE("2"),
        TAB_NEW("3"),
        TAB_WORLD("4"),
        TAB_NEARBY("5"),
        TAB_GAME("6"),
        TAB_SHORT_VIDEO("7"),
        TAB_GIRL("8"),
        TAB_SOCIAL("9");

        public String number;
        String customLabel;

        TabType(String number) {
            this.number = number;
        }

        @Override
        public final String getTitle() {
            return HomePageManager.getInstance().homePage.getTabTitle(number);
        }

        @Override
        public final String getNumber() {
            return number;
        }
    }

    /**
     * A null list falls back to getTabList() and a null tab to TAB_FEATURE; it returns the first
     * index with a matching number, or 0 if none matches, so [TAB_SOCIAL, TAB_FEATURE] with a null
     * tab gives 1.
     */
    @Override
    public final int indexOfTab(List<INavigationTab> tabs, TabType tab) {
        if (tabs == null) {
            tabs = getTabList();
        }
        TabType type = tab == null ? TabType.TAB_FEATURE : tab;
        String number = type.number;
        for (int i = 0; i < tabs.size(); i++) {
            if (TextUtils.equals(number, tabs.get(i).getNumber())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Accepts 1 through 9, the range of the TabType numbers.
     */
    public static boolean isValidTabNumber(int number) {
        return number > 0 && number <= 9;
    }
}
