/*
 * Shows banner pictures in a horizontal RecyclerView that snaps one page at a time, with an
 * IndicatorView laid over its bottom centre. The items list is shared by the adapter, the timer
 * and the listeners, and current holds the page last reported. A main-thread handler runs turnPage
 * every four seconds, but only while playing, autoPlaying and more than one item all hold; each
 * setter that changes those conditions, and re-attachment, goes through restart. Each page that
 * comes into view moves the indicator and is passed to bannerShowListener.
 */
package com.cmcm.widget.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.cmlive.activity.adapter.BannerGotoAdapter;
import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.GotoUtil;
import com.cmcm.live.utils.ImageUtils;
import com.torrovex.tasksystem.banner.BannerData;
import com.torrovex.tasksystem.banner.BannerItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner strip of a list: one picture per banner, swiped a page at a time, turning on its own
 * every few seconds while it plays, with a row of dots; a tap follows the banner's link.
 */
public class RecyclerViewBanner extends FrameLayout {
    private static final long INTERVAL_MS = 4000;

    public interface BannerShowListener {
        void onBannerShow(BannerItemData item, int position);
    }

    private final RecyclerView recyclerView;
    private final IndicatorView indicator;
    private final LinearLayoutManager layoutManager;
    private final List<BannerItemData> items = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Both flags must be true for the timer to run: autoPlaying enables the feature, and playing
     * follows whether the banner is currently seen.
     */
    private boolean autoPlaying;
    private boolean playing;
    private int current;
    public BannerShowListener bannerShowListener;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            // Re-checks the conditions restart uses, so the chain of reposts stops by itself once
            // any of them fails.
            if (playing && autoPlaying && items.size() > 1) {
                // Wraps around: with 3 items, current 2 becomes 0 and the smooth scroll runs back
                // to the first page.
                current = (current + 1) % items.size();
                recyclerView.smoothScrollToPosition(current);
                // current is updated before the scroll ends. When the scroll settles on that page,
                // the idle listener sees position == current and does not report it again.
                onPageShown(current);
                handler.postDelayed(this, INTERVAL_MS);
            }
        }
    };

    public RecyclerViewBanner(Context context) {
        this(context, null);
    }

    public RecyclerViewBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(new BannerAdapter());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Yields -1 midway between pages when no page is fully visible; only a
                    // settled, changed page is reported, which covers manual swipes.
                    int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (position >= 0 && position != current) {
                        current = position;
                        onPageShown(position);
                    }
                }
            }
        });
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        indicator = new IndicatorView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(indicator, lp);
    }

    public void setBannerData(BannerData data) {
        items.clear();
        if (data != null && data.data != null) {
            // A null BannerData or a null list leaves the banner empty.
            items.addAll(data.data);
        }
        current = 0;
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scrollToPosition(0);
        indicator.setItemCount(items.size());
        // Dots are hidden for zero or one banner, where there is nothing to page through.
        indicator.setVisibility(items.size() > 1 ? VISIBLE : GONE);
        if (!items.isEmpty()) {
            // The first page is reported at once because no scroll will occur to report it.
            onPageShown(0);
        }
        // Resets the timer, so a new list always shows its first page for a full interval before
        // turning.
        restart();
    }

    public void setAutoPlaying(boolean autoPlaying) {
        this.autoPlaying = autoPlaying;
        // Sets playing too, so enabling autoplay starts turning at once; setPlaying(true) alone
        // never starts it while autoPlaying is false.
        this.playing = autoPlaying;
        restart();
    }

    /** Plays while the banner is seen (its page shown), stops otherwise. */
    public void setPlaying(boolean playing) {
        this.playing = playing;
        restart();
    }

    private void restart() {
        // Removing first keeps at most one turnPage pending; otherwise each call would add another
        // chain and the pages would turn faster.
        handler.removeCallbacks(turnPage);
        if (playing && autoPlaying && items.size() > 1) {
            handler.postDelayed(turnPage, INTERVAL_MS);
        }
    }

    private void onPageShown(int position) {
        indicator.setPosition(position);
        if (bannerShowListener != null && position < items.size()) {
            bannerShowListener.onBannerShow(items.get(position), position);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    private void onBannerClicked(BannerItemData item) {
        Context context = getContext();
        // Navigation needs an Activity; from any other context only the click is logged.
        if (context instanceof Activity) {
            GotoUtil.gotoPage((Activity) context, new BannerGotoAdapter(item), item);
        }
        // Clicks are logged with location 0 and action 2, with the item id as the extra.
        report(0, 2, item.id);
    }

    /** Reports what happened to the banners of a place: action 1 shown, 2 clicked. */
    public static void report(int location, int action, String extra) {
        // Every report goes out as the same event with three fields; reportShow, reportBanner and
        // updateState below forward their arguments here unchanged.
        new BaseTracerImpl("kewl_banner_show").putInt("location", location).putInt("action", action)
                .putString("extra", extra).report();
    }

    public static void reportShow(int location, int action, String extra) {
        report(location, action, extra);
    }

    public static void reportBanner(int location, int action, String extra) {
        report(location, action, extra);
    }

    public static void updateState(int location, int action, String extra) {
        report(location, action, extra);
    }

    private final class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setAdjustViewBounds(true);
            // Each image is as wide as the parent, so the snap helper shows exactly one banner per
            // page; before layout, when the width is 0, MATCH_PARENT is used instead.
            imageView.setLayoutParams(new RecyclerView.LayoutParams(parent.getWidth() > 0 ? parent.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final BannerItemData item = items.get(position);
            final ImageView imageView = (ImageView) holder.itemView;
            // Clearing first keeps a recycled view from showing the previous banner while loading
            // or after a failed load.
            imageView.setImageDrawable(null);
            // Views are recycled, so the tag records which URL this view now wants. A load that
            // finishes after the view was rebound to another banner fails the equality check and
            // is dropped.
            imageView.setTag(item.img);
            ImageUtils.loadImage(item.img, new ImageUtils.LoadImageCallback() {
                @Override
                public void onLoadingComplete(String url, View view, Bitmap bitmap) {
                    if (item.img != null && item.img.equals(imageView.getTag())) {
                        imageView.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onLoadingFailed(String url, View view, FailReason failReason) {
                }
            });
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBannerClicked(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
