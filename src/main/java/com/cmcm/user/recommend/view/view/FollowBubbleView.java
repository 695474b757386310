/*
 * Runs a timed pop-up of follow avatars. setData fills one RoundImageView child per account, then
 * grows the whole view from 0 through 1.3 to 1 after a 1000 ms delay. When that ends, each avatar
 * pops in on a staggered delay, and the end of the last avatar's animation calls hideBubble, which
 * shrinks the view after 3750 ms. FollowBubbleHideListener then sets the view GONE, status to 0
 * and bubbleData to null; until then setData refuses new data.
 */
package com.cmcm.user.recommend.view.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cm.util.PostALGDataUtil;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.recommend.presenter.BO.FollowBubbleBo;
import com.cmcm.user.view.RoundImageView;
import com.ralviria.recordlib.service.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class FollowBubbleView extends FrameLayout {
    private Context context;
    private FrameLayout userLayout;
    private ImageView arrowUpView;
    private ImageView arrowDownView;
    private View backTopView;

    /**
     * Avatars filled by the latest setData, in child order. Index i drives showBubbleSets[i] and
     * bubbleDelays[i], which hold four entries each.
     */
    List<View> bubbleViews = new ArrayList<>();
    private List<AccountInfo> accounts = new ArrayList<>();

    /**
     * Cycle state: 0 means idle and ready, and 2 means a show cycle is under way. setData sets 2.
     * FollowBubbleHideListener, or hideBubble when the view is already GONE, sets it back to 0.
     */
    int status = 0;
    private AnimatorSet showAnimSet = new AnimatorSet();
    AnimatorSet hideAnimSet = new AnimatorSet();
    /**
     * One set per avatar slot, reused on every cycle; each gets fresh scale animators when its
     * avatar pops in.
     */
    AnimatorSet[] showBubbleSets = new AnimatorSet[]{
            new AnimatorSet(), new AnimatorSet(), new AnimatorSet(), new AnimatorSet()
    };
    private AnimatorSet[] hideBubbleSets = new AnimatorSet[]{
            new AnimatorSet(), new AnimatorSet(), new AnimatorSet(), new AnimatorSet()
    };
    private AnimatorSet[] pulseBubbleSets = new AnimatorSet[]{
            new AnimatorSet(), new AnimatorSet(), new AnimatorSet(), new AnimatorSet()
    };
    /**
     * Start delays in ms for each avatar's pop-in, counted from the end of the bubble's grow
     * animation. Four avatars start at 0, 100, 200 and 200 ms, so the last finishes at 450 ms.
     */
    int[] bubbleDelays = new int[]{0, 100, 200, 200};

    /**
     * Non-null while a cycle owns the view; setData refuses new data until the hide path clears
     * it.
     */
    FollowBubbleBo bubbleData;

    public FollowBubbleView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.follow_bubble_view, this);
        this.userLayout = (FrameLayout) this.findViewById(R.id.follow_bubble_user_layout);
        this.backTopView = (View) this.findViewById(R.id.follow_bubble_backtop);
        this.arrowUpView = (ImageView) this.findViewById(R.id.follow_bubble_arrow_up);
        this.arrowDownView = (ImageView) this.findViewById(R.id.follow_bubble_arrow_down);
        status = 0;
    }

    /**
     * Position 1 shows the upward arrow and hides the downward one; any other value does the
     * reverse. Nothing changes if either arrow is absent from the layout.
     */
    public void setShowPosition( int position) {
        if(arrowUpView!=null&&arrowDownView!=null) {
            if (position == 1) {
                arrowUpView.setVisibility(View.VISIBLE);
                arrowDownView.setVisibility(View.GONE);
            }else{
                arrowUpView.setVisibility(View.GONE);
                arrowDownView.setVisibility(View.VISIBLE);
            }
        }
    }
    public final void setData(final FollowBubbleBo data) {
        // A cycle still holding data, a running cycle or an empty account list each end the call
        // with the view GONE. Otherwise the data is stored at once, so later calls are refused
        // until the hide path clears it.
        if (bubbleData != null || status == 2 || data.accounts.size() == 0) {
            setVisibility(GONE);
            LogHelper.d("followbubble", "mStatus = 2");
            return;
        } else {
            bubbleData = data;
        }
        if (data == null) {
            setVisibility(GONE);
            return;
        }
        accounts = data.accounts;
        bubbleViews.clear();
        // Bounded by both child count and account count: with four children and two accounts, only
        // children 0 and 1 are filled. A child that is not a RoundImageView is skipped, and its
        // account is skipped with it.
        for (int i = 0; i < userLayout.getChildCount() && i < accounts.size(); i++) {
            View childView = userLayout.getChildAt(i);
            if (childView instanceof RoundImageView) {
                RoundImageView v = (RoundImageView) childView;
                // Avatars start at zero scale so they stay unseen until their own pop-in runs.
                v.setScaleX(0);
                v.setScaleY(0);
                v.setVisibility(VISIBLE);
                v.setBorder(1, Color.parseColor("#FFFFFFFF"));
                v.displayImage(accounts.get(i).face, R.drawable.default_icon);
                v.setVirefiedType(accounts.get(i).verifiedStatus);
                bubbleViews.add(v);
            }
        }
        setVisibility(INVISIBLE);
        if (status == 0) {
            LogHelper.d("followbubble", "doStartAnimation--false");
            setVisibility(VISIBLE);
            // Marked running before the animation starts, so a setData call made during the delay
            // is refused.
            this.status = 2;
            // The bubble is VISIBLE but collapsed to zero, so nothing shows during the 1000 ms
            // start delay.
            setScaleX(0);
            setScaleY(0);


            // Keyframes 0, 1.3, 1 over 500 ms make the bubble overshoot and settle.
            ObjectAnimator scaleXScaleAnim = ObjectAnimator.ofFloat(FollowBubbleView.this,
                    View.SCALE_X, 0, 1.3F, 1);
            scaleXScaleAnim.setDuration(500);

            ObjectAnimator scaleYScaleAnim = ObjectAnimator.ofFloat(FollowBubbleView.this,
                    View.SCALE_Y, 0, 1.3F, 1);
            scaleYScaleAnim.setDuration(500);
            if (showAnimSet == null) {
                showAnimSet = new AnimatorSet();
            }
            showAnimSet.playTogether(scaleXScaleAnim, scaleYScaleAnim);
            showAnimSet.setDuration(500);
            // The grow starts 1000 ms after setData and ends at 1500 ms.
            showAnimSet.setStartDelay(1000);
            showAnimSet.start();
            PostALGDataUtil.post(19);

            LogHelper.d("followbubble", "mShowAnimSet--" + status);
            // The listener is attached only when the set has none, so reusing the set on later
            // cycles does not stack callbacks.
            if (showAnimSet.getListeners() == null || showAnimSet.getListeners().size() == 0) {
                showAnimSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);


                        setVisibility(VISIBLE);
                        for (int i = 0; i < bubbleViews.size(); i++) {
                            final View v = bubbleViews.get(i);
                            ObjectAnimator scaleXScaleAnim = ObjectAnimator.ofFloat(v, View.SCALE_X, 0,
                                    1);
                            scaleXScaleAnim.setDuration(250);
                            ObjectAnimator scaleYScaleAnim = ObjectAnimator.ofFloat(v, View.SCALE_Y, 0,
                                    1);
                            scaleYScaleAnim.setDuration(250);
                            if (showBubbleSets[i] == null) {
                                showBubbleSets[i] = new AnimatorSet();
                            }
                            showBubbleSets[i].playTogether(scaleXScaleAnim, scaleYScaleAnim);
                            showBubbleSets[i].setDuration(250);
                            // Staggers each avatar by its slot's delay; for example, the second
                            // avatar starts 100 ms after the bubble finishes growing.
                            showBubbleSets[i].setStartDelay(bubbleDelays[i]);
                            showBubbleSets[i].start();
                        }
                        // The hide is chained to the last avatar, whose delay is the largest. With
                        // four avatars it ends 450 ms after the grow, which is 1950 ms after
                        // setData.
                        final int last = bubbleViews.size() - 1;
                        // Attached only when this slot has no listener yet, so a slot that is last
                        // again in a later cycle keeps a single callback.
                        if (showBubbleSets[last].getListeners() == null || showBubbleSets[last].getListeners().size() == 0) {
                            showBubbleSets[last].addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    hideBubble();
                                }
                            });
                        }

                        LogHelper.d("followbubble", "onAnimationEnd");
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        setVisibility(VISIBLE);
                        LogHelper.d("followbubble", "onAnimationStart");
                    }
                });
            }
        }
    }

    // Shrinks the whole bubble away after a pause once the avatars have popped in.
    private void hideBubble() {
        // A view that is already GONE is not animated again; its cycle state is reset instead.
        if (getVisibility() != GONE) {
            ObjectAnimator scaleXScaleAnim = ObjectAnimator.ofFloat(this, View.SCALE_X, 1, 0);
            scaleXScaleAnim.setDuration(250);

            ObjectAnimator scaleYScaleAnim = ObjectAnimator.ofFloat(this, View.SCALE_Y, 1, 0);
            scaleYScaleAnim.setDuration(250);

            if (hideAnimSet == null) {
                hideAnimSet = new AnimatorSet();
            }
            hideAnimSet.playTogether(scaleXScaleAnim, scaleYScaleAnim);
            hideAnimSet.setDuration(250);
            // The shrink waits 3750 ms. With four avatars it starts 5700 ms after setData and ends
            // at 5950 ms.
            hideAnimSet.setStartDelay(3750);
            hideAnimSet.start();

            // FollowBubbleHideListener, attached once, ends the cycle when the shrink finishes.
            if (hideAnimSet.getListeners() == null || hideAnimSet.getListeners().size() == 0) {
                hideAnimSet.addListener(new FollowBubbleHideListener(this));
            }
        } else {
            status = 0;
            bubbleData = null;
        }
    }
}
