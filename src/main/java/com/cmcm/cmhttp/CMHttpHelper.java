package com.cmcm.cmhttp;

/**
 * Shortcuts for CMHttpClient's requests.
 */
public class CMHttpHelper {
    /** Sends a GET to url; false when it could not be sent. */
    public static boolean sendGetRequest(String url, CMHttpClient.CMHttpEventListener listener) {
        return CMHttpClient.getInstance().send(new CMHttpRequest(url, "GET"), listener);
    }
}
