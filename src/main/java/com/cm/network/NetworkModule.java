package com.cm.network;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;

/**
 * The network settings of the test page: whether HTTPS traffic may be captured for debugging
 * ("https_pack_capture", which the test page writes; read at start).
 */
public class NetworkModule {
    public static boolean isHttpsCaptureEnabled() {
        return ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getBoolean("https_pack_capture", false);
    }
}
