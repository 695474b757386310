/*
 * Sends a signed POST that updates the unread flag for one followed user, and reports only success
 * (1) or failure (2). The constructor sets unreadType to 1 before build(), so getBaseUrl picks the
 * /video/updateUnreadFlag endpoint.
 */
package com.cmcm.user;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortVideoUpdateUnreadMessage extends SessionManager.BaseSessionHttpMsg2 {
    private String followUid;
    private int unreadType;

    public ShortVideoUpdateUnreadMessage(String followUid, AsyncActionCallback callback) {
        super(true);
        this.followUid = followUid;
        this.unreadType = 1;

        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        if (unreadType == 1) {
            return ServerAddressUtils.getServerAddress() + "/video/updateUnreadFlag";
        } else {
            return ServerAddressUtils.getServerAddress() + "/video/updateUnreadSevenFlag";
        }
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        // The body holds only followUid, with none of the shared public parameters the other
        // requests add.
        HashMap<String, String> param = new HashMap<>();
        param.put("followUid", this.followUid);
        return SignatureGen.sign(param);
    }

    @Override
    public int onRawResultContent(String response) {
        // A null or empty reply, any status other than 200, or malformed JSON each return 2; only
        // status 200 returns 1.
        if (TextUtils.isEmpty(response)) {
            return 2;
        }
        try {
            JSONObject jso = new JSONObject(response);
            int status = jso.optInt("status");
            if (status == 200) {
                return 1;
            } else {
                return 2;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }
}
