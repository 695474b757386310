package com.cm.common.util;

import android.os.HandlerThread;
import android.os.Process;

/**
 * A named worker thread with a looper; a priority level of 0 is the default priority, 1
 * background, 2 the lowest.
 */
public class CMHandlerThread extends HandlerThread {

    public CMHandlerThread(String name) {
        super(name);
    }

    public CMHandlerThread(String name, byte level) {
        super(name, level == 1 ? Process.THREAD_PRIORITY_BACKGROUND
                : level == 2 ? Process.THREAD_PRIORITY_LOWEST : Process.THREAD_PRIORITY_DEFAULT);
    }

    public CMHandlerThread(String name, int priority) {
        super(name, priority);
    }
}
