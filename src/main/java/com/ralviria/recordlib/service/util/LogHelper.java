package com.ralviria.recordlib.service.util;

import android.content.Context;
import android.util.Log;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.LogFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log: each line goes to logcat and into a buffer that flush() appends to the day's
 * UIPro_yyyyMMdd.xlog file in the "logs" folder, where the log upload picks it up.
 */
public class LogHelper {
    private static final int MAX_BUFFER = 64 * 1024;
    private static final LogHelper sInstance = new LogHelper();

    /** When the current broadcast started, 0 when none. */
    public long startUplive = 0L;

    private final StringBuilder mBuffer = new StringBuilder();
    private final SimpleDateFormat mTimeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

    public static LogHelper getInstance() {
        return sInstance;
    }

    public static void d(String tag, String msg) {
        Log.d(String.valueOf(tag), String.valueOf(msg));
        sInstance.append("D", tag, msg);
    }

    /** A line that goes to the file at once, as x does. */
    public static void fd(String tag, String msg) {
        x(tag, msg);
    }

    /**
     * An important line: written to the file at once.
     */
    public static void x(String tag, String msg) {
        Log.i(String.valueOf(tag), String.valueOf(msg));
        sInstance.append("X", tag, msg);
        sInstance.flush();
    }

    /**
     * The file the current log is written to.
     */
    public static String getLogFileTempPath() {
        File dir = logDir();
        if (dir == null) {
            return "";
        }
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        return new File(dir, "UIPro_" + day + ".xlog").getAbsolutePath();
    }

    private static File logDir() {
        Context context = ApplicationDelegate.getContext();
        if (context == null) {
            return null;
        }
        File dir = LogFileUtils.getLogDir(context, "logs");
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private void append(String level, String tag, String msg) {
        boolean full;
        synchronized (mBuffer) {
            mBuffer.append(mTimeFormat.format(new Date())).append(' ').append(level).append('/')
                    .append(tag).append(": ").append(msg).append('\n');
            full = mBuffer.length() > MAX_BUFFER;
        }
        if (full) {
            flush();
        }
    }

    /**
     * Appends the buffered lines to the log file.
     */
    public void flush() {
        String text;
        synchronized (mBuffer) {
            if (mBuffer.length() == 0) {
                return;
            }
            text = mBuffer.toString();
            mBuffer.setLength(0);
        }
        String path = getLogFileTempPath();
        if (path.isEmpty()) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path, true);
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            Log.w("LogHelper", "cannot write " + path, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
