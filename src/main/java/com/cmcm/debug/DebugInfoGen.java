package com.cmcm.debug;

import android.content.Context;
import android.os.Build;

import com.cm.common.runtime.ApplicationDelegate;
import com.ralviria.recordlib.service.util.LogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The debug file sent with a feedback mail: the device and the app's version, then today's log.
 * generate writes it ("debug_info.log" in the cache folder); getLogPath names it, empty when it
 * could not be written.
 */
public class DebugInfoGen {
    private static String sLogPath = "";

    public static synchronized void generate() {
        Context context = ApplicationDelegate.getContext();
        if (context == null) {
            sLogPath = "";
            return;
        }
        // x writes the log buffer out to its file
        LogHelper.x("DebugInfoGen", "generate");
        File out = new File(context.getCacheDir(), "debug_info.log");
        try (OutputStream os = new FileOutputStream(out)) {
            String header = "device: " + Build.MANUFACTURER + " " + Build.MODEL + ", android " + Build.VERSION.RELEASE
                    + " (" + Build.VERSION.SDK_INT + ")\napp: " + context.getPackageName() + "\n\n";
            os.write(header.getBytes(StandardCharsets.UTF_8));
            File log = new File(LogHelper.getLogFileTempPath());
            if (log.isFile()) {
                try (InputStream in = new FileInputStream(log)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        os.write(buf, 0, n);
                    }
                }
            }
            sLogPath = out.getAbsolutePath();
        } catch (IOException e) {
            sLogPath = "";
        }
    }

    public static synchronized String getLogPath() {
        return sLogPath;
    }
}
