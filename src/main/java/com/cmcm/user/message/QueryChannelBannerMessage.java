/*
 * Requests the banner list for one location id with a signed POST body. On status 200, the result
 * object is BannerData.parse applied to the raw reply, and 1 is returned. Empty content, malformed
 * JSON or any other status gives 2.
 */
package com.cmcm.user.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;
import com.torrovex.tasksystem.banner.BannerData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryChannelBannerMessage extends SessionManager.BaseSessionHttpMsg2 {
    private int locationId;

    public QueryChannelBannerMessage(int id, AsyncActionCallback callback) {
        super(false);
        locationId = id;
        setCallback(callback);
        setCanBatch(true);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/banner/bannerToList";
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The id is sent as its decimal string, so 3 becomes "3".
        params.put("location_id", "" + locationId);
        return SignatureGen.buildSignedParams(params);
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public int onRawResultContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return 2;
        }
        try {
            JSONObject json = new JSONObject(content);
            int statusCode = json.optInt("status");
            if (statusCode == 200) {
                // BannerData.parse receives the raw reply string rather than the JSONObject
                // already built here, so the content is parsed twice.
                BannerData banners = BannerData.parse(content);
                setResultObject(banners);
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }
}
