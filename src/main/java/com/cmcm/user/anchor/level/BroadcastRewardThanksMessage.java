/*
 * Posts a signed request that sends a video id and a thanks id to the Growth getGrowthThanks
 * endpoint, then reduces the reply to 1 when its status is 200 and to 2 otherwise. Both fields are
 * set before addSignature and build run in the constructor.
 */
package com.cmcm.user.anchor.level;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BroadcastRewardThanksMessage extends SessionManager.BaseSessionHttpMsg2{
    private String videoId;
    private String thanksId;
    public BroadcastRewardThanksMessage(String vid, String thanksId, AsyncActionCallback callback) {
        super(true);
        this.videoId = vid;
        this.thanksId = thanksId;
        addSignature();
        build();
        setCallback(callback);
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/Growth/getGrowthThanks";
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> map = new HashMap<>();
        map.put("videoid", videoId);
        map.put("thanks_id", thanksId);
        // The two values go through SignatureGen.sign rather than being posted as plain pairs.
        return SignatureGen.sign(map);
    }

    @Override
    public Map<String, String> getGetTextParam() {
        // This request sends no GET parameters; everything goes in the signed POST body.
        return null;
    }

    @Override
    public int onRawResultContent(String rawResultContent) {
        try {
            // A null or empty body returns 2 without parsing.
            if (TextUtils.isEmpty(rawResultContent)) return 2;
            JSONObject json = new JSONObject(rawResultContent);
            // optInt gives 0 when status is missing, so such a reply also ends as 2, the same as
            // malformed JSON.
            int status = json.optInt("status");
            if (status == 200) {
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }
}
