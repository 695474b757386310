/*
 * Sends a signed POST to the getprofile endpoint for one user id and parses the reply into an
 * AccountInfo. The three-argument constructor passes an empty model, which getPostTextParam then
 * leaves out of the body, and a null live id is sent as an empty vid. The fields are set before
 * build because the body is made from them.
 */
package com.cmcm.user.account;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches one user's profile, as seen from a live room when a live id is given. The result object
 * is the parsed AccountInfo.
 */
public class QueryAnchorInfoMessage extends SessionManager.BaseSessionHttpMsg2 {
    private String targetId;
    private String liveId;
    private String model;

    public QueryAnchorInfoMessage(String targetId, String liveId, AsyncActionCallback callback) {
        this(targetId, liveId, "", callback);
    }

    public QueryAnchorInfoMessage(String targetId, String liveId, String model, AsyncActionCallback callback) {
        super(true);
        this.targetId = targetId;
        this.liveId = liveId;
        this.model = model;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/home/getprofile";
    }

    @Override
    protected Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    protected String getPostTextParam() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", targetId);
        map.put("vid", liveId == null ? "" : liveId);
        if (!TextUtils.isEmpty(model)) {
            map.put("model", model);
        }
        return SignatureGen.sign(map);
    }

    @Override
    protected int onRawResultContent(String response) {
        // Parsing is left to AccountInfo.parseFromJson with mode argument 2; a null result,
        // whatever the reason, gives code 2 and no result object.
        AccountInfo info = AccountInfo.parseFromJson(response, 2);
        if (info == null) {
            return 2;
        }
        setResultObject(info);
        return 1;
    }
}
