/*
 * Shows a non-cancellable tip dialog with a title, an image loaded from a URL and a tip text,
 * closed by its confirm view or its close view. create stores the three strings before the dialog
 * is shown. onCreate inflates the layout and binds the views. onShow, which the dialog registers
 * on itself, then copies the strings into those views, so the fields must be set before show() is
 * called.
 */
package com.torrovex.cmvideo.chat.dailytask;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cmcm.livesdk.R;
import com.cmcm.view.LowMemImageView;
import com.keniu.security.util.MemoryDialog;

/**
 * 描述:完成任务时 获取礼物为图片/光效展示时进行提示弹窗
 */
public class DailyImgTipDialog extends MemoryDialog implements DialogInterface.OnDismissListener, DialogInterface
        .OnShowListener, View.OnClickListener {

    /**
     * Set only by create. Each of the three is applied in onShow only when it is non-empty;
     * otherwise the layout's own content stays.
     */
    private String title;
    private String tipText;
    private String imageUrl;

    private TextView titleView;
    private LowMemImageView imageView;
    private TextView tipView;
    private TextView confirmView;


    private DailyImgTipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 完成任务获得奖励弹出框
     *
     * @param title    标题
     * @param imageUrl 图片地址
     * @param tipText  提示文字
     */
    public static DailyImgTipDialog create(Context context, String title, String imageUrl, String tipText) {
        // The constructor is private, so this factory is the only way to build the dialog. It
        // registers the dialog as its own show and dismiss listener, and with both cancel flags
        // off, back presses and outside touches do not close it.
        DailyImgTipDialog dialog = new DailyImgTipDialog(context, R.style.DailyTaskStyle);
        dialog.setOnShowListener(dialog);
        dialog.setOnDismissListener(dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.title = title;
        dialog.imageUrl = imageUrl;
        dialog.tipText = tipText;
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.daily_task_img_tip_dialog_layout);
        titleView = (TextView) findViewById(R.id.daily_task_img_tip_title);
        imageView = (LowMemImageView) findViewById(R.id.daily_task_img);
        tipView = (TextView) findViewById(R.id.daily_task_img_tip_text);
        confirmView = (TextView) findViewById(R.id.daily_task_img_tip_confirm);
        confirmView.setOnClickListener(this);
        // The close view is not kept in a field; onClick tells it apart from the confirm view by
        // id.
        findViewById(R.id.daily_task_img_close).setOnClickListener(this);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Wrapping both sizes makes the window fit the inflated layout rather than a size set by
        // the theme.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (!TextUtils.isEmpty(title) && titleView != null) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(imageUrl) && imageView != null) {
            imageView.displayImage(imageUrl, 0);
        }
        if (!TextUtils.isEmpty(tipText) && tipView != null) {
            tipView.setText(tipText);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.daily_task_img_close || v.getId() == R.id.daily_task_img_tip_confirm) {
            dismiss();
        }
    }
}
