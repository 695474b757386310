/*
 * Supplies the pages of a ViewPager from a caller-provided list of BlacklistFragment instances.
 * The titles are read once from string resources when the adapter is created. The page count
 * follows the fragment list, while titles has three fixed entries, so titles match only fragments
 * given in that order.
 */
package com.cmcm.letter.view.adapter;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.cmcm.BloodEyeApplication;
import com.cmcm.letter.view.fragment.BlacklistFragment;
import com.cmcm.live.R;

import java.util.List;

public class BlackListPagerAdapter extends FragmentStatePagerAdapter {
    private List<BlacklistFragment> fragments;
    private String[] titles = new String[]{
            BloodEyeApplication.getContext().getString(R.string.blacklist_page_disliketitle),
            BloodEyeApplication.getContext().getString(R.string.banner_title),
            BloodEyeApplication.getContext().getString(R.string.blacklist_page_blacktitle),
    };

    public BlackListPagerAdapter(FragmentManager fm, List<BlacklistFragment> fragments) {
        super(fm);
        this.fragments = fragments;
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
    public CharSequence getPageTitle(int position) {
        // Valid for positions 0 to 2 only.
        return titles[position];
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        // Any exception while restoring saved pager state is printed and ignored, leaving the
        // pager without the restored state.
        try {
            super.restoreState(state, loader);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
