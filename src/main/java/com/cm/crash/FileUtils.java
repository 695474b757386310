package com.cm.crash;

import java.io.File;

/**
 * Path helpers of the crash and log code.
 */
public class FileUtils {
    /**
     * path with exactly one separator at its end.
     */
    public static String appendSeparator(String path) {
        if (path == null) {
            return File.separator;
        }
        return path.endsWith(File.separator) ? path : path + File.separator;
    }
}
