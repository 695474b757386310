/*
 * Prompts for a paid live broadcast in a dialog that inflates its layout, exposes its views as
 * fields for callers to fill and reports actions through the clickListener field. A tap on the pay
 * text reaches the listener unless the account has privilege (which opens the login guide instead)
 * or the tap comes within 500 ms of the last accepted one. The close button and the back key both
 * dismiss, then call onClose with false and true respectively. avatarBgImage is package-private so
 * the avatar blur callbacks in this package can set its bitmap.
 */
package com.cmcm.user.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.login.view.dialog.LoginGuideDialog;
import com.cmcm.view.FrescoImageWarpper;
import com.cmcm.view.PressAlphaImageView;
import com.keniu.security.util.MemoryDialog;

public class PaidLiveBroadcastDialog extends MemoryDialog implements DialogInterface.OnKeyListener, View.OnClickListener {
    static final String TAG = "PaidLiveBroadcastDialog";
    private TextView payText;
    public TextView viewedNumberText;
    public TextView durationText;
    public TextView titleText;
    public TextView descriptionText;
    public TextView goldenCountText;
    public TextView durationDescription1Text;
    public TextView durationDescription2Text;
    public FrescoImageWarpper avatarImage;
    public TextView fixText;
    FrescoImageWarpper avatarBgImage;
    public Context context;
    private PressAlphaImageView closeButton;
    private long lastClickTime = 0;


    public PaidLiveBroadcastDialog(@NonNull Context context) {
        super(context);
        // requestWindowFeature must run before setContentView, and setContentView must run before
        // the findViewById calls below, or the lookups return null.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.paid_live_broadcast_dialog);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawableResource(R.drawable.transparent_drawable);
        this.context = context;
        payText = findViewById(R.id.tv_paid_live_pay);
        viewedNumberText = findViewById(R.id.tv_paid_live_viewed_number);
        durationText = findViewById(R.id.tv_paid_live_duration);
        titleText = findViewById(R.id.tv_paid_live_title);
        descriptionText = findViewById(R.id.tv_paid_live_description);
        goldenCountText = findViewById(R.id.tv_paid_live_golden_count);
        avatarBgImage = (FrescoImageWarpper) findViewById(R.id.iv_paid_live_avatar_bg);
        avatarImage = (FrescoImageWarpper) findViewById(R.id.iv_paid_live_avatar);
        closeButton = findViewById(R.id.iv_paid_live_close);
        durationDescription1Text = findViewById(R.id.tv_paid_live_duration_description1);
        durationDescription2Text = findViewById(R.id.tv_paid_live_duration_description2);
        fixText = findViewById(R.id.tv_paid_live_fix_text);
        closeButton.setOnClickListener(this);
        payText.setOnClickListener(this);
        setOnKeyListener(this);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View view) {
        if (view == payText) {
            // With privilege, the login guide opens only when the context is an Activity; the
            // method returns either way, so neither the debounce nor onPayClick runs.
            if (AccountManager.getInstance().hasPrivilege()) {
                if (context instanceof Activity) {
                    LoginGuideDialog.open((Activity) context, "");
                }
                return;
            }
            // ignore repeated taps within 500 ms
            if (Math.abs(SystemClock.uptimeMillis() - lastClickTime) < 500) {
                return;
            }
            // Only accepted taps update lastClickTime. With taps at 1000, 1300 and 1600 ms, 1300
            // is dropped (300 < 500) and 1600 passes (600 from 1000).
            lastClickTime = SystemClock.uptimeMillis();

            if (clickListener != null) {
                clickListener.onPayClick();
            }
        } else if( view == closeButton) {
            // The dialog is dismissed before the listener is told, and the listener may be null.
            dismiss();
            if (clickListener != null) {
                clickListener.onClose(false);
            }
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the back key is consumed: it dismisses and calls onClose(true). Every other key
        // returns false so default handling continues.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            dismiss();
            if (clickListener != null) {
                clickListener.onClose(true);
            }
            return true;
        }
        return false;
    }

    /**
     * byKey is true when the back key closed the dialog and false for the close button.
     */
    public interface ClickListener {
        void onPayClick();

        void onClose(boolean byKey);
    }

    public ClickListener clickListener;

}
