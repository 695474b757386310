/*
 * A Runnable carrying a priority. compareTo orders higher priorities first: priority 5 compared
 * with 1 returns -1, so 5 sorts ahead.
 */
package com.cm.common.download;

import androidx.annotation.NonNull;

public abstract class DownloadRunnable implements Comparable, Runnable {
    private int priority = 0;
    @Override
    public int compareTo(@NonNull Object another) {
        DownloadRunnable another1 = (DownloadRunnable)another;
        if(priority == another1.priority){
            return 0;
        }
        return priority < another1.priority ? 1 : -1;
    }

    public DownloadRunnable(int priority) {
        this.priority = priority;
    }
}
