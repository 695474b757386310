/*
 * Sends a signed request to the choseMyFansTag endpoint for one tag uid and an action code, then
 * parses the reply into a Result. The Result holds a status and a partial MyFansTag. Both
 * parameters are captured in the constructor, and build() runs only after tagUid, action and the
 * callback are set.
 */
package com.cmcm.user.fansTag.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.cmcm.user.fansTag.bean.MyFansTag;
import com.torrovex.cmvideo.chat.AppUtil;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoseMyFansTagMessage extends SessionManager.BaseSessionHttpMsg2 {

    private int action;
    private String tagUid;

    /**
     * action is passed through unchanged and sent as its decimal string, e.g. 1 becomes "1".
     */
    public ChoseMyFansTagMessage(String tagUid, int action, AsyncActionCallback cb) {
        super(true);
        this.tagUid = tagUid;
        this.action = action;
        setCallback(cb);

        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/fanstag/v1/fans/choseMyFansTag";
    }

    @Override
    public String getPostTextParam() {
        // A fresh map is built on each call. The common app parameters are merged after taguid and
        // action, so a common parameter with the same key replaces them before signing.
        HashMap<String, String> params = new HashMap<>();

        params.put("taguid", tagUid);
        params.put("action", "" + action);

        HashMap<String, String> appSession = AppUtil.getCommonParams();
        if (appSession != null) {
            params.putAll(appSession);
        }

        return SignatureGen.buildSignedParams(params);
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    /**
     * A missing "data" object is reported as a failed result, the same as unparsable content.
     * The result tag carries only uid, url, text and level; color fields
     * stay null.
     */
    @Override
    public int onRawResultContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return 2;
        }

        try {
            JSONObject root = new JSONObject(content);
            JSONObject data = root.optJSONObject("data");
            if (data == null) {
                return 2;
            }

            Result ret = new Result();

            // A missing status key gives 0, missing string keys give "" and a missing level gives
            // 0.
            ret.status = data.optInt("status");
            ret.tag = new MyFansTag();
            ret.tag.setTagUid(data.optString("tagUid"));
            ret.tag.setTagUrl(data.optString("tagUrl"));
            ret.tag.setTagTxt(data.optString("tagTxt"));
            ret.tag.setTagLevel(data.optInt("tagLevel"));

            setResultObject(ret);
        } catch (JSONException e) {
            e.printStackTrace();
            return 2;
        }

        return 1;
    }

    public static class Result {
        public int status;
        public MyFansTag tag;
    }
}
