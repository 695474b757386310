package com.cmcm.homepage.view.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.dynamic.presenter.LikePresenter;
import com.cmcm.dynamic.presenter.bo.CommentBO;
import com.cmcm.dynamic.presenter.bo.FeedBO;
import com.cmcm.dynamic.view.activity.DynamicDetailActivity;
import com.cmcm.dynamic.view.widget.ViewUtils;

/**
 * Base of the post cards that show comment and like counts: a tap on a count opens the post's
 * detail page at its comments, and a like turns the post's like on or off with the heart
 * animation over its picture.
 */
public abstract class CommentBaseCard extends BaseCard {

    /** Opens the comments of the post bound last. */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (data != null && data.extra instanceof FeedBO) {
                DynamicDetailActivity.launch(v.getContext(), (FeedBO) data.extra, 3);
            }
        }
    };

    /** Readies the heart over the post's picture: hidden until the post is liked here. */
    protected final void bindLikeAnimation(ImageView animationView, FeedBO feed) {
        if (animationView == null) {
            return;
        }
        animationView.clearAnimation();
        animationView.setVisibility(View.GONE);
        animationView.setTag(feed);
    }

    /**
     * Turns the post's like over: its state and count change at once, a new like shows the heart
     * growing and fading over the picture, and the like is sent.
     */
    protected final void likeFeed(FeedBO feed, final ImageView animationView) {
        if (feed == null) {
            return;
        }
        boolean like = !(feed.liked || feed.isLiked);
        feed.liked = like;
        feed.isLiked = like;
        feed.likeCount = Math.max(0, feed.likeCount + (like ? 1 : -1));
        new LikePresenter(feed).toggleLike(!like, null);
        if (like && animationView != null) {
            AnimationSet set = new AnimationSet(true);
            set.addAnimation(new ScaleAnimation(0.5f, 1.2f, 0.5f, 1.2f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
            set.addAnimation(new AlphaAnimation(1f, 0f));
            set.setDuration(600);
            set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animationView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animationView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            animationView.startAnimation(set);
        }
        if (cardListener != null && data != null) {
            cardListener.onCardUpdate(pageType, data);
        }
    }

    /** The most comments shown under a post in a list. */
    private static final int MAX_SHOWN_COMMENTS = 3;

    /**
     * Shows the post's latest comments under it, a row each and a tap opening them all; with no
     * comments the area is hidden. The moments page (page type 1) draws them dark on light.
     */
    protected final void bindFollowView(Context context, int pageType, final FeedBO feed, ViewGroup root) {
        if (root == null || feed == null) {
            return;
        }
        DynamicCommentHelper.recycleRows(root);
        if (feed.comments == null || feed.comments.isEmpty()) {
            root.setVisibility(View.GONE);
            return;
        }
        root.setVisibility(View.VISIBLE);
        int count = Math.min(MAX_SHOWN_COMMENTS, feed.comments.size());
        for (int i = 0; i < count; i++) {
            CommentBO comment = feed.comments.get(i);
            if (comment == null) {
                continue;
            }
            TextView row = DynamicCommentHelper.obtainRow(context);
            ViewUtils.setCommentSpans(row, comment, pageType == 1 ? 2 : 1, null, null, null);
            row.setOnClickListener(clickListener);
            root.addView(row);
        }
    }

    protected final void bindComments(Context context, int pageType, FeedBO feed, ViewGroup root) {
        bindFollowView(context, pageType, feed, root);
    }

    protected final void bindCommentArea(Context context, int pageType, FeedBO feed, ViewGroup root) {
        bindFollowView(context, pageType, feed, root);
    }

    protected final void bindFollowRoot(Context context, int pageType, FeedBO feed, ViewGroup root) {
        bindFollowView(context, pageType, feed, root);
    }
}
