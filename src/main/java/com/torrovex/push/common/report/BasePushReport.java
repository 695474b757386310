package com.torrovex.push.common.report;

import com.torrovex.push.common.bean.PushMessage;

/**
 * What a push channel reports to the push server: its token (why it changed) and what became of
 * a push (action: 1 arrived, 2 shown, 3 opened ...).
 */
public abstract class BasePushReport {
    public abstract void reportRegId(String token, int reason);

    public abstract void reportAction(int action, PushMessage message, int from, String platform);

    /** The signed-in (1) or signed-out (2) account the token belongs to. */
    public abstract void reportSsoTokenAndOpenId(int reportType, String openId, String ssoToken, String accessToken);
}
