/*
 * Pager adapter for the social tabs: page count and titles come from the tab list, and each page's
 * fragment is created by the home page's socialPage.getFragment. A caller-supplied fragment list
 * is kept in step with the pages that are currently alive.
 */
package com.cmcm.user.social.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.cmcm.homepage.HomePageManager;
import com.cmcm.homepage.INavigationTab;

import java.util.List;

public class SocialFragmentAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;
    private List<INavigationTab> tabs;

    public SocialFragmentAdapter(FragmentManager fm, List<Fragment> list,
            List<INavigationTab> tabTitleList) {
        super(fm);
        this.fragments = list;
        this.tabs = tabTitleList;
    }

    @Override
    @NonNull
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Pads the list with nulls up to the position, e.g. size 1 and position 3 adds three nulls
        // to reach size 4. This keeps set() here and in destroyItem in range.
        while (fragments.size() <= position) {
            fragments.add(null);
        }
        fragments.set(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Clears the slot so the list holds only fragments the pager still has instantiated.
        fragments.set(position, null);
    }

    @Override
    public Fragment getItem(int position) {
        return HomePageManager.getInstance().socialPage.getFragment(position, tabs);
    }

    @Override
    public int getCount() {
        return tabs != null ? tabs.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs != null ? tabs.get(position).getTitle() : "";
    }
}
