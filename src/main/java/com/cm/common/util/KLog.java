package com.cm.common.util;

import com.ralviria.recordlib.service.util.LogHelper;

/**
 * Error lines of the shared code: to the app's log file at once.
 */
public class KLog {
    public static void error(String tag, String msg) {
        LogHelper.x(tag, msg);
    }
}
