/*
 * Keeps the inherited dot count equal to the attached adapter's item count, and moves the marked
 * dot to the first fully visible item each time scrolling comes to rest.
 */
package com.cmcm.widget.banner;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The dots of a paged RecyclerView: one per item, the current page marked, kept up as the
 * adapter's data and the scroll change.
 */
public class DotsIndicator extends IndicatorView {
    private RecyclerView recyclerView;

    public DotsIndicator(Context context) {
        super(context);
    }

    public DotsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachTo(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // attachTo needs the RecyclerView to have its adapter already, as the observer is
        // registered on it here.
        recyclerView.getAdapter().registerAdapterDataObserver(new DotsIndicatorDataObserver(this));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && rv.getLayoutManager() instanceof LinearLayoutManager) {
                    // Returns -1 when no item is fully visible, so that case leaves the dot
                    // unchanged.
                    int position = ((LinearLayoutManager) rv.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    if (position >= 0) {
                        setPosition(position);
                    }
                }
            }
        });
        refreshDots();
    }

    /**
     * Does nothing before attachTo; afterwards it can be called again whenever the adapter's count
     * may have changed.
     */
    public void refreshDots() {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            setItemCount(recyclerView.getAdapter().getItemCount());
        }
    }
}
