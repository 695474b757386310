/*
 * Builds a signed POST to the API host's redPacket/snatch path with the bonus id. The constructor
 * stores the id, sets the callback and calls build(). onRawResultContent turns the reply's data
 * object into a ChestManager.SnatchResult with fromJson and stores it with setResultObject.
 */
package com.torrovex.cmvideo.chat.request.param;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.ChestManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Snatches a bonus (a chest or a red packet) by its id. The callback gets 1 with a
 * ChestManager.SnatchResult for a reply with status 200 and a data object, else 2.
 */
public class SnatchBonusMessage extends SessionManager.BaseSessionHttpMsg2 {
    private final String bonusId;

    public SnatchBonusMessage(String bonusId, AsyncActionCallback callback) {
        super(true);
        this.bonusId = bonusId;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/redPacket/snatch";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        // A null bonus id is sent as "" rather than putting null into the signed map.
        params.put("bonusid", bonusId == null ? "" : bonusId);
        return SignatureGen.sign(params);
    }

    @Override
    public int onRawResultContent(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return 2;
        }
        try {
            JSONObject json = new JSONObject(rawResult);
            JSONObject data = json.optJSONObject("data");
            // A missing data object counts as failure even when the status is 200, so fromJson is
            // never called with null.
            if (json.optInt("status") != 200 || data == null) {
                return 2;
            }
            setResultObject(ChestManager.SnatchResult.fromJson(data));
            return 1;
        } catch (JSONException e) {
            return 2;
        }
    }
}
