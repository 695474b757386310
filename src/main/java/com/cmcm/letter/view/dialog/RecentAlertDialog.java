/*
 * Asks the user to confirm removing one entry from MsgPresenter's major message list. ok_btn posts
 * a statistic, removes the entry that getMsg(-6, "-4") returns, notifies the major listener and
 * stores the current time under config_im_recent_close. Close and cancel only dismiss. Each path
 * then shows its own toast through the application context.
 */
package com.cmcm.letter.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.cm.common.util.ToastUtils;
import com.cm.util.PostALGDataUtil;
import com.cmcm.BloodEyeApplication;
import com.cmcm.letter.Presenter.MsgPresenter;
import com.cmcm.letter.view.BO.MsgBO;
import com.cmcm.live.R;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.user.config.ConfigManager;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class RecentAlertDialog extends Dialog implements View.OnClickListener {

    /**
     * Static description of onClick, passed to the click-tracking aspect.
     */
    private static final JoinPoint.StaticPart onClickJoinPoint;
    static {
        Factory factory = new Factory("RecentAlertDialog.java", RecentAlertDialog.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.letter.view.dialog.RecentAlertDialog", "android.view.View", "v", "", "void"), 55);
    }

    /**
     * Builds the dialog without showing it; the caller must show it. Back and outside touches both
     * cancel it.
     */
    public static RecentAlertDialog create(Context context) {
        RecentAlertDialog dialog = new RecentAlertDialog(context);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        return dialog;
    }


    private RecentAlertDialog(Context context) {
        super(context, R.style.christmasResultDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_close_alert);
        Window window = getWindow();
        if (window != null) {
            // Forces a left-to-right layout regardless of locale, fixes the width at 303dp and
            // wraps the height; both are skipped if there is no window.
            window.getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            window.setLayout(DimenUtils.dpToPx(303.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.ok_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(onClickJoinPoint, this, this, v);
        try {
            switch (v.getId()) {
                // Close and cancel share one path: dismiss, then the cancel toast.
                case R.id.btn_close:
                case R.id.cancel_btn:
                    dismiss();
                    ToastUtils.showResource(BloodEyeApplication.getInstance().getApplicationContext(), R.string.im_recent_hide_cancel_toast, Toast.LENGTH_SHORT);
                    break;
                case R.id.ok_btn:
                    PostALGDataUtil.postData(1407);
                    MsgPresenter presenter = MsgPresenter.getInstance();
                    // Looks the entry up by the fixed keys -6 and "-4"; when it is absent, nothing
                    // is removed and no time is stored, but the dialog still closes with the ok
                    // toast.
                    MsgBO bo = presenter.majorData.getMsg(-6, "-4");
                    if (null != bo) {
                        presenter.majorData.removeMsg(bo);
                        if (null != presenter.majorListener)
                            presenter.majorListener.onDataChanged();
                        ConfigManager.getInstance();
                        // The time in milliseconds is stored only when an entry was actually
                        // removed.
                        ConfigManager.putLong("config_im_recent_close", System.currentTimeMillis());
                    }
                    dismiss();
                    ToastUtils.showResource(BloodEyeApplication.getInstance().getApplicationContext(), R.string.im_recent_hide_ok_toast, Toast.LENGTH_SHORT);
                    break;
            }
        } finally {
            // Runs in finally, so the aspect sees every click, even one whose branch throws.
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
        }
    }
}
