package com.cm.common.http;

/**
 * A reply whose status code is an error: the code is kept for the reports.
 */
public class RespErrCodeException extends Exception {
    public int errCode;

    public RespErrCodeException(int errCode, String message) {
        super("response code " + errCode + (message == null || message.isEmpty() ? "" : ": " + message));
        this.errCode = errCode;
    }
}
