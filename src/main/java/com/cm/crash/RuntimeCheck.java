/*
 * Classifies the current process from its name into one of several flags and records the calling
 * thread as the UI thread, then offers checks against those records. detectProcess must run first:
 * until then every flag is false and uiThread is null, so ensureUiProcess and ensureUiThread throw
 * and the getters report false. assertMainThread instead compares Loopers and does not depend on
 * detectProcess.
 */
package com.cm.crash;

public class RuntimeCheck {
    /**
     * These markers are matched with contains, so each may appear anywhere in the process name.
     */
    public static String feedbackProcessSuffix = ":crash.feedback";
    public static String liveProcessName = "com.cmcm.live:QALSERVICE";
    public static String leakProcessSuffix = ":leak";
    public static String pushProcessSuffix = ":pushservice";
    private static Thread uiThread;
    private static boolean uiProcessFlag;
    private static boolean feedbackProcessFlag;
    private static boolean watchProcessFlag;
    private static boolean leakProcessFlag;
    private static boolean liveProcessFlag;
    private static boolean pushProcessFlag;
    public static String watchProcessSuffix = ":watch";

    /**
     * Flags are never cleared, so calling again with a different name can leave several set at
     * once.
     */
    public static void detectProcess(String processName) {
        uiThread = Thread.currentThread();
        // The first match wins in this order. For example, a name containing both ":watch" and
        // ":leak" sets only the watch flag, and a name matching none counts as the UI process.
        if (processName.contains(feedbackProcessSuffix)) {
            feedbackProcessFlag = true;
        } else if (processName.contains(liveProcessName)) {
            liveProcessFlag = true;
        } else if (processName.contains(watchProcessSuffix)) {
            watchProcessFlag = true;
        } else if (processName.contains(leakProcessSuffix)) {
            leakProcessFlag = true;
        } else if (processName.contains(pushProcessSuffix)) {
            pushProcessFlag = true;
        } else {
            uiProcessFlag = true;
        }
    }

    public static void ensureUiProcess() {
        if (!uiProcessFlag) {
            throw new RuntimeException("Must run in UI Process");
        }
    }

    /** Throws unless called on the main thread. */
    public static void assertMainThread() {
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            throw new IllegalStateException("Must run on the main thread");
        }
    }

    public static void ensureUiThread() {
        if (Thread.currentThread() != uiThread) {
            throw new RuntimeException("Must run in UI Thread");
        }
    }

    public static boolean isWatchProcess() {
        return watchProcessFlag;
    }

    public static boolean isFeedbackProcess() {
        return feedbackProcessFlag;
    }

    public static boolean isUiProcess() {
        return uiProcessFlag;
    }

    public static boolean isLiveServiceProcess() {
        return liveProcessFlag;
    }

    public static boolean isUiThread() {
        return Thread.currentThread() == uiThread;
    }
}
