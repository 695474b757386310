/*
 * Keeps the files whose last-modified time is within maxAgeMillis of now. Null entries and folders
 * are skipped, and a null array gives an empty one.
 */
package com.cm.crash;

import java.util.ArrayList;
import java.io.File;
import java.util.List;

/**
 * Keeps the log files written within the given age.
 */
public class LogFileFilter {
    public static File[] filter(File[] files, long maxAgeMillis) {
        List<File> kept = new ArrayList<>();
        long now = System.currentTimeMillis();
        if (files != null) {
            for (File f : files) {
                // The bound is inclusive: a file exactly maxAgeMillis old is kept.
                if (f != null && f.isFile() && now - f.lastModified() <= maxAgeMillis) {
                    kept.add(f);
                }
            }
        }
        return kept.toArray(new File[0]);
    }
}
