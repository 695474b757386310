/*
 * Queries a user's task coin status by uid and flattens the response's "data" object, including
 * its nested sponsor_info, into one Result. The constructor sets uid, the callback and batching,
 * then calls build(). onRawResultContent returns 1 with the Result stored, and 2 on an empty body
 * or a JSON error.
 */
package com.torrovex.cmvideo.chat.bonus;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskBonusStatusMessage extends SessionManager.BaseSessionHttpMsg2 {

    private String uid;

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/redPacket/taskCoinStatus";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        Map<String, String> param = new HashMap<>();
        param.put("uid", uid);
        return param;
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    /**
     * A missing "data" throws JSONException and ends in 2. Missing plain fields become "" or 0
     * through optString and optInt, but the three sponsor fields stay null when sponsor_info is
     * absent. giftId is read from the snake-case key "gift_id".
     */
    @Override
    public int onRawResultContent(String resultContent) {
        if (TextUtils.isEmpty(resultContent)) {
            return 2;
        }
        try {
            JSONObject dataJson = new JSONObject(resultContent);
            JSONObject infoJson = dataJson.getJSONObject("data");
            Result result = null;
            if (infoJson != null) {
                result = new Result();
                result.uid = infoJson.optString("uid");
                result.name = infoJson.optString("name");
                result.logo = infoJson.optString("logo");
                result.gift = infoJson.optString("gift");
                result.taskType = infoJson.optInt("taskType");
                result.gold = infoJson.optInt("gold");
                result.totalNumber = infoJson.optInt("totalNumber");
                result.completeNumber = infoJson.optInt("completeNumber");
                result.verified = infoJson.optInt("verified");
                result.giftId = infoJson.optString("gift_id");
                JSONObject sponsorJson = infoJson.optJSONObject("sponsor_info");

                if (sponsorJson != null) {
                    result.sponsorLink = sponsorJson.optString("link");
                    result.sponsorNickname = sponsorJson.optString("nickname");
                    result.sponsorFace = sponsorJson.optString("face");
                }

                // This top-level link is separate from sponsorLink, which comes from sponsor_info.
                result.link = infoJson.optString("link");
            }

            if (result != null) {
                setResultObject(result);
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

    public TaskBonusStatusMessage(String uid, AsyncActionCallback callback) {
        super(true);
        this.uid = uid;
        setCallback(callback);
        setCanBatch(true);
        build();
    }

    /**
     * Every field stays at its Java default until onRawResultContent fills it.
     */
    public static class Result {
        public String uid;
        public String name;
        public String logo;
        public String gift;
        public int taskType;
        public int gold;
        public int totalNumber;
        public int completeNumber;
        public int verified;
        public String giftId;
        public String sponsorLink;
        public String link;
        public String sponsorNickname;
        public String sponsorFace;
    }
}
