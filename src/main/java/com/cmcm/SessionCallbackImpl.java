/*
 * Adapts the account session callback to app utilities. Identity, session results and clearing go
 * to SessionUtil, the key is the anti-fraud device id, and HTTP results are recorded per URL with
 * HostCheckBridge.
 */
package com.cmcm;

import com.cleanmaster.sdk.cmloginsdkjar.HostCheckBridge;
import com.cmcm.live.utils.Commons;
import com.cmcm.user.account.ISessionCallback;

import java.net.MalformedURLException;
import java.net.URL;

public class SessionCallbackImpl implements ISessionCallback {

    @Override
    public final String getUserId() {
        return SessionUtil.getUserId();
    }

    @Override
    public final boolean onSessionResult(String uid, int retcode, String msg) {
        return SessionUtil.onSessionResult(uid, retcode, msg);
    }

    @Override
    public final String getSessionKey() {
        return Commons.getAntiFraudDeviceId();
    }

    @Override
    public final void updateSession(String url, boolean success) {
        try {
            // A malformed URL is only printed; no result is recorded and nothing is thrown to the
            // caller.
            HostCheckBridge.getInstance().markHttpResult(new URL(url), success);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void clearSession() {
        SessionUtil.clearSession();
    }
}
