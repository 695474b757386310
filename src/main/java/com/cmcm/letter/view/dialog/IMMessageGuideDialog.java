/*
 * Guide dialog about IM notifications. onCreate sets the layout and a 303dp window width, wires
 * the go and close buttons, and reports event 1402. The go button checks the stored flag
 * "notifi_manager_sp_notifi_is_opened", and only when that flag is false does it ask the system
 * whether notifications are enabled. If they are, it stores the flag as opened, syncs the setting
 * for the current account and reports event 1403. Every click path ends by dismissing the dialog.
 */
package com.cmcm.letter.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.NotificationManagerCompat;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cm.util.PostALGDataUtil;
import com.cmcm.live.R;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.notification.NotifiManagerUtils;
import com.cmcm.user.account.AccountManager;
import com.keniu.security.util.MemoryDialog;

public class IMMessageGuideDialog extends MemoryDialog implements View.OnClickListener {


    /**
     * The only way to build one, since the constructor is private.
     */
    public static IMMessageGuideDialog newInstance(Activity activity) {
        IMMessageGuideDialog feedDialog = new IMMessageGuideDialog(activity);
        return feedDialog;
    }

    /**
     * Kept so the click handler can check the notification setting against this activity.
     */
    private Activity activity;

    private IMMessageGuideDialog(Activity activity) {
        super(activity, R.style.christmasResultDialog);
        this.activity = activity;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设置布局
        setContentView(R.layout.dialog_im_guide);

        Window window = getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.width = DimenUtils.dpToPx(303.0F);
        // Width is fixed in dp and height follows the layout's content.
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attr);

        //监听点击事件
        findViewById(R.id.btn_go).setOnClickListener(this);
        findViewById(R.id.close_btn).setOnClickListener(this);


        // 打点
        PostALGDataUtil.report(1402);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_go) {
            // The default of true means a missing key counts as already opened, and the system
            // check is skipped.
            boolean enable = ServiceConfigManager.getInstance(ApplicationDelegate.getAppContext()).getBoolean("notifi_manager_sp_notifi_is_opened", true);
            if(enable == false){
                boolean isOpen = isNotificationEnabled(activity);
                // When notifications are still off, nothing is stored or synced and the dialog
                // just closes.
                if(isOpen){
                    ServiceConfigManager.getInstance(ApplicationDelegate.getAppContext()).setNotifiOpened(true);
                    // Passes the current account id with 1 and two nulls.
                    NotifiManagerUtils.syncNotifiSetting(AccountManager.getInstance().getAccountId(), 1,null,null);
                    // 打点
                    PostALGDataUtil.report(1403);
                }
                this.dismiss();
            }else{
                this.dismiss();
            }
        } else if (viewId == R.id.close_btn) {
            this.dismiss();
        } else {
            this.dismiss();
        }
    }

    /** Whether the system lets this app post notifications. */
    private static boolean isNotificationEnabled(Activity activity) {
        // Reports whether this app's notifications are allowed at system level, for the activity's
        // context.
        return NotificationManagerCompat.from(activity).areNotificationsEnabled();
    }
}
