/*
 * Guides the user to the app's system settings page. create only builds the dialog, and the caller
 * shows it. On first show, onCreate sizes the window to 303dp wide, wires two buttons and posts
 * statistic 1404. btn_go opens app settings and posts 1405 when the activity is alive, and every
 * click closes the dialog.
 */
package com.cmcm.letter.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cm.util.PostALGDataUtil;
import com.cmcm.live.R;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.util.PermissionUtil;
import com.keniu.security.util.MemoryDialog;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class SystemGuideDialog extends MemoryDialog implements View.OnClickListener {


    /**
     * Set in the static block at the end of the class, before any instance exists, and passed to
     * the click-tracking aspect.
     */
    private static final JoinPoint.StaticPart onClickJoinPoint;

    public static SystemGuideDialog create(Activity activity) {
        SystemGuideDialog dialog = new SystemGuideDialog(activity);
        return dialog;
    }

    private Activity activity;
    /**
     * Stores the activity so onClick can pass it to PermissionUtil.openAppSettings.
     */
    private SystemGuideDialog(Activity context) {
        super(context, R.style.christmasResultDialog);
        this.activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_system_guide);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DimenUtils.dpToPx(303.0F);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        findViewById(R.id.btn_go).setOnClickListener(this);
        findViewById(R.id.close_btn).setOnClickListener(this);
        // Posted from onCreate, which a Dialog runs once, on its first show, so showing the same
        // dialog again does not post again.
        PostALGDataUtil.postData(1404);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(onClickJoinPoint, this, this, view);
        try {
            switch (view.getId()) {
                case R.id.close_btn:
                    dismiss();
                    break;
                case R.id.btn_go:
                    // Settings open only when the activity is alive; the dialog closes either way.
                    if (isActivityAlive(activity)) {
                        PermissionUtil.openAppSettings(activity);
                        PostALGDataUtil.postData(1405);
                    }
                    dismiss();
                    break;
                // Any other view also just closes the dialog.
                default:
                    dismiss();
                    break;
            }
        } finally {
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
        }
    }

    static {
        Factory factory = new Factory("SystemGuideDialog.java", SystemGuideDialog.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.letter.view.dialog.SystemGuideDialog", "android.view.View", "v", "", "void"), 54);
    }
}
