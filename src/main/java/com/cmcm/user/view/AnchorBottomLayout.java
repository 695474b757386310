/*
 * Draws the bottom bar of an anchor profile, with a follow button on the right, a message button
 * on the left and an upload area, and reports their taps to an OnAnchorBottomListener. Tapping
 * follow flips isFollowed and animates both buttons in opposite directions. The follow button
 * narrows from half of the usable width to 13/33 while the message button widens from half to
 * 20/33, and the reverse happens on unfollow. Each animator's end callback calls setFollowStatus
 * or setMessageStatus, which snap the width and position and, for follow, swap the text, colour,
 * icon and background.
 */
package com.cmcm.user.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cm.util.PostALGDataUtil;
import com.cmcm.BloodEyeApplication;
import com.cmcm.live.R;
import com.cmcm.live.utils.DimenUtils;

/**
 * Positions and widths are computed from BloodEyeApplication.screenWidth rather than from this
 * view's own measured width.
 */
public class AnchorBottomLayout extends FrameLayout {
    public View uploadLayout;
    private Context context = null;
    private ViewGroup contentView = null;

    /**
     * 关注按钮所在的布局
     */
    public ViewGroup followLayout = null;

    /**
     * 私信按钮所在的布局
     */
    public ViewGroup messageLayout = null;

    //关注按钮所在布局中的图标
    private ImageView followIcon = null;
    //私信按钮所在布局中的图标
    private ImageView messageIcon = null;
    //关注按钮所在布局中的提示
    private TextView followHint = null;
    //私信按钮所在布局中的提示
    private TextView messageHint = null;

    //关注按钮所在布局展开的动画
    private ValueAnimator followExpandAnimator = null;

    //关注按钮所在布局收缩的动画
    private ValueAnimator followCollapseAnimator = null;

    //私信按钮所在布局收缩的动画
    private ValueAnimator messageCollapseAnimator = null;

    //私信按钮所在布局展开的动画
    private ValueAnimator messageExpandAnimator = null;

    //当前关注按钮是否处于展开状态
    private boolean isFollowed = false;

    //关注按钮所在布局展开之后的宽度
    private int followExpandedWidth;
    //关注按钮所在布局收缩之后的宽度
    private int followCollapsedWidth;
    //私信按钮所在布局展开之后的宽度
    private int messageExpandedWidth;
    //私信按钮所在布局收缩之后的宽度
    private int messageCollapsedWidth;

    //监听关注和私信点击的回调
    private OnAnchorBottomListener listener = null;

    public AnchorBottomLayout(Context context) {
        super(context);

        this.context = context;

        initViews();
    }

    public AnchorBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        initViews();
    }

    public AnchorBottomLayout(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);

        this.context = context;

        initViews();
    }

    private void initViews() {
        // Inflated without a parent, so the root's XML layout attributes are ignored and addView
        // below applies this FrameLayout's default params.
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_anchor_bottom, null);

        followLayout = (ViewGroup) contentView.findViewById(R.id.layout_follow);
        messageLayout = (ViewGroup) contentView.findViewById(R.id.layout_message);

        followIcon = (ImageView) contentView.findViewById(R.id.img_follow);
        messageIcon = (ImageView) contentView.findViewById(R.id.img_message);
        followHint = (TextView) contentView.findViewById(R.id.txt_follow_status_hint);
        messageHint = (TextView) contentView.findViewById(R.id.txt_message_hint);
        uploadLayout = (View) contentView.findViewById(R.id.layout_upload);

        addView(contentView);

        // Widths must be computed before initAnimators, because ValueAnimator.ofInt captures its
        // start and end values when each animator is built.
        initWidths();

        // Nothing here applies the computed widths; until a status setter or an animator runs, the
        // buttons keep the sizes from the inflated layout.
        initAnimators();

        followLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isFollowed flips before the animations start, so the new value picks the
                // direction and the end callbacks later write the same value again.
                isFollowed = !isFollowed;
                if (isFollowed) {
                    followExpandAnimator.start();
                    messageExpandAnimator.start();
                } else {
                    followCollapseAnimator.start();
                    messageCollapseAnimator.start();
                }
                // The listener is optional; event 4014 is posted on every follow tap in both
                // directions, whether or not a listener is set.
                if (listener != null) {
                  listener.onFollowClick();
                }
                PostALGDataUtil.postEvent(4014);
            }
        });

        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onMessageClick();
                }
                // Message taps post event 4015 after the listener; upload taps below post nothing.
                PostALGDataUtil.postEvent(4015);
            }
        });

        uploadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUploadClick();
                }
            }
        });
    }

    private void initWidths() {
        // Example: with screenWidth 1080 and dpToPx(30) = 90, the usable width is 990. That gives
        // the message button 600 expanded and 495 collapsed, and the follow button 390 expanded
        // and 495 collapsed. Integer division truncates each product.
        messageExpandedWidth = ((int)BloodEyeApplication.screenWidth- DimenUtils.dpToPx(30)) * 20 / 33;
        messageCollapsedWidth = ((int)BloodEyeApplication.screenWidth - DimenUtils.dpToPx(30)) * 6 / 12;
        followCollapsedWidth = ((int)BloodEyeApplication.screenWidth - DimenUtils.dpToPx(30)) * 6 / 12;
        // The 30dp subtracted covers three 10dp gaps. Followed, with the numbers above, the
        // message button spans 30 to 630 and follow spans 660 to 1050. Unfollowed, message spans
        // 30 to 525 and follow spans 555 to 1050.
        followExpandedWidth = ((int)BloodEyeApplication.screenWidth - DimenUtils.dpToPx(30)) * 13 / 33;
    }

    private void initAnimators() {
        // Here "expand" means moving to the followed width, which for the follow button is
        // narrower than the collapsed one.
        followExpandAnimator = ValueAnimator.ofInt(followCollapsedWidth, followExpandedWidth);
        // On follow, the follow button moves in 250ms linear and the message button in 500ms
        // decelerated; on unfollow, the durations and interpolators swap between the two.
        followExpandAnimator.setDuration(250);
        followExpandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                // X is recomputed each frame so the right edge stays 10dp from the screen edge
                // while the width changes; for example, at width 390 on a 1080 screen with
                // dpToPx(10) = 30, X is 660.
                followLayout.setX(BloodEyeApplication.screenWidth - DimenUtils.dpToPx(10) - (Integer) animation.getAnimatedValue());
                // Height stays fixed at 48dp; each frame replaces the button's params with this
                // FrameLayout's LayoutParams type.
                followLayout.setLayoutParams(new LayoutParams((Integer) animation.getAnimatedValue(), DimenUtils.dpToPx(48)));
            }
        });
        followExpandAnimator.setInterpolator(new LinearInterpolator());
        followExpandAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationStart(Animator animation) {

            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                // The text, colour, icon and background swap only here, at the end of the
                // animation; the update listener changes only size and position.
                setFollowStatus(true);
            }

            @Override
            public final void onAnimationCancel(Animator animation) {

            }

            @Override
            public final void onAnimationRepeat(Animator animation) {

            }
        });

        followCollapseAnimator = ValueAnimator.ofInt(followExpandedWidth, followCollapsedWidth);
        followCollapseAnimator.setDuration(500);
        followCollapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                followLayout.setX(BloodEyeApplication.screenWidth - DimenUtils.dpToPx(10) - (Integer) animation.getAnimatedValue());
                followLayout.setLayoutParams(new LayoutParams((Integer) animation.getAnimatedValue(), DimenUtils.dpToPx(48)));
            }
        });
        followCollapseAnimator.setInterpolator(new DecelerateInterpolator());
        followCollapseAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationStart(Animator animation) {

            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                // Restores the unfollowed width and look when the animation ends.
                setFollowStatus(false);
            }

            @Override
            public final void onAnimationCancel(Animator animation) {

            }

            @Override
            public final void onAnimationRepeat(Animator animation) {

            }
        });

        messageCollapseAnimator = ValueAnimator.ofInt(messageExpandedWidth, messageCollapsedWidth);
        messageCollapseAnimator.setDuration(250);
        messageCollapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                messageLayout.setLayoutParams(new LayoutParams((Integer) animation.getAnimatedValue(), DimenUtils.dpToPx(48)));
                // The message button stays pinned 10dp from the left, so only its right edge
                // moves.
                messageLayout.setX(DimenUtils.dpToPx(10));
            }
        });
        messageCollapseAnimator.setInterpolator(new LinearInterpolator());
        messageCollapseAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationStart(Animator animation) {

            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                setMessageStatus(false);
            }

            @Override
            public final void onAnimationCancel(Animator animation) {

            }

            @Override
            public final void onAnimationRepeat(Animator animation) {

            }
        });

        messageExpandAnimator = ValueAnimator.ofInt(messageCollapsedWidth, messageExpandedWidth);
        messageExpandAnimator.setDuration(500);
        messageExpandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                messageLayout.setLayoutParams(new LayoutParams((Integer) animation.getAnimatedValue(), DimenUtils.dpToPx(48)));
                messageLayout.setX(DimenUtils.dpToPx(10));
            }
        });
        messageExpandAnimator.setInterpolator(new DecelerateInterpolator());
        messageExpandAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationStart(Animator animation) {

            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                setMessageStatus(true);
            }

            @Override
            public final void onAnimationCancel(Animator animation) {

            }

            @Override
            public final void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Sets only the message button's width and position, but it also writes its argument into the
     * same isFollowed flag that the follow tap toggles.
     */
    public void setMessageStatus(boolean isFollowed) {
        this.isFollowed = isFollowed;
        if (isFollowed) {
            messageLayout.setLayoutParams(new LayoutParams(messageExpandedWidth, DimenUtils.dpToPx(48)));
            messageLayout.setX(DimenUtils.dpToPx(10));
        } else {
            messageLayout.setLayoutParams(new LayoutParams(messageCollapsedWidth, DimenUtils.dpToPx(48)));
            messageLayout.setX(DimenUtils.dpToPx(10));
        }
    }

    /**
     * Applies the followed or unfollowed look at once. The animators call this when they end, and
     * callers can call it directly to show a state without animation; it leaves the message button
     * at its current width.
     */
    public void setFollowStatus(boolean isFollowed) {
        this.isFollowed = isFollowed;
        if (isFollowed) {
            followLayout.setLayoutParams(new LayoutParams(followExpandedWidth, DimenUtils.dpToPx(48)));
            // Right-aligned with a 10dp margin, matching the X the animators compute for the same
            // width.
            followLayout.setX(BloodEyeApplication.screenWidth - DimenUtils.dpToPx(10) - followExpandedWidth);
            followHint.setText(R.string.following);
            followHint.setTextColor(Color.parseColor("#FFB5B5B5"));
            followIcon.setImageResource(R.drawable.profile_follow_yes_ico);
            followLayout.setBackgroundResource(R.drawable.bg_person_following);
        } else {
            followLayout.setLayoutParams(new LayoutParams(followCollapsedWidth, DimenUtils.dpToPx(48)));
            followLayout.setX(BloodEyeApplication.screenWidth - DimenUtils.dpToPx(10) - followCollapsedWidth);
            followHint.setText(R.string.anchor_follow);
            followHint.setTextColor(Color.WHITE);
            followIcon.setImageResource(R.drawable.profile_follow_ico);
            followLayout.setBackgroundResource(R.drawable.bg_rating_positive_btn);
        }
    }

    /**
     * Null is allowed; each click handler checks for it before calling.
     */
    public void setOnAnchorBottomListener(OnAnchorBottomListener listener) {
        this.listener = listener;
    }

    /**
     * Receives follow, message and upload taps; onFollowClick runs after isFollowed has flipped
     * and the animations have started.
     */
    public interface OnAnchorBottomListener {

        void onFollowClick();

        void onMessageClick();

        void onUploadClick();
    }
}
