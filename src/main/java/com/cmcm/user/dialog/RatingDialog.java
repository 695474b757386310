/*
 * Wraps a MemoryDialog that asks the user for a star rating and routes the answer. The constructor
 * builds a non-cancelable window 303 dp wide, starts at five stars and keeps currentRating and the
 * positive button's label in step through onRatingChanged. onClick sends ratings 1 to 4 to the
 * feedback screen, handles five stars separately and reports each choice through RatingReport with
 * the source given at construction. Every dismiss() first runs updateShowCount, which keeps a
 * time-and-count record in ServiceConfigManager unless counting is suppressed.
 */
package com.cmcm.user.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cm.crash.Env;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.RatingFeedBackAct;
import com.cmcm.homepage.util.RatingReport;
import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.view.CustomRatingBar;
import com.keniu.security.util.MemoryDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RatingDialog implements View.OnClickListener {

    private Context context;
    private Dialog dialog;

    private ImageView closeButton;
    private CustomRatingBar ratingBar;
    private Button positiveButton;
    private TextView negativeButton;

    private float currentRating;

    /**
     * When a stored record exists, showCount is reloaded from it on each dismiss; suppressCounting
     * skips this bookkeeping entirely.
     */
    private int showCount = 0;
    private boolean suppressCounting = false;
    private int source;

    public DialogInterface.OnDismissListener onDismissListener;

    public RatingDialog(Context context, boolean suppressCounting, int source) {
        this.context = context;
        this.suppressCounting = suppressCounting;
        this.source = source;

        dialog = new MemoryDialog(this.context, R.style.PhoneEmailDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rating);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The outer onDismissListener is read at dismiss time, so callers may set it after
        // construction.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(dialog);
                }
            }
        });

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            params.x = 0;
            params.y = 0;
            params.width = DimenUtils.dpToPx(303f);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        closeButton = (ImageView) dialog.findViewById(R.id.rating_close);
        ratingBar = (CustomRatingBar) dialog.findViewById(R.id.rating_bar);
        positiveButton = (Button) dialog.findViewById(R.id.rating_positive);
        negativeButton = (TextView) dialog.findViewById(R.id.rating_negative);

        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // A rating whose integer part is 1 to 4 gets the feedback label; any other value,
        // including 0 and 5, gets the rate label.
        final List<Integer> values = new ArrayList<>(Arrays.asList(1, 2, 3, 4));

        // Starts at five stars with the button enabled, so an immediate tap takes the five-star
        // path.
        ratingBar.setStar(5);
        currentRating = 5;
        positiveButton.setEnabled(true);
        ratingBar.setOnRatingChangeListener(rating -> {
            onRatingChanged(values, rating);
        });
    }

    private void onRatingChanged(List<Integer> values, float rating) {
        currentRating = rating;
        // A rating above 0 enables the button; nothing here disables it.
        if (rating > 0) {
            positiveButton.setEnabled(true);
        }

        // The cast truncates, e.g. 3.5 becomes 3, which is in values, so the feedback label shows.
        if (values.contains((int) rating)) {
            positiveButton.setText(R.string.rating_positive_feedback);
        } else {
            positiveButton.setText(R.string.rating_positive_rate);
        }
    }

    public final void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public final void dismiss() {
        if (dialog != null) {
            // updateShowCount runs on every dismissal made through this method, before the dialog
            // closes.
            updateShowCount();
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rating_positive) {
            // A rating strictly between 0 and 5 opens RatingFeedBackAct with the truncated value
            // and reports 2, and exactly 5 reports 3. A rating of 0 matches neither branch but
            // still reaches the lines below.
            if (currentRating > 0 && currentRating < 5) {
                //Feedback
                RatingFeedBackAct.start(context, (int) currentRating);
                RatingReport.report(2, source, (int) currentRating, AccountManager.getInstance().getAccountId());
            } else if (currentRating == 5) {
                //Rate
                Commons.removeValue(BloodEyeApplication.getAppContext(), Env.getPackageName2());
                RatingReport.report(3, source, (int) currentRating, AccountManager.getInstance().getAccountId());
            }
            // Every positive tap calls disableRegisterAppLifeStatus before dismissing, whichever
            // branch ran.
            ServiceConfigManager.getInstance(BloodEyeApplication.getAppContext()).disableRegisterAppLifeStatus();
            dismiss();
        } else if (id == R.id.rating_close || id == R.id.rating_negative) {
            // Close and the negative text both report 4 with the current rating and dismiss
            // without calling disableRegisterAppLifeStatus.
            RatingReport.report(4, source, (int) currentRating, AccountManager.getInstance().getAccountId());
            dismiss();
        }
    }

    private void updateShowCount() {
        if (!suppressCounting) {
            // The record is read through the dialog's context but written through the application
            // context.
            String lastShowRatingDialog = ServiceConfigManager.getInstance(context).getLastShowRatingDialog();
            if (!TextUtils.isEmpty(lastShowRatingDialog)) {
                // stored as "<time>,<count>"
                String[] values = lastShowRatingDialog.split(",");
                // Only the count part is used; the time is rewritten on each store.
                showCount = Integer.valueOf(values[1]);
            }
            // The count stops at 2. A stored count of 1 becomes 2 with the current time; once 2 is
            // stored, later dismissals leave the record unchanged and store false under
            // register_app_life_status instead.
            if (showCount < 2) {
                long lastShowTime = System.currentTimeMillis();
                showCount += 1;
                String config = lastShowTime + "," + showCount;
                ServiceConfigManager.getInstance(BloodEyeApplication.getAppContext()).putString("last_show_rating_dialog", config);
            } else {
                ServiceConfigManager.getInstance(BloodEyeApplication.getAppContext()).putBoolean("register_app_life_status", false);
            }
            new StringBuilder("onDialogDismiss = ").append(showCount);
        }
        new StringBuilder("onDialogDismiss = ").append(showCount);
    }
}
