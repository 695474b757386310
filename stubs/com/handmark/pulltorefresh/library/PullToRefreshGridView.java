/*
 * Stand-in for the pull-to-refresh library's PullToRefreshGridView (com.handmark.pulltorefresh, not
 * served by Maven Central): a GridView wrapped by PullToRefreshAdapterViewBase.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {
    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshGridView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshGridView(Context context, Mode mode, AnimationStyle animationStyle) {
        super(context, mode, animationStyle);
    }

    @Override
    public View createRefreshableView(Context context, AttributeSet attrs) {
        // This stub uses a plain GridView, while the library builds its own GridView subclass.
        GridView view = new GridView(context, attrs);
        view.setId(android.R.id.list);
        return view;
    }
}
