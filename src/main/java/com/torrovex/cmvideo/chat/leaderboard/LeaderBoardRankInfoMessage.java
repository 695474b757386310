/*
 * Builds a signed POST request for the host's top-ranking data of one live video and turns the
 * JSON reply into a LeaderBoardInfo. The constructor stores the video id and broadcaster uid,
 * which getPostTextParam later signs into the body, then configures and builds the message.
 * onRawResultContent checks the raw reply text, then walks data's rank_list, box_list, pos_info,
 * pk_info and fg_info blocks into one LeaderBoardInfo, which it stores with setResultObject. It
 * returns 1 when that object was stored and 2 for every other outcome.
 */
package com.torrovex.cmvideo.chat.leaderboard;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderBoardRankInfoMessage extends SessionManager.BaseSessionHttpMsg2 {
    private String videoId;
    private String videoUid;

    /**
     * Both fields are assigned first because getPostTextParam reads them; the signature flag,
     * callback and batching are set next, and build() comes last.
     */
    public LeaderBoardRankInfoMessage(String videoId, String videoUid, AsyncActionCallback callback) {
        super(false);
        this.videoId = videoId;
        this.videoUid = videoUid;
        addSignature();
        setCallback(callback);
        setCanBatch(true);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/Host/getTops";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        // No query parameters; the video id and uid travel only in the signed body from
        // getPostTextParam.
        return null;
    }

    @Override
    public String getPostTextParam() {
        // SignatureGen.sign turns this two-key map into the body string, so any further request
        // parameter has to go into this map.
        HashMap<String, String> signature = new HashMap<>();
        signature.put("videoid", this.videoId);
        signature.put("video_uid", this.videoUid);

        return SignatureGen.sign(signature);
    }

    @Override
    public int onRawResultContent(String content) {
        new StringBuilder("LeaderBoardRankInfoMessage :: onRawResultContent() params: content = [").append(content).append("]");
        // An empty or null reply yields 2 without any parsing.
        if (TextUtils.isEmpty(content)) {
            return 2;
        }

        try {
            JSONObject jsonObject = new JSONObject(content);

            // optInt gives 0 for a missing or non-numeric status, so such a reply fails this check
            // like any non-200 code.
            int status = jsonObject.optInt("status");

            if (status != 200) {
                return 2;
            }

            // Without a data object the try block ends and the method falls through to return 2.
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                ArrayList<ContributionUserInfo> contributionList = new ArrayList<>();
                LeaderBoardInfo leaderBoardInfo = new LeaderBoardInfo();
                // A missing rank_list leaves an empty list, and non-object entries are skipped: a
                // rank_list of two objects and one number gives two ContributionUserInfo entries,
                // in server order.
                JSONArray rankList = data.optJSONArray("rank_list");
                if (rankList != null) {
                    for (int i = 0; i < rankList.length(); i++) {
                        JSONObject one = rankList.optJSONObject(i);
                        if (one != null) {
                            ContributionUserInfo contributionUserInfo = new ContributionUserInfo();
                            contributionUserInfo.rank = one.optInt("rank");
                            contributionUserInfo.uid = one.optString("uid");
                            contributionUserInfo.nickname = one.optString("nickname");
                            contributionUserInfo.face = one.optString("face");
                            contributionUserInfo.level = one.optInt("level");
                            contributionUserInfo.anchorLevel = one.optInt("anchor_level");
                            contributionUserInfo.diamondNum = one.optInt("diamond_num");
                            contributionList.add(contributionUserInfo);
                        }
                    }
                }
                // Whenever data exists, both lists are assigned, even if they are empty.
                leaderBoardInfo.contributionList = contributionList;
                ArrayList<BoxInfo> boxList = new ArrayList<>();

                JSONArray bList = data.optJSONArray("box_list");
                if (bList != null) {
                    for (int i = 0; i < bList.length(); i++) {
                        JSONObject boxJson = bList.optJSONObject(i);
                        if (boxJson != null) {
                            BoxInfo boxInfo = new BoxInfo();
                            boxInfo.packetId = boxJson.optString("box_id");
                            boxInfo.totalCoin = boxJson.optInt("box_diamond_num");
                            boxInfo.leftTime = boxJson.optInt("box_countdown");
                            boxList.add(boxInfo);
                        }
                    }
                }
                leaderBoardInfo.boxList = boxList;
                // Without pos_info, the rank, tip, timer, link and activity fields keep
                // LeaderBoardInfo's initial values.
                JSONObject posInfo = data.optJSONObject("pos_info");
                if (posInfo != null) {
                    leaderBoardInfo.rank = posInfo.optString("rank");
                    leaderBoardInfo.tip = posInfo.optString("rank_info", "");
                    leaderBoardInfo.anchorLevel = posInfo.optInt("anchor_level");
                    leaderBoardInfo.homePosition = posInfo.optInt("position");
                    leaderBoardInfo.rankType = posInfo.optInt("pos_type");
                    leaderBoardInfo.lastRankType = posInfo.optInt("last_pos_type");
                    leaderBoardInfo.rankLeftTime = posInfo.optInt("first_surplus_time");
                    leaderBoardInfo.boxLeftTime = posInfo.optInt("box_surplus_time");
                    leaderBoardInfo.linkUrl = posInfo.optString("link");
                    leaderBoardInfo.actId = posInfo.optString("activity_id");
                    leaderBoardInfo.actType = posInfo.optInt("gift_tab");
                }

                // pkInfo and fansGroupRankInfo are only created when their blocks exist, so
                // readers see them unset otherwise.
                JSONObject pkInfo = data.optJSONObject("pk_info");
                if (pkInfo != null) {
                    PKInfo pk = new PKInfo();
                    pk.rank = pkInfo.optInt("rank");
                    pk.posType = pkInfo.optInt("pos_type");
                    pk.link = pkInfo.optString("link");

                    leaderBoardInfo.pkInfo = pk;
                }

                JSONObject fgRankInfo = data.optJSONObject("fg_info");
                if (fgRankInfo != null) {
                    FansgroupRankInfo groupRankInfo = new FansgroupRankInfo();
                    groupRankInfo.name = fgRankInfo.optString("link");
                    groupRankInfo.score = fgRankInfo.optInt("pos_type");
                    leaderBoardInfo.fansGroupRankInfo = groupRankInfo;
                }

                // Reached whenever data is an object, even if every block inside it was missing.
                setResultObject(leaderBoardInfo);
                return 1;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 2;
    }
}
