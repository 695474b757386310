/*
 * Shows a swipeable banner of poster images with a row of page dots. A constructor inflates the
 * header layout and wires up the pager, the dot listener and the scroller. setData then hands the
 * poster list to the adapter and rebuilds the dots. It enables paging only for more than one
 * poster and, once, sizes the pager from the first image's aspect ratio. The page listener keeps
 * the highlighted dot in step with the pager through currentDot, and pauses the first poster's
 * video when another page is selected.
 */
package com.cmcm.user.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.ImageUtils;
import com.cmcm.user.AnchorBannerAdapter;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.util.LogUtils;
import com.cmcm.view.CustomViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class PhotoBanner extends FrameLayout {
    public View container;
    public AnchorBannerAdapter adapter;
    CustomViewPager viewPager;
    Handler handler;
    /**
     * 0 means the height has not yet been set from an image; setData only loads the first image
     * while it is 0.
     */
    int bannerHeight = 0;
    private View headerView;
    private LinearLayout dotGroup;
    private Context context;
    private Activity activity;
    private ArrayList<AccountInfo.PosterItem> posters;
    /**
     * Index of the dot currently shown as a rectangle, so the listener can turn it back into a
     * circle.
     */
    private int currentDot = 0;

    public PhotoBanner(Context context) {
        super(context);
        init(context);
    }

    public PhotoBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhotoBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // The context must be an Activity; any other context makes this cast throw.
        this.activity = (Activity) context;
        this.handler = Commons.getUiHandler(this.context);
        // Inflated without a parent, then added with full width and wrap-content height, so the
        // banner's height follows its content.
        this.headerView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.anchor_header_banner, (ViewGroup) null);
        this.headerView.setBackgroundColor(0);
        this.container = this.headerView.findViewById(com.cmcm.chat.R.id.container);
        addView(this.headerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initViews();
    }

    private void initViews() {
        this.viewPager = (CustomViewPager) this.headerView.findViewById(R.id.viewpager);
        this.dotGroup = (LinearLayout) this.headerView.findViewById(R.id.ll_dot_group);
        this.adapter = new AnchorBannerAdapter(this.context);
        this.viewPager.addOnPageChangeListener(new DotPageChangeListener());
        // Swap the pager's scroller for one with a fixed scroll duration.
        try {
            // If the field cannot be found or set, the exception is swallowed and the pager keeps
            // its own scroller.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(this.viewPager, new FixedDurationScroller(this.viewPager.getContext()));
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds one dot per poster. The pager's current item gets the 12 by 3 dp rectangle with the
     * selected drawable; every other dot gets the 3 by 3 dp circle. Each dot has a 4 dp end
     * margin.
     */
    private void updateDots() {
        int count = this.posters.size();
        this.dotGroup.removeAllViews();
        for (int i = 0; i < count; i++) {
            View v = new View(this.context);
            v.setBackgroundResource(R.drawable.dot_bg_write);
            if (i == this.viewPager.getCurrentItem()) {
                v.setBackgroundResource(R.drawable.dot_background);
                v.setLayoutParams(getRectangleParams());
            } else {
                v.setLayoutParams(getCircleParams());
            }
            this.dotGroup.addView(v);
        }
    }

    private LinearLayout.LayoutParams getCircleParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DimenUtils.dpToPx(3.0f), DimenUtils.dpToPx(3.0f));
        params.setMarginEnd(DimenUtils.dpToPx(4.0f));
        return params;
    }

    private LinearLayout.LayoutParams getRectangleParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DimenUtils.dpToPx(12.0f), DimenUtils.dpToPx(3.0f));
        params.setMarginEnd(DimenUtils.dpToPx(4.0f));
        return params;
    }

    public void setData(ArrayList<AccountInfo.PosterItem> poster) {
        // A null or empty list is ignored and leaves the banner showing its previous data.
        if (poster != null && poster.size() > 0) {
            this.posters = poster;
            StringBuilder sb = new StringBuilder("size = ");
            sb.append(this.posters.size());
            LogUtils.log();
            // posters is non-empty here, so this is the first poster's big image URL, which may
            // itself be empty.
            String firstUrl = (this.posters == null || this.posters.size() <= 0) ? "" : this.posters.get(0).bigPoster;
            // Size the banner from the first image once, scaled to the screen width.
            if (!TextUtils.isEmpty(firstUrl) && this.bannerHeight == 0) {
                Commons.loadImage(firstUrl, new ImageUtils.LoadImageCallback() {
                    @Override
                    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage != null) {
                            // Scales the image to the screen width: a 540 by 300 image on a
                            // 1080-pixel-wide screen gives factor 2.0 and height 600.
                            float realSize = ((float) DimenUtils.getScreenWidth()) / ((float) loadedImage.getWidth());
                            PhotoBanner.this.bannerHeight = (int) (((float) loadedImage.getHeight()) * realSize);
                            // The new height is applied through the UI handler's queue rather than
                            // directly from the callback.
                            PhotoBanner.this.handler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    PhotoBanner.this.setBannerHeight(PhotoBanner.this.bannerHeight);
                                }
                            });
                        }
                    }
                });
            }
            // Dots are rebuilt before the new adapter is set, so their highlight follows the
            // pager's current item at that moment.
            updateDots();
            if (this.posters.size() > 1) {
                if (this.viewPager != null) {
                    this.viewPager.setPagingEnabled(true);
                }
                if (this.dotGroup != null) {
                    this.dotGroup.setVisibility(View.VISIBLE);
                }
            } else {
                if (this.viewPager != null) {
                    this.viewPager.setPagingEnabled(false);
                }
                if (this.dotGroup != null) {
                    this.dotGroup.setVisibility(View.GONE);
                }
            }
            this.adapter.setPosters(poster);
            this.viewPager.setAdapter(this.adapter);
        }
    }

    public final void release() {
        if (this.adapter != null) {
            this.adapter.resetVideo();
        }
    }

    /**
     * Only the pager's layout height changes; the wrapping header then takes that height.
     */
    public final void setBannerHeight(int height) {
        requestLayout();
        this.viewPager.getLayoutParams().height = height;
        this.viewPager.requestLayout();
    }

    final class FixedDurationScroller extends Scroller {
        private int duration = 1000;

        public FixedDurationScroller(Context context) {
            super(context);
        }

        /**
         * Both overloads ignore any requested duration and always scroll for the fixed 1000 ms, so
         * page changes move at one speed.
         */
        public final void startScroll(int startX, int startY, int dx, int dy, int unused) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        public final void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }

    final class DotPageChangeListener implements ViewPager.OnPageChangeListener {
        private DotPageChangeListener() {
        }

        public final void onPageScrolled(int position, float unused, int i) {
        }

        public final void onPageSelected(int position) {
            AnchorBannerAdapter anchorBannerAdapter = PhotoBanner.this.adapter;
            // Leaving the first page stops its video.
            if (position != 0 && !anchorBannerAdapter.posters.get(0).isEmptyVideo && anchorBannerAdapter.videoView != null) {
                // Rewinds to the start, hides the video layer and progress, shows the play button
                // again and removes the pending progress update. This runs only when the first
                // poster has a video and the adapter holds a video view.
                anchorBannerAdapter.videoView.pause();
                anchorBannerAdapter.videoView.seekTo(0);
                anchorBannerAdapter.videoBackLayout.setVisibility(View.GONE);
                anchorBannerAdapter.playButton.setVisibility(View.VISIBLE);
                anchorBannerAdapter.progressView.setVisibility(View.GONE);
                anchorBannerAdapter.handler.removeCallbacks(anchorBannerAdapter.progressRunnable);
            }
            if (PhotoBanner.this.posters != null && PhotoBanner.this.posters.size() > 0) {
                // The modulo maps positions past the list back onto a dot; with 3 posters,
                // position 4 lights dot 1.
                int pos = position % PhotoBanner.this.posters.size();
                if (PhotoBanner.this.dotGroup != null) {
                    // The previously lit dot is reset first, so when the same page is reselected
                    // its dot still ends up lit.
                    View oldView = PhotoBanner.this.dotGroup.getChildAt(PhotoBanner.this.currentDot);
                    if (oldView != null) {
                        oldView.setBackgroundResource(R.drawable.dot_bg_write);
                        oldView.setLayoutParams(PhotoBanner.this.getCircleParams());
                    }
                    View newView = PhotoBanner.this.dotGroup.getChildAt(pos);
                    if (newView != null) {
                        newView.setBackgroundResource(R.drawable.dot_background);
                        newView.setLayoutParams(PhotoBanner.this.getRectangleParams());
                    }
                }
                PhotoBanner.this.currentDot = pos;
            }
        }

        public final void onPageScrollStateChanged(int i) {
        }
    }

}
