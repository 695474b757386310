/*
 * Keeps one lazily created instance, built on the application context, that holds a private
 * preferences file named "test_count". setCountClosed writes the flag with apply, so the write is
 * queued rather than done before the call returns.
 */
package com.cmcm.user.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.cm.common.runtime.ApplicationDelegate;

/**
 * The test switch that turns off the counting of network requests, kept in its own settings.
 */
public class TestCountManager {
    /**
     * The key under which setCountClosed stores the flag.
     */
    static final String KEY_COUNT_CLOSED = "Test_Count_close";
    private static TestCountManager instance;

    public final SharedPreferences config;

    private TestCountManager(Context context) {
        config = context.getSharedPreferences("test_count", Context.MODE_PRIVATE);
    }

    /**
     * synchronized ensures that threads racing on the first call still create only one instance.
     */
    public static synchronized TestCountManager getInstance() {
        if (instance == null) {
            instance = new TestCountManager(ApplicationDelegate.getContext());
        }
        return instance;
    }

    public final void setCountClosed(boolean closed) {
        config.edit().putBoolean(KEY_COUNT_CLOSED, closed).apply();
    }
}
