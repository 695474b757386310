package com.torrovex.push.common.utils;

import android.app.ActivityManager;

public final class CommonPushUtil {
    private CommonPushUtil() {
    }

    /** 1 when a push arrives while the app is in front, else 0. */
    public static int getInAppState() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ? 1 : 0;
    }
}
