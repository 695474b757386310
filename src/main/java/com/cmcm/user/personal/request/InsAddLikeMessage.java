/*
 * Sends a like for a feed item as a GET request and reports only whether the server status was
 * 200. It returns 1 if so, and 2 for any other status or for JSON that cannot be parsed. It sets
 * no result object.
 */
package com.cmcm.user.personal.request;

import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InsAddLikeMessage extends SessionManager.BaseSessionHttpMsg2 {
    private String feedId;
    private int otype;
    private String sid;
    private String tuid;
    private String type;

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/like/add";
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    @Override
    public Map<String, String> getGetTextParam() {
        Map params = new HashMap();
        // Concatenating with "" turns a null field into the text "null" instead of putting a null
        // value in the map.
        params.put("tuid", this.tuid + "");
        params.put("sid", this.sid + "");
        params.put("otype", this.otype + "");
        params.put("feed_id", this.feedId + "");
        params.put("type", this.type + "");
        return params;
    }

    @Override
    public int onRawResultContent(String content) {
        int status;
        try {
            // A missing or non-numeric status makes parseInt throw NumberFormatException, which
            // this catch does not handle; only a JSONException becomes status 2.
            status = Integer.parseInt(new JSONObject(content).optString("status"));
        } catch (JSONException e) {
            e.printStackTrace();
            status = 2;
        }
        if (status == 200) {
            return 1;
        }
        return 2;
    }

    protected InsAddLikeMessage() {
        super(false);
    }
}
