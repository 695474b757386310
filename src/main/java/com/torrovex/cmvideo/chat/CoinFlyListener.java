/*
 * Runs when the coin has flown to the coin count. It clears the gift row and the coin. If a
 * LeaderBoardRankView is found under rootView, it lays an inflated highlight overlay over that
 * view's coin-and-praise container and a small diamond over its diamond icon. A 300 ms set then
 * pulses them, and CoinAnimEndListener finishes the run. The overlay is kept in
 * manager.coinAnimLayout so the end listener can remove it.
 */
package com.torrovex.cmvideo.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.torrovex.cmvideo.chat.leaderboard.LeaderBoardRankView;

final class CoinFlyListener extends AnimatorListenerAdapter {
    final FirstGuideInARManager manager;
    final ImageView view;
    final ViewGroup group;
    CoinFlyListener(FirstGuideInARManager manager, ViewGroup group, ImageView view) {
        super();
        this.manager = manager;
        this.group = group;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // group is the first-guide container, so the gift row shown by onGiftReceived goes away
        // here.
        group.removeAllViews();
        ((ViewGroup) manager.rootView).removeView(view);
        // 飞一个金币到相应地方
        LeaderBoardRankView leaderBoardRankView = (LeaderBoardRankView) manager.rootView.findViewById(R.id.view_leader_board);
        // With no leaderboard view, or no coin-and-praise container, the chain stops here and the
        // callback does not get the gift from this path.
        if (leaderBoardRankView != null) {
            View container = leaderBoardRankView.getKCoinAndPraiseContainer();
            leaderBoardRankView.getPraiseViewCount();
            leaderBoardRankView.getKCoinCountView();
            ImageView coinView = leaderBoardRankView.getmKCoinDiamond();
            View kCoinContainer = leaderBoardRankView.getKCoinContainer();
            if (container != null) {
                // Inflated without a parent, so the layout params read below come from
                // rootView.addView; the FrameLayout cast holds only when rootView is a
                // FrameLayout.
                manager.coinAnimLayout = (RelativeLayout) ((LayoutInflater) ApplicationDelegate.getContext().getSystemService("layout_inflater")).inflate(R.layout.uplive_first_duide_coin_layout_ar, null);
                View partner = manager.coinAnimLayout.findViewById(R.id.coin_ani_container);
                View coinBg = manager.coinAnimLayout.findViewById(R.id.coin_ani_bg);
                ((ViewGroup) manager.rootView).addView(manager.coinAnimLayout);

                int[] loc = new int[2];
                container.getLocationInWindow(loc);

                // Hidden for the length of the highlight; CoinAnimEndListener makes it visible
                // again.
                kCoinContainer.setVisibility(View.INVISIBLE);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) manager.coinAnimLayout.getLayoutParams();
                // The overlay reaches dpToPx(100) past the container on each side: if that is 300
                // px and the container sits at window x 500, the left margin is 200 and the width
                // grows by 600.
                params.leftMargin = loc[0] - DimenUtils.dpToPx(100);
                // Window y includes the status bar, so subtracting its height gives a margin for a
                // rootView whose top lies just below it.
                params.topMargin = loc[1] - DimenUtils.getStatusBarHeight() - DimenUtils.dpToPx(100);

                params.width = container.getMeasuredWidth() + DimenUtils.dpToPx(200);
                params.height = container.getMeasuredHeight() + DimenUtils.dpToPx(200);
                manager.coinAnimLayout.setLayoutParams(params);

                // The background takes the container's own size, so its scale animation grows out
                // from that size.
                RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) coinBg.getLayoutParams();
                rp.width = container.getMeasuredWidth();
                rp.height = container.getMeasuredHeight();
                coinBg.setLayoutParams(rp);

                int[] coinLoc = new int[2];
                coinView.getLocationInWindow(coinLoc);

                ImageView flyView = new ImageView(manager.context);
                flyView.setImageResource(R.drawable.k_diamond);
                ((ViewGroup) manager.rootView).addView(flyView);

                FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) flyView.getLayoutParams();
                lp2.width = DimenUtils.dpToPx(11);
                lp2.height = DimenUtils.dpToPx(11);
                // The 11 dp diamond starts exactly over the leaderboard's diamond icon, with the
                // same status-bar correction as the overlay.
                lp2.leftMargin = coinLoc[0];
                lp2.topMargin = coinLoc[1] - DimenUtils.getStatusBarHeight();
                flyView.setLayoutParams(lp2);

                // bg 弹出
                ObjectAnimator coinAnim1 = ObjectAnimator.ofFloat(flyView, View.SCALE_X, 1, 3, 1);
                ObjectAnimator coinAnim2 = ObjectAnimator.ofFloat(flyView, View.SCALE_Y, 1, 3, 1);
                ObjectAnimator coinBgAlpa = ObjectAnimator.ofFloat(coinBg, View.ALPHA, 0, 1, 0);
                // The container fades out while the background flashes in, then both return, so
                // the highlight briefly covers the real numbers.
                ObjectAnimator containerAlpa = ObjectAnimator.ofFloat(container, View.ALPHA, 1, 0, 1);

                ObjectAnimator coinAnim3 = ObjectAnimator.ofFloat(coinBg, View.SCALE_X, 1, 1.5f, 2f);
                ObjectAnimator coinAnim4 = ObjectAnimator.ofFloat(coinBg, View.SCALE_Y, 1, 1.5f, 3f);

                ObjectAnimator containerAnim3 = ObjectAnimator.ofFloat(partner, View.SCALE_X, 1, 1.5f, 1f);
                ObjectAnimator containerAnim4 = ObjectAnimator.ofFloat(partner, View.SCALE_Y, 1, 1.5f, 1f);

                final AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(300);
                animatorSet.addListener(new CoinAnimEndListener(manager, flyView, kCoinContainer));
                // All eight run together for 300 ms; each three-value animator reaches its middle
                // value halfway through.
                animatorSet.playTogether(coinAnim1, coinAnim2, containerAnim3, containerAnim4, coinBgAlpa, containerAlpa, coinAnim3, coinAnim4);
                animatorSet.start();
            }
        }
    }
}
