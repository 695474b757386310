package com.cleanmaster.sdk.cmloginsdkjar;

/**
 * A login call that got no answer from the account server: the code says why (the HTTP status,
 * or NETWORK_ERROR when the server could not be reached or answered no JSON).
 */
public class CmLoginSdkException extends Exception {
    public static final int NETWORK_ERROR = 12001;
    public static final int BAD_REPLY = 12002;

    private final int ret;

    public CmLoginSdkException(int ret, String message) {
        super(message);
        this.ret = ret;
    }

    public CmLoginSdkException(int ret, Throwable cause) {
        super(cause);
        this.ret = ret;
    }

    public int getExceptionRet() {
        return ret;
    }
}
