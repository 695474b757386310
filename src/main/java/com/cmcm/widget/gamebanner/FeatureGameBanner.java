/*
 * Shows live-video covers in a horizontal RecyclerView that snaps one page at a time and turns to
 * the next page every three seconds. Every page change, automatic or from a swipe, goes through
 * moveTo, which records current and notifies the move listener, the nickname listener and the
 * page-scroll callback, in that order. A main-thread handler carries the timer; restart replaces
 * any pending turn and posts a new one only while playing, more than one video is loaded and the
 * view is attached. Dragging cancels the timer and settling restarts it.
 */
package com.cmcm.widget.gamebanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.ImageUtils;
import com.cmcm.user.GameBannerScrollCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The game card's banner: the covers of the game's live videos, swiped a page at a time and turning
 * on its own every few seconds while shown. Each move tells the avatar indicator, the card's
 * nickname and the page's scroll callback; a tap hands on the video's position with its cover.
 */
public class FeatureGameBanner extends FrameLayout {
    private static final long INTERVAL_MS = 3000;

    public interface OnItemClickListener {
        void onItemClick(int position, Bitmap firstFrame);
    }

    public interface OnMoveToChangeNickName {
        void onMoveToChangeNickName(int position);
    }

    public interface OnMoveListener {
        void onMove(int position);
    }

    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final List<VideoDataInfo> videos = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int current;
    private OnItemClickListener itemClickListener;
    private OnMoveToChangeNickName changeNickName;
    private OnMoveListener moveListener;
    private GameBannerScrollCallback pageScroll;
    /**
     * True by default, so a banner that is attached and given two or more videos turns without any
     * setPlaying call.
     */
    private boolean playing = true;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (videos.size() > 1) {
                // moveTo runs before the scroll so listeners hear of the new page at once; with 4
                // videos, current 3 wraps to 0.
                moveTo((current + 1) % videos.size());
                recyclerView.smoothScrollToPosition(current);
                // When the scroll settles on that page, the idle branch calls restart, which
                // replaces this post, so the next turn comes three seconds after the scroll has
                // settled.
                handler.postDelayed(this, INTERVAL_MS);
            }
        }
    };

    public FeatureGameBanner(Context context) {
        this(context, null);
    }

    public FeatureGameBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(new CoverAdapter());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Stops automatic turning while the user drags, so the timer cannot pull the
                    // page away mid-swipe.
                    handler.removeCallbacks(turnPage);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                    // Position is -1 when no cover is fully visible. An automatic turn has already
                    // set current, so only a swipe to a new page calls moveTo here.
                    if (position >= 0 && position != current) {
                        moveTo(position);
                    }
                    // Runs on every settle, after manual and automatic scrolls alike, restoring
                    // the timer that a drag removed.
                    restart();
                }
            }
        });
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBannerData(List<VideoDataInfo> list) {
        videos.clear();
        if (list != null) {
            videos.addAll(list);
        }
        // Listeners are told only of moves, not of this reset to page 0.
        current = 0;
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scrollToPosition(0);
        // Replaces any pending turn, so a new list gets a full interval on its first page.
        restart();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setMoveToChangeNickName(OnMoveToChangeNickName listener) {
        changeNickName = listener;
    }

    public void setListener(OnMoveListener listener) {
        moveListener = listener;
    }

    public void setOnPageScroll(GameBannerScrollCallback callback) {
        pageScroll = callback;
    }

    private void moveTo(int position) {
        current = position;
        if (moveListener != null) {
            moveListener.onMove(position);
        }
        if (changeNickName != null) {
            changeNickName.onMoveToChangeNickName(position);
        }
        // The bounds check skips the callback when the position lies past the loaded list.
        if (pageScroll != null && position < videos.size()) {
            pageScroll.onPageScroll(videos.get(position));
        }
    }

    /** The page that holds the banner is seen (true) or left (false): the turning runs only while seen. */
    public void setPlaying(boolean playing) {
        this.playing = playing;
        restart();
    }

    private void restart() {
        handler.removeCallbacks(turnPage);
        // Before attachment nothing is posted; onAttachedToWindow calls restart again.
        if (playing && videos.size() > 1 && isAttachedToWindow()) {
            handler.postDelayed(turnPage, INTERVAL_MS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }

    private final class CoverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each cover takes the parent's full width, or MATCH_PARENT before layout when the
            // width is still 0, so one cover fills each snapped page.
            imageView.setLayoutParams(new RecyclerView.LayoutParams(parent.getWidth() > 0 ? parent.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final VideoDataInfo video = videos.get(position);
            final ImageView imageView = (ImageView) holder.itemView;
            final String cover = video.coverUrl;
            // A recycled view is cleared and tagged with the wanted URL. A load that completes
            // after the view has been rebound to another cover fails the tag check and is dropped.
            imageView.setImageDrawable(null);
            imageView.setTag(cover);
            ImageUtils.loadImage(cover, new ImageUtils.LoadImageCallback() {
                @Override
                public void onLoadingComplete(String url, View view, Bitmap bitmap) {
                    if (cover != null && cover.equals(imageView.getTag())) {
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
                    // The position is read at tap time rather than captured at bind, since the
                    // list may have changed since binding. It is -1 when it cannot be determined,
                    // as right after a data change, and then the tap is ignored.
                    int index = holder.getAdapterPosition();
                    if (itemClickListener != null && index >= 0) {
                        // The cover on show is the player's first frame until the stream starts.
                        Bitmap firstFrame = null;
                        // Before the cover loads, the drawable is null, which fails this check, so
                        // null is passed.
                        if (imageView.getDrawable() instanceof android.graphics.drawable.BitmapDrawable) {
                            firstFrame = ((android.graphics.drawable.BitmapDrawable) imageView.getDrawable()).getBitmap();
                        }
                        itemClickListener.onItemClick(index, firstFrame);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }
    }
}
