/*
 * When the match-product flag is on, adds a deferred re-measure and re-layout after every layout
 * request, reusing the view's current size and position.
 */
package com.cmcm.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.live.utils.CommonsSDK;
import com.ralviria.recordlib.service.util.LogHelper;

public class MatchRecyclerView extends RecyclerView {
    public MatchRecyclerView(@NonNull Context context) {
        super(context);
    }

    public MatchRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MatchRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        if (CommonsSDK.isMatchProduct()) {
            // Posting defers the pass until after the current layout request is handled. One
            // runnable is queued per request.
            post(new Runnable() {
                @Override
                public final void run() {
                    LogHelper.d("MatchRecyclerView", "reLayout getWidth = " + MatchRecyclerView.this.getWidth() + ", getHeight = " + MatchRecyclerView.this.getHeight());
                    // Skips the pass while either size is 0, for example before the first layout.
                    if (MatchRecyclerView.this.getWidth() > 0 && MatchRecyclerView.this.getHeight() > 0) {
                        // Both specs use mode 1073741824, which is MeasureSpec.EXACTLY, so the
                        // content is measured against the current width and height. The following
                        // layout keeps the same left and top.
                        MatchRecyclerView.this.measure(View.MeasureSpec.makeMeasureSpec(MatchRecyclerView.this.getWidth(), 1073741824), View.MeasureSpec.makeMeasureSpec(MatchRecyclerView.this.getHeight(), 1073741824));
                        MatchRecyclerView.this.layout(MatchRecyclerView.this.getLeft(), MatchRecyclerView.this.getTop(), MatchRecyclerView.this.getLeft() + MatchRecyclerView.this.getWidth(), MatchRecyclerView.this.getTop() + MatchRecyclerView.this.getHeight());
                    }
                }
            });
        }
    }
}
