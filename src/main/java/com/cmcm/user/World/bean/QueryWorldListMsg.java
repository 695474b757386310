/*
 * Builds a signed POST request at the API host's /Index/world path for one page of the world list,
 * with a page size of 30. It parses the response body into a JSONObject result.
 */
package com.cmcm.user.World.bean;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryWorldListMsg extends SessionManager.BaseSessionHttpMsg2 {
    private int pageIndex;
    private int pageSize;

    public QueryWorldListMsg(int pageIndex, AsyncActionCallback callback) {
        super(true);
        this.pageIndex = pageIndex;
        this.pageSize = 30;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/Index/world";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        // No query parameters are used; every value goes in the signed POST body.
        return null;
    }

    @Override
    public String getPostTextParam() {
        // Both numbers are sent as decimal strings. For example, page 2 gives page_size "30" and
        // page_index "2", and the two are signed together.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page_size", "" + pageSize);
        params.put("page_index", "" + pageIndex);
        return SignatureGen.sign(params);
    }

    @Override
    public int onRawResultContent(String data) {
        // Returns 1 after storing the parsed root, and 2 for an empty body or invalid JSON. No
        // status field is checked here.
        if (TextUtils.isEmpty(data)) {
            return 2;
        }

        try {
            JSONObject root = new JSONObject(data);
            this.setResultObject(root);
            return 1;
        } catch (JSONException e) {
            e.printStackTrace();
            return 2;
        }
    }
}
