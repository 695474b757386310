package com.cleanmaster.sdk.cmloginsdkjar;

import java.util.UUID;

/**
 * The login SDK's trace id: one per run of the app, sent with the login requests.
 */
public class LoginSDKHelper {
    private static final LoginSDKHelper sInstance = new LoginSDKHelper();
    private final String traceId = UUID.randomUUID().toString();

    public static LoginSDKHelper getInstance() {
        return sInstance;
    }

    public String getTraceId() {
        return traceId;
    }
}
