/*
 * Pages through a list of prebuilt views, using each view itself as its page key. instantiateItem
 * adds the view to the container, destroyItem removes it, and isViewFromObject matches pages by
 * reference.
 */
package com.cmcm.user.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pager over prebuilt views. images is never assigned, so getCount reports no pages.
 */
public class InsImgPagerAdapter extends PagerAdapter {
    private List<View> images;

    @Override
    public int getCount() {
        return this.images == null ? 0 : this.images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Returning the view itself as the key is what lets isViewFromObject compare by identity.
        container.addView(this.images.get(position));
        return this.images.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(this.images.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface OnInsImageClickListener {
    }
}
