package com.cmcm.log;

import com.cm.common.util.BackgroundThread;
import com.cm.crash.LogFlushTask;
import com.cm.crash.RecordLogUploader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Sends the app's recent logs (with the IM, crash and streaming logs) to the log server, one
 * upload at a time: a request while one runs is dropped.
 */
public class LogUploadManager {
    public static final LogUploadManager instance = new LogUploadManager();
    public static final LogUploadManager INSTANCE = instance;
    /** Logs older than this are not sent. */
    static final long MAX_AGE_MILLIS = 3L * 24 * 60 * 60 * 1000;

    /** Starts an upload; false when one is already running. */
    public static boolean upload() {
        RecordLogUploader uploader = RecordLogUploader.getInstance();
        synchronized (uploader.uploadLock) {
            if (uploader.uploading) {
                return false;
            }
            uploader.uploading = Boolean.TRUE;
        }
        String suffix = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        BackgroundThread.post(new LogFlushTask(uploader, MAX_AGE_MILLIS, true, suffix));
        return true;
    }

    public static boolean uploadLogs() {
        return upload();
    }

    public static boolean uploadLog() {
        return upload();
    }
}
