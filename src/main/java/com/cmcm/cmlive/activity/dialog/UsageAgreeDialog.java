package com.cmcm.cmlive.activity.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.BloodEyeApplication;
import com.cmcm.live.R;
import com.cmcm.live.utils.DimenUtils;
import com.keniu.security.util.MemoryDialog;
import com.keniu.security.util.MyAlertDialog;

/**
 * Modal consent dialog: agreeing reports result 1 to the callback, declining asks for confirmation
 * and then finishes the host activity.
 */
public class UsageAgreeDialog extends MemoryDialog implements View.OnClickListener {

    private Context context;
    MyAlertDialog alertDialog;
    private TextView agreeView;
    private TextView disagreeView;
    private TextView contentView;
    private AsyncActionCallback callback;

    /**
     * The context must be an Activity, because the decline path casts it to one before calling
     * finish.
     */
    public UsageAgreeDialog(@NonNull Context context, AsyncActionCallback callback) {
        super(context, R.style.christmasResultDialog);
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_usage_agree);

        agreeView = (TextView) findViewById(R.id.agree_tv);
        disagreeView = (TextView) findViewById(R.id.disagree_tv);
        // The content view is looked up with an id from another library's R class, so it may be
        // null here; the styling block below is skipped in that case.
        contentView = findViewById(com.vk.sdk.R.id.content);

        agreeView.setOnClickListener(this);
        disagreeView.setOnClickListener(this);

        // The dialog cannot be cancelled by the back key or an outside touch, so the user must
        // choose agree or disagree.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.CENTER);
            // With centre gravity, zero offsets keep the window centred on screen.
            lp.x = 0; // 新位置X坐标
            lp.y = 0; // 新位置Y坐标
            lp.width = DimenUtils.getScreenWidth(); // 宽度
            // The height is taken from the navigation bar height helper, not a full-screen value.
            lp.height = DimenUtils.getNavigationBarHeight(); // 高度
            dialogWindow.setAttributes(lp);
        }

        if (contentView != null) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#666666"));
            String termsText = BloodEyeApplication.getContext().getString(R.string.policy_login_term_of_service);
            String policyText = BloodEyeApplication.getContext().getString(R.string.policy_login_privacy_policy);
            String dialogText = BloodEyeApplication.getContext().getString(R.string.dialog_usage_tip, termsText, policyText);

            SpannableString ss = new SpannableString(dialogText);
            // The grey colour covers the whole text; the link ranges set below sit on top of it.
            ss.setSpan(colorSpan, 0, dialogText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The span is added only if the inserted term text is found; indexOf finds its first
            // occurrence, and a missing string is skipped.
            int termIndex = dialogText.indexOf(termsText);
            if (termIndex >= 0) {
                // This span's click handler is empty, so tapping the term does nothing beyond link
                // handling.
                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                    }
                }, termIndex, termIndex + termsText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            int policyIndex = dialogText.indexOf(policyText);
            if (policyIndex >= 0) {
                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                    }
                }, policyIndex, policyIndex + policyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Without LinkMovementMethod the TextView would not send taps to the ClickableSpans.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
            // A transparent highlight hides the selection colour that links show while pressed.
            contentView.setHighlightColor(BloodEyeApplication.getContext().getResources().getColor(R.color.transparent));
            contentView.setText(ss);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.agree_tv:
                if (callback != null) {
                    // The callback is called before dismiss, so it runs while the dialog is still
                    // showing.
                    callback.onResult(1, null);
                }
                dismiss();
                break;
            case R.id.disagree_tv:
                // This guard stops a second confirmation dialog from opening on repeated taps
                // while one is showing.
                if (alertDialog == null || !alertDialog.isShowing()) {
                    MyAlertDialog.Builder builder = new MyAlertDialog.Builder(context);
                    builder.setMessage(R.string.policy_tips_dialog_content);
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Both dialogs are closed before the activity finishes.
                            dismiss();
                            ((Activity) context).finish();
                        }
                    });
                    alertDialog = builder.create();
                    alertDialog.setCancelable(false);
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Clearing the reference lets the next disagree tap build a new
                            // confirmation dialog.
                            alertDialog = null;
                        }
                    });
                    alertDialog.show();
                }
                break;
            default:
                break;
        }
    }
}
