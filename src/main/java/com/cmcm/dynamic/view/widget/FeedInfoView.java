/*
 * Shows a post's author name, text, like count and comment count as four text lines stacked in
 * that order. bind fills all four from a FeedBO, while setLikeNum and setCommentNum update one
 * count on its own.
 */
package com.cmcm.dynamic.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.dynamic.presenter.bo.FeedBO;

/**
 * The head of a post's detail page: its author, its text, and its like and comment counts, which
 * the comment list keeps up to date.
 */
public class FeedInfoView extends LinearLayout {

    private final TextView nameText;
    private final TextView descText;
    private final TextView likeNumText;
    private final TextView commentNumText;

    public FeedInfoView(Context context) {
        this(context, null);
    }

    public FeedInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        nameText = new TextView(context);
        descText = new TextView(context);
        likeNumText = new TextView(context);
        commentNumText = new TextView(context);
        addView(nameText);
        addView(descText);
        addView(likeNumText);
        addView(commentNumText);
    }

    public void bind(FeedBO feed) {
        // A null feed leaves whatever was shown before.
        if (feed == null) {
            return;
        }
        // nickname is preferred, with userName when it is null. The text line below falls back
        // from description to title the same way.
        nameText.setText(feed.nickname != null ? feed.nickname : feed.userName);
        descText.setText(feed.description != null ? feed.description : feed.title);
        setLikeNum(feed.likeCount);
        setCommentNum(feed.commentCount);
    }

    public void setLikeNum(long count) {
        // Negative counts show as 0, so -1 gives "0" and 25 gives "25".
        likeNumText.setText(String.valueOf(Math.max(0, count)));
    }

    public void setCommentNum(long count) {
        commentNumText.setText(String.valueOf(Math.max(0, count)));
    }
}
