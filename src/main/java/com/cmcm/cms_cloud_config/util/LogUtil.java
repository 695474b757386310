package com.cmcm.cms_cloud_config.util;

import com.cmcm.cms_cloud_config.base.BaseLog;
import com.ralviria.recordlib.service.util.LogHelper;

/**
 * The cloud config's log: to the app's log, and to the BaseLog the app set.
 */
public class LogUtil {
    private static volatile BaseLog sLog;

    /** Sets where the lines go; in the process that loads from the net only (delayTaskMode). */
    public static void dispatch(boolean delayTaskMode, BaseLog log) {
        if (delayTaskMode) {
            sLog = log;
        }
    }

    public static void log(String msg) {
        LogHelper.d("CloudConfig", msg);
        BaseLog log = sLog;
        if (log != null) {
            log.log(msg);
        }
    }
}
