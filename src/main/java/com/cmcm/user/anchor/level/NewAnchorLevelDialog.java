/*
 * Shows a full-width dialog, anchored to the bottom of the screen, that announces a new anchor
 * level. The static show method only builds and configures the dialog and returns it; the caller
 * must still display it. The dialog is its own show and dismiss listener. On show it starts an
 * endlessly rotating flash and fills in text for level 2 or level 3; on dismiss it stops the
 * flash. Levels other than 2 and 3 keep the layout's own text and get no confirm handler.
 */
package com.cmcm.user.anchor.level;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.keniu.security.util.MemoryDialog;

public class NewAnchorLevelDialog extends MemoryDialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener{
    private TextView titleView;

    private TextView subtitleView;

    private TextView confirmView;

    private View.OnClickListener confirmListener;

    private AnchorLevelUpData levelUpData;
    View flashView;
    private ValueAnimator flashAnimator;

    /**
     * Private, so instances come only from the static show method, which attaches the listeners
     * and data.
     */
    private NewAnchorLevelDialog(@NonNull Context context) {
        super(context, R.style.NewAnchorUpLevelStyle);
    }

    public static NewAnchorLevelDialog show(Context context, AnchorLevelUpData levelUpData, View.OnClickListener confirmListener) {
        NewAnchorLevelDialog dialog = new NewAnchorLevelDialog(context);
        dialog.setOnShowListener(dialog);
        dialog.setOnDismissListener(dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.levelUpData = levelUpData;
        dialog.confirmListener = confirmListener;
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_anchor_level);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is set to the screen width and the height wraps the content, so the window
        // spans the bottom edge.
        lp.width = DimenUtils.getScreenWidth();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        flashView = findViewById(R.id.new_anchor_levelup_flash);
        titleView = findViewById(R.id.new_anchor_level_title);
        subtitleView = findViewById(R.id.new_anchor_level_subtitle);
        confirmView = findViewById(R.id.new_anchor_level_confirm);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dialog != null) {
            stopFlashAnimation();
            dialog.dismiss();
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Without data there is nothing to show, so the dialog closes at once; that close runs
        // onDismiss, which stops any animation.
        if (levelUpData == null) {
            dismiss();
            return;
        }
        if (flashView != null) {
            // Cancelling first means showing the dialog again never leaves two animators rotating
            // the same view.
            stopFlashAnimation();
            // The flash turns 0 to 360 degrees in 5 s at constant speed and restarts, so it makes
            // one full turn every 5 s. With 5000 repeats it would run 5001 × 5 s = 25005 s unless
            // dismissed first.
            flashAnimator = ValueAnimator.ofInt(0, 360);
            flashAnimator.setDuration(1000 * 5);
            flashAnimator.setRepeatCount(5000);
            flashAnimator.setRepeatMode(ValueAnimator.RESTART);
            flashAnimator.setInterpolator(new LinearInterpolator());
            flashAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (flashView != null) {
                        flashView.setRotation((Integer) animation.getAnimatedValue());
                    }
                }
            });
            flashAnimator.start();
        }
        if (levelUpData.level == 2) {
            // Once inflated, a ViewStub leaves the view tree and this lookup returns null, so a
            // repeated show skips the inflation instead of failing.
            ViewStub stub = findViewById(R.id.new_anchor_level_2_view_stub);
            if (stub != null) {
                stub.inflate();
            }
            titleView.setText(R.string.upgrade_level_2_title_text);
            subtitleView.setText(R.string.upgrade_level_2_subtitle_text);
            confirmView.setText(R.string.upgrade_level_confirm_level_2);
            // At level 2 the confirm button only closes the dialog; confirmListener is not called.
            confirmView.setOnClickListener((v) -> dismissDialog(dialog, v));
        } else if (levelUpData.level == 3) {
            ViewStub stub = findViewById(R.id.new_anchor_level_3_view_stub);
            if (stub != null) {
                stub.inflate();
            }
            ViewStub stub3Head = findViewById(R.id.new_anchor_level_3_title_tip);
            if (stub3Head != null) {
                stub3Head.inflate();
            }
            titleView.setText(R.string.upgrade_level_3_title_text);
            subtitleView.setText(R.string.upgrade_level_3_subtitle_text);
            confirmView.setText(R.string.upgrade_level_confirm_level_3);
            // At level 3 the confirm button calls confirmListener and then closes, so the listener
            // must be non-null for that level.
            confirmView.setOnClickListener((v) -> onConfirmClick(dialog, v));
        }
    }

    private static void dismissDialog(DialogInterface dialog, View v) {
        dialog.dismiss();
    }

    private void onConfirmClick(DialogInterface dialog, View v) {
        // The listener runs before the dismiss, while the dialog is still showing.
        confirmListener.onClick(v);
        dialog.dismiss();
    }

    /**
     * Cancels the animator, drops its listeners and clears the field; it can be called repeatedly,
     * and extra calls do nothing.
     */
    private void stopFlashAnimation() {
        if (flashAnimator != null) {
            flashAnimator.cancel();
            flashAnimator.removeAllUpdateListeners();
            flashAnimator = null;
        }
    }
}
