package com.cm.crash;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers of the crash and log code.
 */
public class IOUtils {
    /**
     * Closes c, ignoring a null and any error of the close.
     */
    public static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
