/*
 * Shows or hides VideoListActivity's activity tip view, and does nothing if the tip layout or view
 * is missing or the activity is paused. When showing, it makes the view visible, waits 3000 ms,
 * then slides it out to the right. When that slide ends, the view is hidden and the current year
 * and day of year are saved under latest_anim_activity_date in ServiceConfigManager. When hiding,
 * it cancels any running animation and hides the view at once.
 */
package com.cmcm.cmlive.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.cm.crash.ServiceConfigManager;
import com.cmcm.BloodEyeApplication;
import com.cmcm.live.R;

import java.util.Calendar;

final class VideoListActivityActivityTipTask implements Runnable {
    final VideoListActivity activity;
    final boolean show;

    VideoListActivityActivityTipTask(VideoListActivity videoListActivity, boolean show) {
        this.activity = videoListActivity;
        this.show = show;
    }

    public final void run() {
        if (this.activity.activityTipLayout != null && this.activity.activityTipView != null && !this.activity.paused) {
            if (this.show) {
                // Cancels any animation still running on the view before making it visible, so an
                // unfinished slide-out does not keep playing over the freshly shown view.
                this.activity.activityTipView.clearAnimation();
                this.activity.activityTipView.setVisibility(View.VISIBLE);
                this.activity.activityTipView.postDelayed(new Runnable() {
                    public final void run() {
                        Animation slideOutRight = AnimationUtils.loadAnimation(VideoListActivityActivityTipTask.this.activity, R.anim.slide_right_out);
                        slideOutRight.setAnimationListener(new Animation.AnimationListener() {
                            public final void onAnimationRepeat(Animation animation) {
                            }

                            public final void onAnimationStart(Animation animation) {
                            }

                            public final void onAnimationEnd(Animation animation) {
                                // The field is checked again here because this runs 3 s plus the
                                // animation length after the first check.
                                if (VideoListActivityActivityTipTask.this.activity.activityTipView != null) {
                                    VideoListActivityActivityTipTask.this.activity.activityTipView.setVisibility(View.GONE);
                                }
                                Calendar calendar = Calendar.getInstance();
                                // Calendar field 1 is YEAR and field 6 is DAY_OF_YEAR. The saved
                                // value is the two numbers joined as text, with no separator and
                                // no zero padding.
                                String dateStr = "" + calendar.get(1) + calendar.get(6);
                                ServiceConfigManager.getInstance(BloodEyeApplication.getContext()).putString("latest_anim_activity_date", dateStr);
                            }
                        });
                        VideoListActivityActivityTipTask.this.activity.activityTipView.startAnimation(slideOutRight);
                    }
                }, 3000);
            } else {
                this.activity.activityTipView.clearAnimation();
                this.activity.activityTipView.setVisibility(View.GONE);
            }
        }
    }
}
