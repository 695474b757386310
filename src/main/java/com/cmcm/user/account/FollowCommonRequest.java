/*
 * Builds a signed POST to the follow endpoint from one FollowCommon and turns the server's JSON
 * answer into a result code. The constructor stores the follow data and the callback before build,
 * since getPostTextParam reads follow. onRawResultContent returns 1 on success and 2 on any empty,
 * unparsable or refused reply.
 */
package com.cmcm.user.account;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.dialog.FollowCommonManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Follows or unfollows one user. Success needs status 200 and no data.follow_status, and hands on the
 * item of a ListAsyncActionCallback (the list row that asked); otherwise the raw response is handed
 * on, so the caller can read the refusal from data.follow_status.
 */
public class FollowCommonRequest extends SessionManager.BaseSessionHttpMsg2 {
    private FollowCommonManager.FollowCommon follow;

    public FollowCommonRequest(FollowCommonManager.FollowCommon follow, AsyncActionCallback callback) {
        super(true);
        this.follow = follow;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/follow/follow";
    }

    @Override
    protected Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    protected String getPostTextParam() {
        HashMap<String, String> map = new HashMap<>();
        map.put("favid", follow.userId);
        // The follow flag is sent as "1" to follow and "0" to unfollow, and a null extra is sent
        // as an empty string.
        map.put("type", follow.follow ? "1" : "0");
        map.put("appid", String.valueOf(follow.appId));
        map.put("source", String.valueOf(follow.source));
        map.put("pagetype", String.valueOf(follow.pageType));
        map.put("extra", follow.extra == null ? "" : follow.extra);
        return SignatureGen.sign(map);
    }

    @Override
    protected int onRawResultContent(String response) {
        if (TextUtils.isEmpty(response)) {
            return 2;
        }
        try {
            JSONObject json = new JSONObject(response);
            if (json.optInt("status") != 200) {
                return 2;
            }
            JSONObject data = json.optJSONObject("data");
            // optInt gives 0 when follow_status is absent, so only a present nonzero value such as
            // 1 fails; a missing data object passes too.
            if (data != null && data.optInt("follow_status") != 0) {
                return 2;
            }
            // Only a list callback supplies an item; with any other callback the result is 1 and
            // no result object is set here.
            if (mCb instanceof ListAsyncActionCallback) {
                setResultObject(((ListAsyncActionCallback) mCb).item);
            }
            return 1;
        } catch (Exception e) {
            return 2;
        }
    }
}
