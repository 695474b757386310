/*
 * Serves ScaleImageView pages to a ViewPager, one per URL, all created in the constructor and
 * reused as pages are added to and removed from the container. The constructor creates the views
 * without loading the URLs. A null or empty list leaves imageViews null, so the pager sees zero
 * pages.
 */
package com.cmcm.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.cmcm.view.LowMemImageView;
import com.cmcm.view.ScaleImageView;

import java.util.ArrayList;
import java.util.List;

public class ShowImageAdapter extends PagerAdapter {
    private List<String> imageUrls = null;
    public List<LowMemImageView> imageViews = null;

    public ShowImageAdapter(Context context, List<String> imageUrls) {
        this.imageUrls = imageUrls;
        if (this.imageUrls != null && this.imageUrls.size() != 0) {
            this.imageViews = new ArrayList<>();
            for (int i = 0; i < this.imageUrls.size(); i++) {
                ScaleImageView image = new ScaleImageView(context);
                image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                this.imageViews.add(image);
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(this.imageViews.get(position));
        return this.imageViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(this.imageViews.get(position));
    }

    @Override
    public int getCount() {
        return this.imageViews == null ? 0 : this.imageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is its own view, so an identity comparison matches them.
        return view == object;
    }
}
