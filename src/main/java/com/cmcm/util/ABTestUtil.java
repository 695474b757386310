package com.cmcm.util;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;

import java.util.Random;

/**
 * The A/B test group of this install: drawn once at random (half and half) and kept in the
 * settings, so the user stays in it.
 */
public class ABTestUtil {
    private static final String KEY = "ab_test_group";

    public static synchronized boolean isTestGroup() {
        ServiceConfigManager config = ServiceConfigManager.getInstance(ApplicationDelegate.getContext());
        int group = config.getInt(KEY, -1);
        if (group < 0) {
            group = new Random().nextInt(2);
            config.putInt(KEY, group);
        }
        return group == 1;
    }
}
