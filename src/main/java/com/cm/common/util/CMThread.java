package com.cm.common.util;

import android.os.Process;

/**
 * A named thread whose Android priority (Process.THREAD_PRIORITY_*) is set when it starts
 * running.
 */
public class CMThread extends Thread {
    private volatile int threadPriority = Process.THREAD_PRIORITY_DEFAULT;

    public CMThread(Runnable runnable, String name) {
        super(runnable, name);
    }

    public void setThreadPriority(int priority) {
        this.threadPriority = priority;
    }

    @Override
    public void run() {
        Process.setThreadPriority(threadPriority);
        super.run();
    }
}
