/*
 * Reports this process's memory use by asking ActivityManager for the memory info of its own pid.
 */
package com.cmcm.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.cm.common.runtime.ApplicationDelegate;

public class MemoryUtil {

    /** The memory this process uses, in kilobytes (its total PSS). */
    public static int getUsedMemory() {
        return getTotalMemoryPss();
    }

    public static int getTotalMemoryPss() {
        ActivityManager am = (ActivityManager) ApplicationDelegate.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // Stays 0 when the service or the memory info is unavailable.
        int pss = 0;
        if (am != null) {
            Debug.MemoryInfo[] minfo = am.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
            if (minfo != null && minfo.length > 0) {
                pss = minfo[0].getTotalPss();
            }
        }
        return pss;
    }
}
