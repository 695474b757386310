package com.cmcm.user.bag.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.cmcm.live.utils.DimenUtils;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.view.LowMemImageView;

/**
 * A user's round head with what the bag puts on it: the head frame that the user wears over it, a
 * badge at its bottom corner and, for the top three of a list, a ring in the rank's colour.
 */
public class LevelHeadView extends FrameLayout {
    private static final int[] TOP_RANK_COLORS = {0xFFFFC71F, 0xFFC3CDD9, 0xFFE49B61};

    /** The round head picture. */
    public RoundImageView frameView;
    /** The head frame, drawn over the head. */
    public LowMemImageView headFrameView;
    public LowMemImageView badgeView;
    private int borderWidth;

    public LevelHeadView(Context context) {
        this(context, null);
    }

    public LevelHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LevelHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        frameView = new RoundImageView(context);
        // The frame reaches beyond the head, so the head takes the middle of the view.
        int inset = DimenUtils.dpToPx(4.0f);
        LayoutParams headParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        headParams.setMargins(inset, inset, inset, inset);
        addView(frameView, headParams);
        headFrameView = new LowMemImageView(context);
        headFrameView.setVisibility(View.GONE);
        addView(headFrameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        badgeView = new LowMemImageView(context);
        badgeView.setVisibility(View.GONE);
        int badgeSize = DimenUtils.dpToPx(16.0f);
        addView(badgeView, new LayoutParams(badgeSize, badgeSize, Gravity.BOTTOM | Gravity.END));
    }

    /**
     * Shows the head of avatarUrl (defaultRes until it loads), with a thin white ring when
     * showBorder is set, and the head frame frameUrl over it, none when it is empty.
     */
    public void displayHead(String avatarUrl, int defaultRes, boolean showBorder, String frameUrl) {
        borderWidth = showBorder ? 1 : 0;
        frameView.setBorder(borderWidth, Color.WHITE);
        frameView.showImage(avatarUrl, defaultRes);
        if (TextUtils.isEmpty(frameUrl)) {
            headFrameView.setVisibility(View.GONE);
        } else {
            headFrameView.setVisibility(View.VISIBLE);
            headFrameView.displayImage(frameUrl, 0);
        }
    }

    /** Shows the head effect effectId (a head frame) from url over the head; effect 0 takes it off. */
    public void showEffect(int effectId, String url) {
        if (effectId == 0 || TextUtils.isEmpty(url)) {
            headFrameView.setVisibility(View.GONE);
        } else {
            headFrameView.setVisibility(View.VISIBLE);
            headFrameView.displayImage(url, 0);
        }
    }

    /** Rings the head in the colour of rank 0, 1 or 2 of a list; any other rank takes it off. */
    public void setTopRank(int rank) {
        if (rank >= 0 && rank < TOP_RANK_COLORS.length) {
            frameView.setBorder(DimenUtils.dpToPx(2.0f), TOP_RANK_COLORS[rank]);
        } else {
            frameView.setBorder(borderWidth, Color.WHITE);
        }
    }

    /** Shows the badge picture badgeUrl (of the badge type given); an empty url hides the badge. */
    public void setLevelBadge(int type, String badgeUrl) {
        if (TextUtils.isEmpty(badgeUrl)) {
            badgeView.setVisibility(View.GONE);
        } else {
            badgeView.setVisibility(View.VISIBLE);
            badgeView.displayImage(badgeUrl, 0);
        }
    }
}
