package com.cm.network.dns;

import android.net.Uri;
import android.text.TextUtils;

import com.cm.common.util.BackgroundThread;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * The addresses of the stream hosts, resolved ahead of a live (resolve) so that the reports can
 * name the server a stream went to (lookup) without waiting on DNS. An entry lasts TTL_MILLIS.
 */
public class LiveDnsCache {
    static final long TTL_MILLIS = 10 * 60 * 1000;
    private static final LiveDnsCache sInstance = new LiveDnsCache();

    private final Map<String, String> addresses = new HashMap<>();
    private final Map<String, Long> times = new HashMap<>();

    public static LiveDnsCache getInstance() {
        return sInstance;
    }

    /** The cached address of the host, or "" when it has none (or it is too old). */
    public synchronized String lookup(String host) {
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        Long time = times.get(host);
        if (time == null || System.currentTimeMillis() - time > TTL_MILLIS) {
            return "";
        }
        String ip = addresses.get(host);
        return ip == null ? "" : ip;
    }

    /** Resolves the url's host, in the background when asked, and caches its address. */
    public void resolve(Uri uri, boolean background) {
        final String host = uri == null ? null : uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return;
        }
        Runnable job = new Runnable() {
            @Override
            public void run() {
                try {
                    String ip = InetAddress.getByName(host).getHostAddress();
                    synchronized (LiveDnsCache.this) {
                        addresses.put(host, ip);
                        times.put(host, System.currentTimeMillis());
                    }
                } catch (Exception e) {
                    // An unknown host keeps no entry; lookup answers "".
                }
            }
        };
        if (background) {
            BackgroundThread.post(job);
        } else {
            job.run();
        }
    }
}
