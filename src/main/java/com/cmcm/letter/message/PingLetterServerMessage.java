/*
 * Sends a ping with no parameters to the URL given to the constructor and ignores the reply body.
 * The three static URLs are built once, at class load, from the API host or from a host resolved
 * by HostDefine. The constructor assigns baseUrl before build(), so getBaseUrl returns the given
 * URL. onRawResultContent always returns 0.
 */
package com.cmcm.letter.message;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.http.check.HostDefine;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.Map;

public class PingLetterServerMessage extends SessionManager.BaseSessionHttpMsg2 {

    public static final String serverPingUrl = ServerAddressUtils.getApiHost() + "/ping";
    public static final String pingIndexUrl = HostDefine.resolveHost(
            "https://live.app.example") + "/ping/index";
    public static final String fallbackPingIndexUrl = HostDefine.resolveHost(
            "https://live.app.example") + "/ping/index";

    private String baseUrl;

    public PingLetterServerMessage(String url) {
        super(false);
        setCallback(new AsyncActionCallback() {
            @Override
            public void onResult(final int result, Object obj) {
                StringBuilder buf = new StringBuilder();
                buf.append(baseUrl)
                        .append(" Result：").append(result);
            }
        });
        baseUrl = url;
        build();
    }

    @Override
    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public int onRawResultContent(String resultSrc) {
        return 0;
    }
}
