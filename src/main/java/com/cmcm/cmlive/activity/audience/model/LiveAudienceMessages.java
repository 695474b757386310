/*
 * Builds the signed POST request that fetches one page of a video's ranked audience list and turns
 * the reply into an AudienceBean. The constructor stores the query, attaches the callback and
 * calls build(). The request is then described by getBaseUrl and getPostTextParam, and
 * onRawResultContent reads the reply and stores the parsed bean as the result object.
 */
package com.cmcm.cmlive.activity.audience.model;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.cmlive.activity.audience.model.bean.AudienceBean;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 观众信息消息
 * <p/>
 */
public class LiveAudienceMessages extends SessionManager.BaseSessionHttpMsg2 {
    private String videoId;
    private String rankType;
    private int pageIndex;

    public LiveAudienceMessages(String videoId, String rankType,
                                int pageIndex, AsyncActionCallback actionCallback) {
        super(false);
        this.videoId = videoId;
        this.rankType = rankType;
        this.pageIndex = pageIndex;
        // The fields and the callback are all set before build(), which is the last step of
        // construction.
        setCallback(actionCallback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/contribution/getranklist";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        // There are no query-string parameters; every parameter travels in the POST body.
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        // The current account's id goes in as tuid, alongside the video, the rank type and the
        // page number.
        params.put("tuid", AccountManager.getInstance().getAccountId());
        params.put("vid", videoId);
        params.put("type", rankType);
        params.put("page", String.valueOf(pageIndex));
        return SignatureGen.sign(params);
    }

    @Override
    public int onRawResultContent(String rawResultContent) {
        // Returns 1 only when status is 200 and a data object is present. For example,
        // {"status":200,"data":{"list":[]}} gives an empty bean and 1. Empty input, bad JSON, a
        // missing status (read as 0) or missing data all give 2.
        if (TextUtils.isEmpty(rawResultContent)) {
            return 2;
        }

        try {
            JSONObject json = new JSONObject(rawResultContent);
            int code = json.optInt("status");
            if (code == 200) {
                JSONObject jObj = json.optJSONObject("data");
                if (jObj != null) {
                    setResultObject(AudienceBean.parse(jObj));
                    return 1;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }
}
