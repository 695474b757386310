/*
 * Shows a full-width guide dialog at the bottom of the screen for an admin or a super admin. The
 * superAdmin flag picks both the title and the description, and up to four keywords in the
 * description are drawn in the button colour. show() builds the dialog only when none is open. The
 * dismiss and cancel listeners notify the callback and reset the dialog field, so a later show()
 * builds a new one. dismiss() closes an open dialog and also calls onDismissed on the callback
 * itself.
 */
package com.cmcm.letter.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.livesdk.R;
import com.keniu.security.util.MyAlertDialog;

/**
 * Admin或超级Admin提醒弹窗
 */
public class AdminGuideDialog implements View.OnClickListener {
    /**
     * Non-null from show() until a dismiss or cancel listener resets it; show() and dismiss() test
     * it to know whether a dialog is open.
     */
    private MyAlertDialog dialog;
    private Context context;

    private TextView titleView;
    private TextView contentView;
    /**
     * 是不是super admin
     */
    private boolean superAdmin;
    /**
     * May be null; every use checks it before calling onDismissed.
     */
    private IDialogCallBack callBack;

    public AdminGuideDialog(Context context, boolean superAdmin, IDialogCallBack callBack) {
        this.context = context;
        this.superAdmin = superAdmin;
        this.callBack = callBack;
    }

    /**
     * 显示弹窗
     */
    public final void show() {
        // Returning here keeps a second dialog from being stacked while the first is still open.
        if (this.dialog != null) {
            return;
        }
        MyAlertDialog.Builder Builder = new MyAlertDialog.Builder(this.context, R.style.hostBonusDialog);
        // Inflated with no parent; the window's size and gravity are set after show() below.
        FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(this.context).inflate(R.layout.dialog_admin_guide, null);
        Builder.setView((View) frameLayout).setContentView((View) frameLayout);
        this.dialog = Builder.create();
        this.dialog.prepare();
        this.dialog.setCanceledOnTouchOutside(true);
        // Clearing the field here is what lets show() build the dialog again after the user closes
        // it.
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialogInterface) {
                if (AdminGuideDialog.this.callBack != null) {
                    AdminGuideDialog.this.callBack.onDismissed();
                }
                AdminGuideDialog.this.dialog = null;
            }
        });
        // Cancelling (back key or touching outside, since that is enabled above) reports through
        // the same callback and clears the field in the same way.
        this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialogInterface) {
                if (AdminGuideDialog.this.callBack != null) {
                    AdminGuideDialog.this.callBack.onDismissed();
                }
                AdminGuideDialog.this.dialog = null;
            }
        });
        this.dialog.show();
        Window window = this.dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Width is the full display width in pixels, taken from the application context's display
        // metrics and not from the dialog's own context.
        attributes.width = ApplicationDelegate.getContext().getResources().getDisplayMetrics().widthPixels;
        // 80 is the value of Gravity.BOTTOM, so the dialog sits on the bottom edge.
        window.setGravity(80);
        window.setAttributes(attributes);
        window.setWindowAnimations(R.style.bonus_dialog_anim);

        // 标题和内容
        this.titleView = (TextView) this.dialog.findViewById(R.id.guide_title);
        // These lookups run after show(), once the dialog's content view exists.
        this.contentView = (TextView) this.dialog.findViewById(R.id.guide_tv);

        // 设置标题
        if (superAdmin) {
            this.titleView.setText(R.string.admin_guide_super_admin);
        }else {
            this.titleView.setText(R.string.admin_guide_admin);
        }

        // 设置内容文案
        String text = ApplicationDelegate.getContext().getResources().getString(R.string.admin_guide_super_admin_des);
        // Starts with the super admin description and swaps in the admin one when the flag is
        // false.
        if (!this.superAdmin) {
            text = ApplicationDelegate.getContext().getResources().getString(R.string.admin_guide_admin_des);
        }

        // 高亮关键字
        String key1 = ApplicationDelegate.getContext().getResources().getString(R.string.adming_guide_change_color_one);
        String key2 = ApplicationDelegate.getContext().getResources().getString(R.string.adming_guide_change_color_two);
        String key3 = ApplicationDelegate.getContext().getResources().getString(R.string.adming_guide_change_color_three);
        String key4 = ApplicationDelegate.getContext().getResources().getString(R.string.adming_guide_change_color_four);
        // indexOf finds only the first occurrence of each keyword and returns -1 when the keyword
        // is absent.
        int showFristPos = text.indexOf(key1);
        int showSecondPos = text.indexOf(key2);
        int showThridPos = text.indexOf(key3);
        int showFourPos = text.indexOf(key4);
        SpannableString builder = new SpannableString(text);
        // The > 0 test skips -1 and also a keyword at index 0. For example, a 3-character key1 at
        // index 5 colours characters 5 to 7 (end index 8 is exclusive).
        if (showFristPos > 0) {
            builder.setSpan(new ForegroundColorSpan(ApplicationDelegate.getContext().getResources().getColor(R.color.common_color_button)),
                    showFristPos, showFristPos + key1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } if (showSecondPos > 0) {
            builder.setSpan(new ForegroundColorSpan(ApplicationDelegate.getContext().getResources().getColor(R.color.common_color_button)),
                    showSecondPos, showSecondPos + key2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }if (showThridPos > 0) {
            builder.setSpan(new ForegroundColorSpan(ApplicationDelegate.getContext().getResources().getColor(R.color.common_color_button)),
                    showThridPos, showThridPos + key3.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }if (showFourPos > 0) {
            builder.setSpan(new ForegroundColorSpan(ApplicationDelegate.getContext().getResources().getColor(R.color.common_color_button)),
                    showFourPos, showFourPos + key4.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // The SpannableString is set directly, so the colour spans stay on the text.
        this.contentView.setText(builder);
    }

    /**
     * 消失
     */
    public final void dismiss() {
        // Does nothing when no dialog is open, so the callback is not called in that case.
        if (this.dialog != null) {
            this.dialog.dismiss();
            if (this.callBack != null) {
                this.callBack.onDismissed();
            }
        }
    }

    @Override
    public void onClick(View view) {

    }

    /** 回调 */
    public interface IDialogCallBack {
        /**
         * Called on dismiss or cancel, and again from dismiss().
         */
        void onDismissed();
    }
}
