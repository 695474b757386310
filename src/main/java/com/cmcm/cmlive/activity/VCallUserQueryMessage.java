/*
 * Fetches the two-party video call layout for one video id and turns the server's JSON array into
 * a VCallUserInfo. The constructor's vid is the only GET parameter, and there is no POST body.
 * onRawResultContent parses the reply through parseUserInfo, stores the object or null as the
 * result, and returns 1 or 2. Entries are placed only by their position in the array: index 0 is
 * player one and index 1 is player two.
 */
package com.cmcm.cmlive.activity;

import android.text.TextUtils;

import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VCallUserQueryMessage extends SessionManager.BaseSessionHttpMsg2 {
    protected VCallUserQueryMessage(String vid) {
        super(false);
        this.vid = vid;
    }

    /**
     * Video id sent as the query parameter; it is set only by the constructor.
     */
    private String vid;

    /**
     * Holder for two players plus stream and canvas data. Unlike UnionVCallUserInfo, it has no
     * broadcaster, group or contribution-list fields.
     */
    public static class VCallUserInfo {
        public String firstUid;
        public long firstLevel;
        public String firstNickname;
        public String firstFaceUrl;
        public long firstContribution;
        public int firstVerifyType;
        public long firstCurrentExp;
        public int firstInterviewX;
        public int firstInterviewY;
        public int firstInterviewWidth;
        public int firstInterviewHeight;

        public String secondUid;
        public long secondLevel;
        public String secondNickname;
        public String secondFaceUrl;
        public long secondContribution;
        public int secondVerifyType;
        public long secondCurrentExp;
        public int secondInterviewX;
        public int secondInterviewY;
        public int secondInterviewWidth;
        public int secondInterviewHeight;
        
        /**
         * Canvas size, stream id and player type are read from the first entry.
         */
        public int canvasWidth;
        public int canvasHeight;
        public String streamId;
        public int playerType;
        public String secondStreamId;
        public int secondPlayerType;
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/tqav/getNewTqavInfo";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("vid", vid);
        return map;
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    @Override
    public int onRawResultContent(String content) {
        VCallUserInfo ret = null;
        // 1 = success, 2 = failure
        int code = 2;
        // Null or empty content leaves code 2 and a null result.
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonRoot = new JSONObject(content);
                // A missing status throws JSONException, and the catch maps that to code 2.
                int status = jsonRoot.getInt("status");
                if (status == 200) {
                    JSONArray userArr = jsonRoot.getJSONArray("data");
                    ret = parseUserInfo(userArr);
                    // Status 200 alone is not success; parseUserInfo must also find a first uid.
                    if (ret != null) {
                        code = 1;
                    }
                }
            } catch (JSONException e) {
            }
        }

        setResultObject(ret);
        return code;
    }

    /**
     * Reads index 0 into the first fields and index 1 into the second, and ignores entries from
     * index 2 on. Example: a one-element array gives player one only, with secondUid left null.
     * Returns null for a null or empty array, or when the first entry has no uid.
     */
    public static VCallUserInfo parseUserInfo(JSONArray userArr) {
        if (userArr == null) {
            return null;
        }
        VCallUserInfo userInfo = new VCallUserInfo();
        for (int i = 0; i < userArr.length(); i++) {
            JSONObject currUserJson = (JSONObject) userArr.opt(i);
            if (i == 0) {
                userInfo.firstUid = currUserJson.optString("uid", "");
                // A missing level defaults to 1, other numbers default to 0 and strings to an
                // empty string.
                userInfo.firstLevel = currUserJson.optLong("level", 1);
                userInfo.firstNickname = currUserJson.optString("nickname", "");
                userInfo.firstFaceUrl = currUserJson.optString("faceUrl", "");
                userInfo.firstContribution = currUserJson.optLong("contribution", 0);
                userInfo.firstVerifyType = currUserJson.optInt("verify_type", 0);
                userInfo.firstCurrentExp = currUserJson.optLong("currentExp", 0);
                userInfo.firstInterviewX = currUserJson.optInt("interviewx", 0);
                userInfo.firstInterviewY = currUserJson.optInt("interviewy", 0);
                userInfo.firstInterviewWidth = currUserJson.optInt("interviewwidth", 0);
                userInfo.firstInterviewHeight = currUserJson.optInt("interviewheight", 0);
                userInfo.canvasWidth = currUserJson.optInt("streamwidth", 0);
                userInfo.canvasHeight = currUserJson.optInt("streamheight", 0);
                userInfo.streamId = currUserJson.optString("streamid", "");
                userInfo.playerType = currUserJson.optInt("playertype", 0);
            } else if (i == 1) {
                // Player two sets no canvas size; its stream id and player type go to the second
                // fields.
                userInfo.secondUid = currUserJson.optString("uid", "");
                userInfo.secondStreamId = currUserJson.optString("streamid", "");
                userInfo.secondPlayerType = currUserJson.optInt("playertype", 0);
                userInfo.secondInterviewX = currUserJson.optInt("interviewx", 0);
                userInfo.secondInterviewY = currUserJson.optInt("interviewy", 0);
                userInfo.secondInterviewWidth = currUserJson.optInt("interviewwidth", 0);
                userInfo.secondInterviewHeight = currUserJson.optInt("interviewheight", 0);
                userInfo.secondLevel = currUserJson.optLong("level", 1);
                userInfo.secondNickname = currUserJson.optString("nickname", "");
                userInfo.secondFaceUrl = currUserJson.optString("faceUrl", "");
                userInfo.secondContribution = currUserJson.optLong("contribution", 0);
                userInfo.secondVerifyType = currUserJson.optInt("verify_type", 0);
                userInfo.secondCurrentExp = currUserJson.optLong("currentExp", 0);
            }
        }
        // Only index 0 can set firstUid, so a missing first uid fails the whole parse even when
        // index 1 is complete.
        if (TextUtils.isEmpty(userInfo.firstUid)) {
            return null;
        }
        return userInfo;
    }
}
