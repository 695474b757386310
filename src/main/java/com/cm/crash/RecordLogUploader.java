package com.cm.crash;

import android.text.TextUtils;

import com.cmcm.cmim.CMIMSDK;
import com.ralviria.recordlib.service.util.LogHelper;

import java.io.File;

/**
 * Process-wide singleton holding the user id and upload state. uploading should only be read or
 * written while holding uploadLock.
 */
public class RecordLogUploader {
    private static RecordLogUploader instance = new RecordLogUploader();
    public String userId;
    public Boolean uploading = Boolean.valueOf(false);
    public Object uploadLock = new Object();

    private RecordLogUploader() {

    }

    public static RecordLogUploader getInstance() {
        return instance;
    }

    ImLogCallback logCallback = new ImLogCallback() {
        // An empty log path is logged and no log file is returned.
        public final File getLogFile() {
            CMIMSDK.getInstance();
            String logPath = CMIMSDK.getLogPath();
            if (TextUtils.isEmpty(logPath))
            {
                LogHelper.d("CMIM","cmim log path null");
                return null;
            }
            File file = new File(logPath);
            return file;
        }
    };


    /**
     * Sends the logs of a broadcast that ended (called off the main thread, with uploading set):
     * the logs of the live's length, with the IM logs when it held a call, in a zip named after
     * the live. uploading is cleared when it ends.
     */
    public void uploadDumpLog(long liveMillis, boolean vcall, String liveId) {
        String suffix = (TextUtils.isEmpty(liveId) ? "live" : liveId) + "_" + Math.max(0L, liveMillis / 1000L);
        new LogFlushTask(this, Math.max(0L, liveMillis), vcall, suffix).run();
    }

    public interface ImLogCallback {
        File getLogFile();
    }
}
