/*
 * Fetches one anchor-excitation activity by posting its activity and template ids in a signed
 * body, then parses the data object of the reply into a Result, an AnchorExcitationBean filled by
 * fill. Code 1 means that object was present; an empty reply, missing data or bad JSON gives 2.
 */
package com.cmcm.market.model;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;
import com.cmcm.market.fragment.AnchorExcitationBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主播激励活动的数据（见 AnchorExcitationBean ）。
 */
public class AnchorExcitationInfoMessage extends SessionManager.BaseSessionHttpMsg2 {
    private final String activityId;
    private final String templateId;

    public AnchorExcitationInfoMessage(String activityId, String templateId, AsyncActionCallback callback) {
        super(false);
        this.activityId = activityId;
        this.templateId = templateId;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/activityCenter/getAnchorExcitation";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        // HashMap accepts null values, so a null id is put in the map as it is and passed to the
        // signer.
        params.put("activityId", activityId);
        params.put("templateId", templateId);
        return SignatureGen.sign(params);
    }

    /**
     * 1 with the parsed Result when the reply carries a data object, else 2.
     */
    @Override
    public int onRawResultContent(String resultContent) {
        if (TextUtils.isEmpty(resultContent)) {
            return 2;
        }
        try {
            JSONObject data = new JSONObject(resultContent).optJSONObject("data");
            if (data == null) {
                return 2;
            }
            setResultObject(Result.parse(data));
            return 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

    /**
     * Subclassing lets the request's result be used wherever an AnchorExcitationBean is expected;
     * parse only creates one and calls fill.
     */
    public static class Result extends AnchorExcitationBean {

        static Result parse(JSONObject data) {
            Result result = new Result();
            result.fill(data);
            return result;
        }
    }
}
