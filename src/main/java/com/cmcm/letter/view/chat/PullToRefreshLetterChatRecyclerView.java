/*
 * A pull-to-refresh wrapper whose scrolling content is a LetterChatRecyclerView, so the chat list
 * keeps its touch-down callback inside the refresh container.
 */
package com.cmcm.letter.view.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

public class PullToRefreshLetterChatRecyclerView extends PullToRefreshRecyclerView {



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    public final View createRefreshableView(Context context, AttributeSet attrs) {
        return new LetterChatRecyclerView(context, attrs);
    }

    protected PullToRefreshLetterChatRecyclerView() {
        super(null);
    }

    public PullToRefreshLetterChatRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshLetterChatRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
