package com.cm.crash;

import com.ralviria.recordlib.service.util.LogHelper;

/**
 * The log points of the log upload: each logs where it was reached.
 */
public class NewsLog {
    public static void log() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        if (stack.length > 1) {
            LogHelper.d("NewsLog", stack[1].getMethodName() + ":" + stack[1].getLineNumber());
        }
    }
}
