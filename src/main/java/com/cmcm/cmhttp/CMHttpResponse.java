package com.cmcm.cmhttp;

/**
 * The answer to a CMHttpRequest: errorCode 0 when the exchange took place (then statusCode and
 * the body are the server's), ERROR_IO when it could not.
 */
public class CMHttpResponse {
    public static final int ERROR_IO = -1;

    public int errorCode;
    public int statusCode;
    private String body;

    public CMHttpResponse(int errorCode, int statusCode, String body) {
        this.errorCode = errorCode;
        this.statusCode = statusCode;
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
