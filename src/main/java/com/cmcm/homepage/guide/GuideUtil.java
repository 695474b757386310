/*
 * Holds a log tag, a static guide version that starts at 1, and a download listener type.
 */
package com.cmcm.homepage.guide;

public class GuideUtil {
    private static final String TAG = "com.cmcm.homepage.guide.GuideUtil";
    private static int sGuideVersion = 1;

    public interface OnDownloadListener {
    }
}
