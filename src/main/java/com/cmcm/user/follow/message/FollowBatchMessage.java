package com.cmcm.user.follow.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.Map;

/**
 * The follow page's sections in one reply (the followed users' short videos, lives and topics, and
 * the recommended lives); the result is the reply's text, which the follow page parses.
 */
public class FollowBatchMessage extends SessionManager.BaseSessionHttpMsg2 {

    public FollowBatchMessage(AsyncActionCallback callback) {
        super(true);
        setCallback(callback);
        setCanBatch(true);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/follow/batch";
    }

    @Override
    protected Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    protected String getPostTextParam() {
        return null;
    }

    @Override
    protected int onRawResultContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return 2;
        }
        setResultObject(content);
        return 1;
    }
}
