/*
 * Builds a signed POST request for the star-entrance data of one live video and parses the reply
 * into a Result. getPostTextParam signs the stored uid and video id. onRawResultContent reads only
 * data.pos_info, stores a Result through setResultObject and returns 1 in that case, 2 otherwise.
 * Unlike the rank request, the reply's status field is not checked here.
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

public class LeaderBoardStarInfoMessage extends SessionManager.BaseSessionHttpMsg2 {

    private String videoId;
    private String videoUid;

    /**
     * The ids are stored before build() because getPostTextParam reads them.
     */
    public LeaderBoardStarInfoMessage(String videoId, String videoUid, AsyncActionCallback callback) {
        super(false);
        this.videoId = videoId;
        this.videoUid = videoUid;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/Host/getStarsEntrance";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> signature = new HashMap<>();
        signature.put("video_uid", this.videoUid);
        signature.put("videoid", this.videoId);

        return SignatureGen.sign(signature);
    }

    @Override
    public int onRawResultContent(String content) {
        // An empty reply, a missing data or pos_info object, or malformed JSON all end in 2; a
        // Result is stored only once pos_info is found.
        if (TextUtils.isEmpty(content)) {
            return 2;
        }
        try {
            Result result = new Result();
            JSONObject jsonObject = new JSONObject(content);
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                JSONObject posInfo = data.optJSONObject("pos_info");
                if (posInfo != null) {
                    result.posType = posInfo.optInt("pos_type");
                    result.position = posInfo.optInt("position");
                    result.countdown = posInfo.optInt("countdown");
                    result.rank = posInfo.optString("rank");
                    result.link = posInfo.optString("link");
                    result.image = posInfo.optString("image");
                    result.starsNum = posInfo.optInt("stars_num");
                    setResultObject(result);
                    return 1;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 2;
    }

    /**
     * Holds the pos_info values; LeaderBoardStarView reads rank, link and starsNum from it.
     */
    public class Result {
        private int posType;
        public int position;
        private int countdown;
        public String rank;
        String link;
        private String image;
        int starsNum;
    }
}
