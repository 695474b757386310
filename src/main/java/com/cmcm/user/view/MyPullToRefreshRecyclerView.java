/*
 * Plugs a plain RecyclerView into the pull-to-refresh base class and answers the base class's
 * check for whether the list sits at its end.
 */
package com.cmcm.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

public class MyPullToRefreshRecyclerView extends PullToRefreshRecyclerView {
    public MyPullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public MyPullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPullToRefreshRecyclerView(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
    }

    public MyPullToRefreshRecyclerView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle animationStyle) {
        super(context, mode, animationStyle);
    }

    @Override
    public final View createRefreshableView(Context context, AttributeSet attrs) {
        // Built with the same attributes the widget itself received.
        return new RecyclerView(context, attrs);
    }

    // True when the list is scrolled to its end.
    @Override
    public final boolean isReadyForPullEnd() {
        RecyclerView recyclerView = (RecyclerView) getRefreshableView();
        if (recyclerView == null) {
            return false;
        }
        // Example: with range 1000, extent 400 and offset 600, the sum 1000 >= 1000 gives true. At
        // offset 500 the sum is 900, so it gives false.
        return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange();
    }
}
