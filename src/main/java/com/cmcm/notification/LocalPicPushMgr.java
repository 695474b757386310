package com.cmcm.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cms_cloud_config.CloudConfigExtra;

/**
 * The local picture push: after the first login the app schedules, once, a notification of its own
 * (key type 6) whose texts, pictures and link come from the cloud config's "local_pic_push" section;
 * with no title configured nothing is shown. A tap on it opens the link in the web page, or the app.
 */
public class LocalPicPushMgr {
    private static final String SECTION = "local_pic_push";
    private static final String KEY_SCHEDULED = "local_pic_push_scheduled";
    private static final int NOTIFICATION_ID = 0x10c0;
    private static final LocalPicPushMgr INSTANCE = new LocalPicPushMgr();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private LocalPicPushMgr() {
    }

    public static LocalPicPushMgr getInstance() {
        return INSTANCE;
    }

    public static boolean isPushScheduled() {
        return ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).getBoolean(KEY_SCHEDULED, false);
    }

    /** Marks the push as scheduled and shows it after the configured delay (minutes, 60 by default). */
    public static void schedulePush() {
        ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).setBoolean(KEY_SCHEDULED, true);
        int delayMin = CloudConfigExtra.getIntValue(SECTION, "delay_min", 60);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showPush();
            }
        }, Math.max(0, delayMin) * 60_000L);
    }

    /** Shows the configured push in its style: 1 plain, 2 big picture, 3 big picture with text. */
    static boolean showPush() {
        NotificationCommon.NotifyCommonParam params = new NotificationCommon.NotifyCommonParam();
        params.title = CloudConfigExtra.getStringValue(SECTION, "title", "");
        if (TextUtils.isEmpty(params.title)) {
            return false;
        }
        params.content = CloudConfigExtra.getStringValue(SECTION, "content", "");
        params.collapseImgUrl = CloudConfigExtra.getStringValue(SECTION, "collapse_img", "");
        params.expandImgUrl = CloudConfigExtra.getStringValue(SECTION, "expand_img", "");
        params.notificationId = NOTIFICATION_ID;
        int style = CloudConfigExtra.getIntValue(SECTION, "style", 1);
        if (style == 2 && !TextUtils.isEmpty(params.collapseImgUrl) && !TextUtils.isEmpty(params.expandImgUrl)) {
            NotificationCommon.showBigPicNotification(params);
        } else if (style == 3 && !TextUtils.isEmpty(params.expandImgUrl)) {
            NotificationCommon.showBigPicTextNotification(params);
        } else {
            NotificationCommon.showPlainNotification(params);
        }
        report(1);
        return true;
    }

    public void handleClick() {
        Context context = BloodEyeApplication.getInstance();
        String url = CloudConfigExtra.getStringValue(SECTION, "url", "");
        Intent intent;
        if (!TextUtils.isEmpty(url)) {
            intent = new Intent(context, ActivityAct.class);
            intent.putExtra("url", url);
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        report(2);
    }

    /** The push shown (1) or clicked (2). */
    private static void report(int action) {
        new BaseTracerImpl("kewl_local_pic_push").putInt("action", action).report();
    }
}
