/*
 * Feeds a ViewPager from a fragment list that it owns, one page per fragment in list order.
 * setFragments replaces that list in full and notifies the pager.
 */
package com.cmcm.market;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动中心与商城的页面：每个 tab 一个 Fragment ，按 tab 的顺序。
 */
public class FragmentAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();

    public FragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Replaces the pages; the pager is told at once.
     */
    public final void setFragments(List<? extends Fragment> list) {
        // The caller's list is copied, so later changes to it reach the pager only through another
        // setFragments call; null clears all pages.
        fragments.clear();
        if (list != null) {
            fragments.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for a fragment no longer in the list makes the pager remove that
        // page after setFragments, while a kept fragment moves to its new index.
        int index = fragments.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }
}
