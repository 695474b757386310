/*
 * Reacts to the result of a follow-bubble request by showing a popup of suggested follows. On a
 * successful result holding a FollowBubbleBo, onResult posts a Runnable to the activity's main
 * handler, which takes one of two paths. When CommonsSDK.isFrillProduct() is true, the popup is
 * stored on the activity and anchored to its tab at index 5. Otherwise it is stored on the home
 * page fragment and anchored to the follow tab view that CalvaTraClient returns. In both paths the
 * popup is created only after checks that the host is still usable and the bubble list is
 * non-empty, and its placement is posted to the anchor view.
 */
package com.cmcm.cmlive.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.livesdk.CalvaTraClient;
import com.cmcm.user.FollowPopClickListener;
import com.cmcm.user.HomePageFra;
import com.cmcm.user.PopupShowRunnable;
import com.cmcm.user.VideoFollowFra;
import com.cmcm.user.recommend.presenter.BO.FollowBubbleBo;
import com.cmcm.user.recommend.view.view.FollowBubbleView;
import com.cmcm.user.social.fragment.SocialFragment;

final class VideoListActivityFollowBubbleCallback implements AsyncActionCallback {
    /**
     * The activity whose handler, tab layout, current fragment, home page fragment and popupWindow
     * field this callback uses.
     */
    final VideoListActivity activity;

    VideoListActivityFollowBubbleCallback(VideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int errCode, final Object result) {
        // instanceof also rejects a null result, and any errCode other than 1 is ignored.
        if (errCode == 1 && (result instanceof FollowBubbleBo)) {
            // The PopupWindow and its views are built inside this Runnable on the activity's
            // mainHandler, not on the thread that called onResult.
            this.activity.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    if (CommonsSDK.isFrillProduct()) {
                        VideoListActivity activity = VideoListActivityFollowBubbleCallback.this.activity;
                        final FollowBubbleBo bo = (FollowBubbleBo) result;
                        // Nothing is shown if the activity is finishing or destroyed, the bubble
                        // list is null or empty, the Social fragment is current, or there is no
                        // tab layout.
                        if (!(activity.isFinishing() || activity.isDestroyed() || bo == null || bo.items == null || bo.items.isEmpty() || (activity.currentFragment instanceof SocialFragment) || activity.tabLayout == null)) {
                            final FollowBubbleView followBubbleView = new FollowBubbleView(activity);
                            followBubbleView.setShowPosition(0);
                            followBubbleView.setData(bo);
                            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the popup sizes to the
                            // bubble view; it accepts touches without taking focus.
                            activity.popupWindow = new PopupWindow(followBubbleView, -2, -2);
                            activity.popupWindow.setTouchable(true);
                            activity.popupWindow.setFocusable(false);
                            activity.popupWindow.setOutsideTouchable(false);
                            activity.popupWindow.setBackgroundDrawable(new BitmapDrawable());
                            followBubbleView.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
                            // measure(0, 0) passes UNSPECIFIED specs, so the bubble has a measured
                            // size before it has ever been laid out.
                            followBubbleView.measure(0, 0);
                            followBubbleView.setOnClickListener(new VideoListActivityFollowPopClickListener(activity));
                            // The bubble is anchored to the tab at index 5; when that tab is
                            // missing the popup is created but never shown.
                            View parentView = activity.tabLayout.getTabAt(5);
                            if (parentView != null) {
                                // Placement is posted to the tab view, so it runs later on the UI
                                // thread, after this Runnable has returned.
                                parentView.post(new VideoListActivityFollowBubblePositioner(activity, parentView, followBubbleView));
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    HomePageFra homePage = VideoListActivityFollowBubbleCallback.this.activity.homePageFragment;
                    if (homePage != null) {
                        FollowBubbleBo bo = (FollowBubbleBo) result;
                        // Requires a visible page, a non-empty bubble list, a live host activity,
                        // and a current host fragment that is not VideoFollowFra.
                        if (homePage.isPageVisible() && bo != null && bo.items != null && !bo.items.isEmpty() && ApplicationDelegate.getActivityTracker().isAlive((Context) homePage.hostActivity) && !(CalvaTraClient.getInstance().liveInterface.getFragment(homePage.hostActivity) instanceof VideoFollowFra)) {
                            FollowBubbleView followBubbleView = new FollowBubbleView(homePage.hostActivity);
                            followBubbleView.setShowPosition(0);
                            followBubbleView.setData(bo);
                            homePage.followPopup = new PopupWindow(followBubbleView, -2, -2);
                            homePage.followPopup.setTouchable(true);
                            homePage.followPopup.setFocusable(false);
                            homePage.followPopup.setOutsideTouchable(false);
                            homePage.followPopup.setBackgroundDrawable(new BitmapDrawable());
                            followBubbleView.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
                            followBubbleView.measure(0, 0);
                            followBubbleView.setOnClickListener(new FollowPopClickListener(homePage));
                            View followParent = null;
                            // Liveness is checked again before the follow tab view is requested;
                            // with no anchor the popup is created but left unshown.
                            if (ApplicationDelegate.getActivityTracker().isAlive((Context) homePage.hostActivity)) {
                                followParent = CalvaTraClient.getInstance().liveInterface.getFollowTabView(homePage.hostActivity);
                            }
                            if (followParent != null) {
                                followParent.post(new PopupShowRunnable(homePage, followParent, followBubbleView));
                            }
                        }
                    }
                }
            });
        }
    }
}
