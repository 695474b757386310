package com.cmcm.log;

import com.ralviria.recordlib.service.util.LogHelper;

/**
 * Writes out the app's buffered log lines, so that a log file read next holds them all.
 */
public class LogUploadUtils {
    public static final LogUploadUtils instance = new LogUploadUtils();

    public void flush() {
        LogHelper.getInstance().flush();
    }
}
