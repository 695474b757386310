package com.cmcm.user;

import android.app.Activity;
import android.view.View;

import android.widget.TextView;
import com.cmcm.util.PermissionUtil;

/**
 * The buttons of the notification prompt: OK (the text button) opens the app's settings, where notifications are
 * turned on; close counts one more close.
 */
public class PushTipManagerClickListener implements View.OnClickListener {
    private final PushTipManager manager;
    private final Activity activity;

    public PushTipManagerClickListener(PushTipManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof TextView) {
            PushTipManager.traceNoticePop(manager.kid, 2);
            if (activity != null && !activity.isFinishing()) {
                PermissionUtil.openAppSettings(activity);
            }
        } else {
            PushTipManager.traceNoticePop(manager.kid, 3);
            PushTipManager.addPushTipClose();
        }
    }
}
