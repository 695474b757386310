/*
 * Sends a viewer's weapon choice for one monster fight as a signed POST to the API host's
 * chooseWeapon path, and turns the raw answer into a result code. The constructor stores the five
 * values and the callback, and only then calls build(). Nothing goes in the query string; every
 * value goes in the signed POST body.
 */
package com.cmcm.game.monsterfighting;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a viewer's weapon for a monster fight: the monster, the fight's info, the viewer, the
 * weapon and the info's extra data. Code 1 with the answer's "data" object when the server took
 * it, else 2.
 */
public class MonsterChooseWeaponMessage extends SessionManager.BaseSessionHttpMsg2 {
    private final String monsterId;
    private final String infoId;
    private final String userId;
    private final String weaponId;
    private final String extraInfo;

    public MonsterChooseWeaponMessage(String monsterId, String infoId, String userId, String weaponId, String extraInfo, AsyncActionCallback callback) {
        super(true);
        this.monsterId = monsterId;
        this.infoId = infoId;
        this.userId = userId;
        this.weaponId = weaponId;
        this.extraInfo = extraInfo;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/monster/chooseWeapon";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        // The five values go into the map as they were passed, null included, and the string that
        // SignatureGen.signParams returns for them is the request body.
        Map<String, String> params = new HashMap<>();
        params.put("monsterId", monsterId);
        params.put("infoId", infoId);
        params.put("uid", userId);
        params.put("weaponId", weaponId);
        params.put("extraInfo", extraInfo);
        return SignatureGen.signParams(params);
    }

    @Override
    public int onRawResultContent(String rawContent) {
        // A null or empty answer counts as a failure (2) before any parsing.
        if (TextUtils.isEmpty(rawContent)) {
            return 2;
        }
        try {
            JSONObject json = new JSONObject(rawContent);
            JSONObject data = json.optJSONObject("data");
            // Both conditions must hold: {"status":200,"data":{}} gives 1 with an empty object as
            // the result, while {"status":500,"data":{...}} or {"status":200} gives 2.
            if (json.optInt("status") != 200 || data == null) {
                return 2;
            }
            setResultObject(data);
            return 1;
        } catch (JSONException e) {
            return 2;
        }
    }
}
