/*
 * Shows a small untitled dialog pinned near the top-right corner, and five seconds after it is
 * created slides its content to the right and hides the service text. The private constructor
 * forces callers through createDialog, which sets the window feature and content before onCreate
 * runs. onCreate looks up the views, positions the window and posts the delayed slide on a
 * Handler. dismiss clears that Handler's queue so a pending slide does not start after the dialog
 * is gone, and a tap anywhere on the root view dismisses it.
 */
package com.cmcm.user.login.view.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.cmcm.live.R;
import com.keniu.security.util.DimenUtils;
import com.keniu.security.util.MemoryDialog;

public class LoginFailedDialog extends MemoryDialog {

    /**
     * Read by the animation callbacks on every frame and at the end, so these stay fields rather
     * than locals of onCreate.
     */
    View containerView;
    View serviceTextView;
    private View serviceIconView;
    /**
     * Created in onCreate, so it is null if dismiss runs before the dialog was ever created; hence
     * the null check there.
     */
    private Handler handler;

    private LoginFailedDialog(@NonNull Context context) {
        super(context, R.style.DialogRight);
    }

    public static Dialog createDialog(Context context) {
        Dialog dialog = new LoginFailedDialog(context);
        // The feature request must come before setContentView, because Android throws once content
        // has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_qiyu_service);
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root fills the dialog, so any tap dismisses; the back key also works because the
        // dialog is cancelable.
        findViewById(R.id.layout_root).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        containerView = findViewById(R.id.rl_container);
        serviceTextView = findViewById(R.id.service_tv);
        serviceIconView = findViewById(R.id.service_icon);
        Window window = getWindow();

        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // With RIGHT and TOP gravity, x and y are insets from the right and top edges, here
            // 25dp and 50dp.
            window.setGravity(Gravity.RIGHT | Gravity.TOP);
            layoutParams.x = DimenUtils.dpToPx(25);
            layoutParams.y = DimenUtils.dpToPx(50);
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }

        // After 5 seconds slide the container aside and hide the service text
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the slide if the dialog was hidden during the 5000 ms delay.
                if (!isShowing()) {
                    return;
                }
                ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
                animator.setDuration(500);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The width is read each frame; for a 200dp container, percent 0.5 gives
                        // 0.5 × (200 − 36) = 82dp, and the end value of 1 gives 164dp, leaving the
                        // left 36dp over its original spot.
                        float percent = (float) animation.getAnimatedValue();
                        if (containerView != null) {
                            containerView.setTranslationX
                                    (percent * (containerView.getWidth() - DimenUtils.dpToPx(36)));
                        }
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (serviceTextView != null) {
                            // INVISIBLE rather than GONE keeps the text's space, so the
                            // container's width does not change after the slide.
                            serviceTextView.setVisibility(View.INVISIBLE);
                        }
                    }
                });
                animator.start();
            }
        }, 5000);


    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (handler != null) {
            // Passing null removes every pending runnable and message on this Handler; an
            // animation already running is not cancelled here.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
