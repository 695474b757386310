/*
 * Fragment state pager adapter whose page count and titles come from the activity's navigationTabs
 * list. The list is read on every call, so the adapter follows its current contents.
 */
package com.cmcm.cmlive.activity;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

final class VideoListActivityTabsAdapter extends FragmentStatePagerAdapter {
    final VideoListActivity activity;

    VideoListActivityTabsAdapter(VideoListActivity videoListActivity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = videoListActivity;
    }

    public final Fragment getItem(int i) {
        return null;
    }

    public final int getCount() {
        return this.activity.navigationTabs.size();
    }

    @Nullable
    public final CharSequence getPageTitle(int position) {
        // position must lie within navigationTabs, because the title comes from a direct list
        // lookup.
        return this.activity.navigationTabs.get(position).getTitle();
    }
}
