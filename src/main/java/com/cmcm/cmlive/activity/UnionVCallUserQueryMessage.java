/*
 * Fetches the participant layout of a union video call for one video id and turns the server's
 * JSON array into one UnionVCallUserInfo. The constructor's vid is the only GET parameter, and
 * there is no POST body. onRawResultContent parses the reply through parseUserInfo, stores the
 * object or null as the result object, and returns 1 or 2. Entries are sorted into a broadcaster
 * slot and two player slots by their isBroadcaster flag and their order.
 */
package com.cmcm.cmlive.activity;

import android.text.TextUtils;

import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnionVCallUserQueryMessage extends SessionManager.BaseSessionHttpMsg2 {
    protected UnionVCallUserQueryMessage(String vid) {
        super(false);
        this.vid = vid;
    }

    /**
     * Video id sent as the only query parameter; it is set only by the constructor.
     */
    private String vid;

    /**
     * Flat holder for one union call: broadcaster fields, two player slots, then stream and canvas
     * data. Fields that no entry fills keep Java defaults (null or 0), not the parse defaults.
     */
    public static class UnionVCallUserInfo {
        // broadcaster
        public String broadcasterUid;
        public long broadcasterGroupDivideCoin;
        public List<String> broadcasterContributionTop3;
        // player1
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
        public long firstGroupDivideCoin;
        public List<String> firstContributionTop3;
        // player2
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
        public long secondGroupDivideCoin;
        public List<String> secondContributionTop3;
        public int canvasWidth;
        public int canvasHeight;
        public String streamId;
        public int playerType;
        public String secondStreamId;
        public int secondPlayerType;
        public String groupId;
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/tqav/getNewTqavInfoV2";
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
        UnionVCallUserInfo ret = null;
        // 1 = success, 2 = failure
        int code = 2;
        // A null or empty body skips parsing, so the result stays null and the code stays 2.
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonRoot = new JSONObject(content);
                // getInt throws JSONException when status is missing or not numeric, and the empty
                // catch turns that into code 2 with a null result.
                int status = jsonRoot.getInt("status");
                if (status == 200) {
                    JSONArray userArr = jsonRoot.getJSONArray("data");
                    // A null return means no first player was found, which is a failure even with
                    // status 200.
                    ret = parseUserInfo(userArr);
                    if (ret != null) {
                        code = 1;
                    }
                }
            } catch (JSONException e) {
            }
        }

        // ret is non-null only when code is 1, so listeners read a null result object whenever the
        // code is 2.
        setResultObject(ret);
        return code;
    }

    /**
     * Walks the array once and places each entry by its flag and its order. Example: [broadcaster,
     * A, B, C] fills the broadcaster fields from the first entry, player one from A and player two
     * from B, and ignores C. Returns null for a null array, and also when no player entry set a
     * non-empty uid, such as an empty array or one holding only the broadcaster.
     */
    public static UnionVCallUserInfo parseUserInfo(JSONArray userArr) {
        if (userArr == null) {
            return null;
        }
        UnionVCallUserInfo userInfo = new UnionVCallUserInfo();
        for (int i = 0; i < userArr.length(); i++) {
            JSONObject currUserJson = (JSONObject) userArr.opt(i);
            // optInt gives 0 when the flag is missing, so such entries count as players.
            int isBroadCaster = currUserJson.optInt("isBroadcaster");
            // Every entry of a union carries the same group id; the first one found is kept.
            if (TextUtils.isEmpty(userInfo.groupId)) {
                // A missing groupid gives "", which keeps the check true, so the next entry is
                // tried.
                userInfo.groupId = currUserJson.optString("groupid", "");
            }
            // Each broadcaster entry overwrites these fields, so with several of them the last one
            // wins.
            if (isBroadCaster == 1) {
                userInfo.broadcasterUid = currUserJson.optString("uid", "");
                userInfo.broadcasterGroupDivideCoin = currUserJson.optLong("group_divide_coin", 0);
                // The list stays null without a contribution_top3 array and is empty for an empty
                // array.
                JSONArray contributionTop3 = currUserJson.optJSONArray("contribution_top3");
                if (contributionTop3 != null) {
                    userInfo.broadcasterContributionTop3 = new ArrayList<String>();
                    for (int j = 0; j < contributionTop3.length(); j++) {
                        userInfo.broadcasterContributionTop3.add(contributionTop3.optString(j));
                    }
                }
            } else if (TextUtils.isEmpty(userInfo.firstUid)) {
                userInfo.firstUid = currUserJson.optString("uid", "");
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
                // The canvas size, stream id and player type of the whole call come only from
                // player one's entry.
                userInfo.canvasWidth = currUserJson.optInt("streamwidth", 0);
                userInfo.canvasHeight = currUserJson.optInt("streamheight", 0);
                userInfo.streamId = currUserJson.optString("streamid", "");
                userInfo.playerType = currUserJson.optInt("playertype", 0);
                userInfo.firstGroupDivideCoin = currUserJson.optLong("group_divide_coin", 0);
                JSONArray contributionTop3 = currUserJson.optJSONArray("contribution_top3");
                if (contributionTop3 != null) {
                    userInfo.firstContributionTop3 = new ArrayList<String>();
                    for (int j = 0; j < contributionTop3.length(); j++) {
                        userInfo.firstContributionTop3.add(contributionTop3.optString(j));
                    }
                }
            } else if (TextUtils.isEmpty(userInfo.secondUid)) {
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
                userInfo.secondGroupDivideCoin = currUserJson.optLong("group_divide_coin", 0);
                JSONArray contributionTop3 = currUserJson.optJSONArray("contribution_top3");
                if (contributionTop3 != null) {
                    userInfo.secondContributionTop3 = new ArrayList<String>();
                    for (int j = 0; j < contributionTop3.length(); j++) {
                        userInfo.secondContributionTop3.add(contributionTop3.optString(j));
                    }
                }
            }
        }
        // Player one is required, so a result with only a broadcaster counts as no data.
        if (TextUtils.isEmpty(userInfo.firstUid)) {
            return null;
        }
        return userInfo;
    }
}
