/*
 * Writes billing-flow messages to the Android log under the tag GPBilling, at debug level for log,
 * info for info and report, and error for error. When a wrapper is set, it also passes each
 * message to the wrapper with its kind as a prefix, such as "[ERROR] ".
 */
package com.cmcm.gpbilling;

import android.util.Log;

/**
 * Google 支付流程的日志输出；安装了 wrapper 时，每条日志同时交给它写入应用日志。
 */
public final class GPBillingLogger {

    private static final String TAG = "GPBilling";

    /**
     * 日志转写接口。
     */
    public interface GPBillingLoggerWrapper {
        void log(String content);
    }

    public static GPBillingLoggerWrapper wrapper;

    private GPBillingLogger() {
    }

    public static void log(String content) {
        Log.d(TAG, String.valueOf(content));
        write("[LOG] " + content);
    }

    public static void info(String content) {
        Log.i(TAG, String.valueOf(content));
        write("[INFO] " + content);
    }

    public static void error(String content) {
        Log.e(TAG, String.valueOf(content));
        write("[ERROR] " + content);
    }

    public static void report(String content) {
        Log.i(TAG, String.valueOf(content));
        write("[REPORT] " + content);
    }

    private static void write(String content) {
        // The field is read once, so the null check and the call use the same wrapper even if it
        // is swapped in the meantime.
        GPBillingLoggerWrapper current = wrapper;
        if (null != current) {
            current.log(content);
        }
    }
}
