package com.cmcm.test;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;

/**
 * The debug settings' switch of the chat room test case, kept in the settings.
 */
public class ChatroomTestCase {
    private static final String KEY = "chatroom_test_case";

    public static boolean isEnabled() {
        return ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getBoolean(KEY, false);
    }

    public static void setEnabled(boolean enabled) {
        ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).putBoolean(KEY, enabled);
    }
}
