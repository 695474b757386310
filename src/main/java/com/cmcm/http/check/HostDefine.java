package com.cmcm.http.check;

import android.text.TextUtils;

import com.cm.common.runtime.ApplicationDelegate;

/**
 * Where the app's requests go. The server is a setting: the "api_host" entry of HostPreference,
 * else the system property "live.host", else this machine (http://127.0.0.1:8080). Every url the
 * code builds with a placeholder host passes through resolveHost, which puts the configured
 * server in its place and keeps the path and query.
 */
public class HostDefine {
    public static final String PROPERTY_HOST = "live.host";
    public static final String DEFAULT_HOST = "http://127.0.0.1:8080";

    private static volatile String sHost;

    /**
     * The configured server, as scheme://host[:port], without a trailing slash.
     */
    public static String getHost() {
        String host = sHost;
        if (host == null) {
            try {
                if (ApplicationDelegate.getContext() != null) {
                    host = HostPreference.getPreferences().getString(HostPreference.KEY_HOST, null);
                }
            } catch (RuntimeException e) {
                host = null;
            }
            if (TextUtils.isEmpty(host)) {
                host = System.getProperty(PROPERTY_HOST, DEFAULT_HOST);
            }
            host = trim(host);
            sHost = host;
        }
        return host;
    }

    /**
     * Points the app at another server and keeps that in the settings.
     */
    public static void setHost(String host) {
        sHost = trim(host);
        if (ApplicationDelegate.getContext() != null) {
            HostPreference.getPreferences().edit().putString(HostPreference.KEY_HOST, sHost).apply();
        }
    }

    public static String getLiveHost() {
        return getHost();
    }

    public static String getGoogleFpHost() {
        return getHost();
    }

    /**
     * Puts the configured server in place of the scheme, host and port of url.
     */
    public static String resolveHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String host = getHost();
        if (url.startsWith(host)) {
            return url;
        }
        int start = url.indexOf("://");
        if (start < 0) {
            return url.startsWith("/") ? host + url : url;
        }
        int end = url.indexOf('/', start + 3);
        return end < 0 ? host : host + url.substring(end);
    }

    public static String replaceHost(String url) {
        return resolveHost(url);
    }

    private static String trim(String host) {
        if (host == null) {
            return DEFAULT_HOST;
        }
        host = host.trim();
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host;
    }
}
