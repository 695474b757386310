package com.cmcm.cmhttp;

/**
 * One request of CMHttpClient: its url and method.
 */
public class CMHttpRequest {
    public final String url;
    public final String method;

    public CMHttpRequest(String url, String method) {
        this.url = url;
        this.method = method;
    }
}
