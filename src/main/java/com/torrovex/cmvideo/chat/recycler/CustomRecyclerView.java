/*
 * RecyclerView that turns off item animations and attaches its own scroll listener in each
 * constructor. The scroll listener keeps a scrolling flag from the scroll state and passes it to
 * an optional OnCustomScrollListener. On every scroll it also reads the first and last visible
 * positions from the layout manager and passes those on. The outer listener can be set or replaced
 * at any time; while it is null, events only update the flag.
 */
package com.torrovex.cmvideo.chat.recycler;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CustomRecyclerView extends RecyclerView {

    private OnCustomScrollListener listener;
    /**
     * True while the list is dragged or settling after a fling, false once it is idle.
     */
    private boolean scrolling;

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * init registers it.
     */
    RecyclerView.OnScrollListener internalScrollListener =
            new RecyclerView.OnScrollListener() {
        @Override
        public final void onScrollStateChanged(RecyclerView recyclerView, int i) {
            super.onScrollStateChanged(recyclerView, i);
            switch (i) {
                case SCROLL_STATE_IDLE:
                    scrolling = false;
                    break;
                case SCROLL_STATE_DRAGGING:
                    scrolling = true;
                    break;
                case SCROLL_STATE_SETTLING:
                    scrolling = true;
                    break;
                // Any other state leaves the flag as it was, but the outer listener is still told
                // about it.
                default:
                    break;
            }
            if (listener != null) {
                listener.onScrollStateChanged2(scrolling, i);
            }
        }

        @Override
        public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (recyclerView != null) {
                // The cast requires a LinearLayoutManager or a subclass; any other layout manager
                // throws ClassCastException here.
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (lm != null) {
                    int firstVisibleItem = lm.findFirstVisibleItemPosition();
                    int lastVisibleItem = lm.findLastVisibleItemPosition();
                    if (listener != null) {
                        listener.onVisibleRangeChanged(firstVisibleItem, lastVisibleItem);
                    }
                    new StringBuilder("onScrolled firstVisibleItem = ").append(firstVisibleItem).append(" lastVisibleItem = ").append(lastVisibleItem);
                }
            }
        }
    };

    public CustomRecyclerView(Context context) {
        super(context);
        // Each constructor clears the item animator, so inserts, removals and rebinds change rows
        // at once with no animation.
        setItemAnimator(null);
        init();
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setItemAnimator(null);
        init();
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setItemAnimator(null);
        init();
    }

    private void init() {
        scrolling = false;
        addOnScrollListener(internalScrollListener);
    }

    public void setOnCustomScrollListener(OnCustomScrollListener l) {
        listener = l;
    }

    public interface OnCustomScrollListener {
        void onVisibleRangeChanged(int first, int last);
        /**
         * Gets the flag after it has been updated for this change, together with the raw
         * RecyclerView scroll state.
         */
        void onScrollStateChanged2(boolean scrolling, int newState);
    }
}
