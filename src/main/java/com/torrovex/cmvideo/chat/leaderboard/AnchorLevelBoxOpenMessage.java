/*
 * Sends a signed POST to the anchor-level open-box path and turns the JSON reply into a
 * BoxOpenResult. The constructor assigns the three ids and then makes the base-class setup calls:
 * signature, callback, build. onRawResultContent returns 1 and stores the result object when
 * status is 200 and a data object exists. In every other case it returns 2 with no result.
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

public class AnchorLevelBoxOpenMessage extends SessionManager.BaseSessionHttpMsg2 {

    private String videoId;
    private String videoUid;
    private String boxId;

    /**
     * The fields are assigned before addSignature, setCallback and build, so the request
     * parameters see the ids.
     */
    public AnchorLevelBoxOpenMessage(String videoId, String videoUid, String boxId, AsyncActionCallback callback) {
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
        return ServerAddressUtils.getApiHost() + "/anchorLevel/openBox";
    }

    @Override
    public String getPostTextParam() {
        // The three ids go into a map under their wire keys, and SignatureGen.buildSignedParams
        // turns that map into the POST body.
        HashMap<String, String> map = new HashMap<>();
        map.put("videoid", videoId);
        map.put("video_uid", videoUid);
        map.put("box_id", boxId);
        return SignatureGen.buildSignedParams(map);
    }

    @Override
    public Map<String, String> getGetTextParam() {
        // No query parameters: everything goes in the signed body.
        return null;
    }

    @Override
    public int onRawResultContent(String rawStr) {

        // 1: parsed successfully, 2: parse failed
        if (TextUtils.isEmpty(rawStr)) {
            // A null or empty reply counts as a failed parse.
            return 2;
        }
        try {
            JSONObject jsonObject = new JSONObject(rawStr);
            // optInt gives 0 when status is missing, so a reply without it fails like
            // {"status":500} does.
            int status = jsonObject.optInt("status");
            if (status != 200) {
                return 2;
            }

            JSONObject infoObject = jsonObject.optJSONObject("data");
            if (infoObject == null) {
                return 2;
            }
            // Missing numbers in data read as 0 and missing strings as "", so a bare {} still
            // yields a result with zero diamonds and zero remainGold.
            BoxOpenResult boxOpenResult = new BoxOpenResult();
            boxOpenResult.link = infoObject.optString("link");
            boxOpenResult.getDiamondNum = infoObject.optInt("get_diamond_num");
            boxOpenResult.boxDiamondNum = infoObject.optInt("box_diamond_num");
            boxOpenResult.remainGold = infoObject.optInt("remainGold");
            // The box id comes from the request, not from the reply.
            boxOpenResult.boxId = boxId;
            // lucky_star is optional, and when it is absent luckyStar keeps its default.
            JSONObject starObject = infoObject.optJSONObject("lucky_star");
            if (starObject != null) {
                BoxOpenResult.LuckyUserInfo userInfo = new BoxOpenResult.LuckyUserInfo();
                userInfo.uid = starObject.optString("uid");
                userInfo.face = starObject.optString("face");
                userInfo.nickname = starObject.optString("nickname");
                userInfo.diamondNum = starObject.optInt("diamond_num");
                boxOpenResult.luckyStar = userInfo;
            }

            // sponsor_info is optional, and the four sponsor fields are filled only when it is
            // present.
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
            e.printStackTrace();
        }

        return 2;
    }
}
