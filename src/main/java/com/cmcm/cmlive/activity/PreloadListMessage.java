/*
 * Builds an HTTP GET request to the API host's "/material/getAllList" with one "uid" parameter,
 * signed, batchable and without a callback.
 */
package com.cmcm.cmlive.activity;

import android.text.TextUtils;

import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.HashMap;
import java.util.Map;

public class PreloadListMessage extends SessionManager.BaseSessionHttpMsg2 {
    private String uid;

    public PreloadListMessage(String uid) {
        super(false);
        this.uid = uid;
        setCallback(null);
        addSignature();
        setCanBatch(true);
        build();
    }

    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/material/getAllList";
    }

    public Map<String, String> getGetTextParam() {
        HashMap hashMap = new HashMap();
        hashMap.put("uid", this.uid);
        return hashMap;
    }

    public String getPostTextParam() {
        return null;
    }

    public int onRawResultContent(String str) {
        // Any non-empty response body counts as success (1), and an empty or null body as failure
        // (2).
        return TextUtils.isEmpty(str) ? 2 : 1;
    }
}
