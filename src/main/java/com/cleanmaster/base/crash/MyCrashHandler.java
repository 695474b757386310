package com.cleanmaster.base.crash;

import android.content.Context;

import com.cleanmaster.base.crash.util.system.ConflictCommons;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.CrashDependence;
import com.ralviria.recordlib.service.util.LogHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The app's crash handler: put in place of the default uncaught-exception handler by init, it
 * writes each crash to a log file in the crash folder, reports it (kewl_crash, sent at once, as
 * the process ends), and hands it on to the handler that was there before (exceptionHandler).
 * Caught exceptions that the code wants known are reported the same way without ending the process.
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "MyCrashHandler";
    private static final MyCrashHandler sInstance = new MyCrashHandler();
    private static CrashDependence sDependence;

    /** The handler a crash is handed on to once recorded. */
    public Thread.UncaughtExceptionHandler exceptionHandler;
    private String productId = "";
    private long startTime;
    private boolean installed;

    public static MyCrashHandler getInstance() {
        return sInstance;
    }

    public static void setDependence(CrashDependence dependence) {
        sDependence = dependence;
    }

    public synchronized void init(Context context, String productId, long startTime) {
        this.productId = productId;
        this.startTime = startTime;
        if (sDependence == null && context != null) {
            sDependence = new CrashDependence(context);
        }
        if (!installed) {
            if (exceptionHandler == null) {
                exceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
            }
            Thread.setDefaultUncaughtExceptionHandler(this);
            installed = true;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            record(throwable, true);
            // The process ends once the crash is handed on: the waiting report rows, this crash's
            // with them, go out now (on the background thread), not in a later batch.
            ApplicationDelegate.getTracer().flush();
        } catch (Throwable ignored) {
            // A failure to record must not hide the crash itself.
        }
        if (exceptionHandler != null && exceptionHandler != this) {
            exceptionHandler.uncaughtException(thread, throwable);
        }
    }

    public void reportException(Exception e) {
        reportThrowable(e);
    }

    public void reportThrowable(Throwable throwable) {
        if (throwable != null) {
            record(throwable, false);
        }
    }

    /** The crash log files written so far. */
    public File[] getCrashLogs() {
        if (sDependence == null) {
            return new File[0];
        }
        File[] files = sDependence.getCrashDir().listFiles();
        return files == null ? new File[0] : files;
    }

    private void record(Throwable throwable, boolean crash) {
        StringWriter sw = new StringWriter();
        throwable.printStackTrace(new PrintWriter(sw));
        String stack = sw.toString();
        long now = System.currentTimeMillis();
        boolean duringBoot = sDependence != null && !sDependence.coldBootDone;
        LogHelper.d(TAG, (crash ? "crash" : "exception") + ": " + stack);
        if (crash && sDependence != null) {
            File log = new File(sDependence.getCrashDir(), "crash_" + now + ".txt");
            try (FileWriter w = new FileWriter(log)) {
                w.write("product=" + ConflictCommons.getProductId() + "/" + productId + "\n");
                w.write("uptime=" + (now - startTime) + "\n");
                w.write("boot=" + (duringBoot ? 1 : 0) + "\n");
                w.write(stack);
            } catch (IOException e) {
                LogHelper.d(TAG, "crash log not written: " + e);
            }
        }
        new BaseTracerImpl("kewl_crash").put("crash", crash ? 1 : 0).put("boot", duringBoot ? 1 : 0)
                .put("uptime", now - startTime).put("name", throwable.getClass().getName())
                .put("msg", String.valueOf(throwable.getMessage())).report();
    }
}
