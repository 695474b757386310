/*
 * Listens for task completions only between onResume and onPause, so a screen in the background
 * never shows the banner. A completion is posted to mainHandler. showTaskBanner then builds one
 * TextView on first use, pins it to the top of the content frame and schedules hideBanner to take
 * it off.
 */
package com.torrovex.tasksystem;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cmcm.cmlive.activity.BaseActivity;

/**
 * A screen that shows the task banner: while it is in front, a task the user completes shows as a
 * strip at its top with what was won, for a few seconds.
 */
public class TaskBaseActivity extends BaseActivity implements TaskRequestManager.TaskCompleteListener {
    /**
     * How long, in milliseconds, a banner stays before hideBanner removes it: 3 seconds.
     */
    private static final long BANNER_SHOW_MS = 3000;
    private TextView taskBanner;
    private final Runnable hideBanner = new Runnable() {
        @Override
        public void run() {
            // The parent check lets the runnable run harmlessly when the banner is already
            // detached.
            if (taskBanner != null && taskBanner.getParent() != null) {
                ((ViewGroup) taskBanner.getParent()).removeView(taskBanner);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        TaskRequestManager.getInstance().addListener(this);
    }

    @Override
    public void onPause() {
        TaskRequestManager.getInstance().removeListener(this);
        super.onPause();
    }

    @Override
    public void onTaskComplete(String taskId, final String rewardText) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showTaskBanner(rewardText);
            }
        });
    }

    protected void showTaskBanner(String text) {
        // A finishing screen gets no banner.
        if (isFinishing()) {
            return;
        }
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        if (taskBanner == null) {
            taskBanner = new TextView(this);
            taskBanner.setBackgroundColor(0xE6FF8A00);
            taskBanner.setTextColor(Color.WHITE);
            taskBanner.setGravity(Gravity.CENTER);
            // 12dp of padding converted to pixels; for example, density 3.0 gives 36 px on each
            // side.
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            taskBanner.setPadding(pad, pad, pad, pad);
        }
        taskBanner.setText(text);
        // A second completion within the 3 seconds replaces the text and restarts the timer, so
        // the earlier hide can't cut the new banner short.
        mainHandler.removeCallbacks(hideBanner);
        // The view is reused, so it is added only while detached; adding a view that already has a
        // parent throws.
        if (taskBanner.getParent() == null) {
            content.addView(taskBanner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        mainHandler.postDelayed(hideBanner, BANNER_SHOW_MS);
    }
}
