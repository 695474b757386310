package com.cmcm.user.login.model;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;

/**
 * Keeps the server's answer to the login check made at start: the login channels to show, the
 * user agreement's version and link, and the extra data the web pages ask for.
 */
public class LoginCheckHelper {
    private static final LoginCheckHelper INSTANCE = new LoginCheckHelper();

    /** The last answer, or null before one came. */
    public volatile CheckLoginStatusMessage.Result checkResult;

    public static LoginCheckHelper getInstance() {
        return INSTANCE;
    }

    /** Asks the server for the login check; a failed request keeps the last answer. */
    public final void requestLoginKey() {
        HttpManager.getInstance().sendRequest(new CheckLoginStatusMessage(new AsyncActionCallback() {
            @Override
            public void onResult(int result, Object obj) {
                if (result == 1 && obj instanceof CheckLoginStatusMessage.Result) {
                    setResult((CheckLoginStatusMessage.Result) obj);
                }
            }
        }));
    }

    final void setResult(CheckLoginStatusMessage.Result result) {
        checkResult = result;
    }

    /** Forgets the answer, so a new login asks again. */
    public final void clear() {
        setResult(null);
    }

    /** The agreement version the user has to accept; 0 before an answer. */
    public final int getPolicyVersion() {
        CheckLoginStatusMessage.Result result = checkResult;
        return result == null ? 0 : result.agreement;
    }

    public final String getPolicyUrl() {
        CheckLoginStatusMessage.Result result = checkResult;
        return result == null ? "" : result.agreementLink;
    }
}
