/*
 * Sends a signed POST to the host open-box path and parses the JSON reply into a BoxOpenResult,
 * the same way the anchor-level request does. The ids are stored before the base-class signature,
 * callback and build calls. onRawResultContent stores the result and returns 1 only when status is
 * 200 and a data object exists. An empty reply, another status, missing data or bad JSON returns
 * 2.
 */
package com.torrovex.cmvideo.chat.leaderboard;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaderBoardBoxOpenMessage extends SessionManager.BaseSessionHttpMsg2 {

    private String videoId;
    private String videoUid;
    private String boxId;

    /**
     * The ids are assigned first, so the signed parameters built later see them.
     */
    public LeaderBoardBoxOpenMessage(String videoId, String videoUid, String boxId, AsyncActionCallback callback) {
        super(true);
        this.videoId = videoId;
        this.videoUid = videoUid;
        this.boxId = boxId;
        addSignature();
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/Host/openBox";
    }

    @Override
    public String getPostTextParam() {
        // videoid, video_uid and box_id form the map that SignatureGen.buildSignedParams turns
        // into the POST body.
        HashMap<String, String> map = new HashMap<>();
        map.put("videoid", videoId);
        map.put("video_uid", videoUid);
        map.put("box_id", boxId);
        return SignatureGen.buildSignedParams(map);
    }

    @Override
    public Map<String, String> getGetTextParam() {
        // Nothing is sent in the query string.
        return null;
    }

    @Override
    public int onRawResultContent(String rawStr) {

        // 1: parsed successfully, 2: parse failed
        if (TextUtils.isEmpty(rawStr)) {
            // A null or empty reply is treated as a failure.
            return 2;
        }
        try {
            JSONObject jsonObject = new JSONObject(rawStr);
            // A missing status reads as 0 and fails the check, the same as any status other than
            // 200.
            int status = jsonObject.optInt("status");
            if (status != 200) {
                return 2;
            }

            JSONObject infoObject = jsonObject.optJSONObject("data");
            if (infoObject == null) {
                return 2;
            }
            // Absent numeric keys become 0 and absent strings become "", so remainGold is 0 when
            // the reply omits it.
            BoxOpenResult boxOpenResult = new BoxOpenResult();
            boxOpenResult.link = infoObject.optString("link");
            boxOpenResult.getDiamondNum = infoObject.optInt("get_diamond_num");
            boxOpenResult.boxDiamondNum = infoObject.optInt("box_diamond_num");
            boxOpenResult.remainGold = infoObject.optInt("remainGold");
            // boxId is taken from the request, since the reply is not read for it.
            boxOpenResult.boxId = boxId;
            // The lucky star entry is filled only when lucky_star is an object in the reply.
            JSONObject starObject = infoObject.optJSONObject("lucky_star");
            if (starObject != null) {
                BoxOpenResult.LuckyUserInfo userInfo = new BoxOpenResult.LuckyUserInfo();
                userInfo.uid = starObject.optString("uid");
                userInfo.face = starObject.optString("face");
                userInfo.nickname = starObject.optString("nickname");
                userInfo.diamondNum = starObject.optInt("diamond_num");
                boxOpenResult.luckyStar = userInfo;
            }

            // The sponsor fields stay unset when sponsor_info is missing.
            JSONObject sponsorObject = infoObject.optJSONObject("sponsor_info");
            if (sponsorObject != null) {
                boxOpenResult.sponsorFace = sponsorObject.optString("face");
                boxOpenResult.sponsorName = sponsorObject.optString("nickname");
                boxOpenResult.sponsorLink = sponsorObject.optString("link");
                boxOpenResult.sponsorUid = sponsorObject.optString("uid");
            }

            setResultObject(boxOpenResult);
            return 1;
        } catch (JSONException e) {
            // A JSON error is printed, and the method then returns 2.
            e.printStackTrace();
        }

        return 2;
    }
}
