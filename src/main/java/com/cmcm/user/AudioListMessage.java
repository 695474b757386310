/*
 * Builds a signed POST request for one page of the audio list, sent to the address
 * ServerAddressUtils returns, and stores a non-empty response as a JSONObject result object.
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

public class AudioListMessage  extends SessionManager.BaseSessionHttpMsg2 {
    private int pageIndex;
    private int pageSize;

    public AudioListMessage(int pageIndex, int pageSize, AsyncActionCallback callback) {
        super(true);
        this.pageIndex = pageIndex;
        this.pageSize = 30;
        setCallback(callback);
        setCanBatch(true);
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getAudioGamesUrl();
    }

    @Override
    public String getPostTextParam() {
        // All values are sent as strings, and the whole map is signed by SignatureGen.sign to form
        // the body.
        Map<String, String> params = new HashMap<String, String>();
        params.put("page_size", pageSize + "");
        params.put("page_index", pageIndex + "");
        params.put("pid", "8");
        params.put("posid", "8030");
        return SignatureGen.sign(params);
    }

    @Override
    public Map<String, String> getGetTextParam() {
        // No query parameters; everything goes in the POST body.
        return null;
    }

    @Override
    public int onRawResultContent(String response) {
        // A null or empty response returns 2; any other response returns 1.
        if (TextUtils.isEmpty(response)) {
            return 2;
        }

        try {
            setResultObject(new JSONObject(response));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 1;
    }
}
