/*
 * Pages a list of fragments, treating a null or empty list as zero pages.
 */
package com.cmcm.user.login.view.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class LoginEntryPagerAdapter extends FragmentPagerAdapter {

    private static final String CLASS_NAME = LoginEntryPagerAdapter.class.getName();

    private List<Fragment> fragments;

    protected LoginEntryPagerAdapter() {
        super(null);
    }

    @Override
    public Fragment getItem(int position) {
        // Out-of-range positions, or a null or empty list, return null instead of throwing.
        if (this.fragments == null || fragments.isEmpty() || position < 0 || position >= fragments.size()) {
            return null;
        }
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        if (this.fragments == null || fragments.isEmpty()) {
            return 0;
        }
        return fragments.size();
    }
}
