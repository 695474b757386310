/*
 * Requests the activity centre's list of activities with a signed, empty POST body. The data array
 * of the reply is parsed entry by entry into Result objects and stored with setResultObject,
 * giving code 1; an empty reply, a missing array or malformed JSON gives 2.
 */
package com.cmcm.market.model;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动中心当前生效的活动，每项一个 tab ；结果为 List&lt;Result&gt; 。
 */
public class ActivitiesStatesMessage extends SessionManager.BaseSessionHttpMsg2 {

    public ActivitiesStatesMessage(AsyncActionCallback callback) {
        super(false);
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/activityCenter/getActivities";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        // Nothing goes in the query; the request's values travel in the signed POST body.
        return null;
    }

    @Override
    public String getPostTextParam() {
        // An empty map is still signed, so the body carries only what SignatureGen.sign adds.
        return SignatureGen.sign(new HashMap<String, String>());
    }

    /**
     * 1 with the list (possibly empty) when the reply carries a data array, else 2.
     */
    @Override
    public int onRawResultContent(String resultContent) {
        if (TextUtils.isEmpty(resultContent)) {
            return 2;
        }
        try {
            JSONArray array = new JSONObject(resultContent).optJSONArray("data");
            if (array == null) {
                return 2;
            }
            // Entries that are not objects are skipped, so a data array holding only such entries
            // still gives 1 with an empty list.
            List<Result> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                if (json != null) {
                    list.add(Result.parse(json));
                }
            }
            setResultObject(list);
            return 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

    /**
     * One activity: type 1 daily consumption, 2 anchor excitation, 3 time-limited gifts, 4 a web
     * page (url); primaryId is the activity's id and secondaryId its template; redDot 1 marks
     * something to see.
     */
    public static class Result {
        public int id;
        public int type;
        public String primaryId;
        public String secondaryId;
        public String title;
        public String iconUrl;
        public String url;
        public int redDot;

        /**
         * Missing keys read as 0 or "", so an entry without a type matches none of the four kinds,
         * and redDot 0 marks nothing.
         */
        static Result parse(JSONObject json) {
            Result result = new Result();
            result.id = json.optInt("id");
            result.type = json.optInt("type");
            result.primaryId = json.optString("primaryId");
            result.secondaryId = json.optString("secondaryId");
            result.title = json.optString("title");
            result.iconUrl = json.optString("iconUrl");
            result.url = json.optString("url");
            result.redDot = json.optInt("redDot");
            return result;
        }
    }
}
