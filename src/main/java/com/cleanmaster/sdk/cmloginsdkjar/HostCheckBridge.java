package com.cleanmaster.sdk.cmloginsdkjar;

import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app tells the login SDK which hosts answered its requests; the SDK keeps the last result of
 * each host.
 */
public class HostCheckBridge {
    private static final HostCheckBridge sInstance = new HostCheckBridge();
    private final ConcurrentHashMap<String, Boolean> results = new ConcurrentHashMap<>();

    public static HostCheckBridge getInstance() {
        return sInstance;
    }

    public void markHttpResult(URL url, boolean success) {
        if (url != null && url.getHost() != null) {
            results.put(url.getHost(), success);
        }
    }

    /** Whether the host's last request succeeded; true when none was made. */
    public boolean isReachable(String host) {
        Boolean ok = results.get(host);
        return ok == null || ok;
    }
}
