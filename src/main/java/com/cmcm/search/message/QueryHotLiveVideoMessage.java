/*
 * Builds a signed-in GET request for one page of the hot live list, sending page_index and a
 * page_size fixed at 30 as query values and no body. The constructor sets the page, the callback
 * and batching before calling build(). The reply is parsed into a JSONObject that becomes the
 * result object.
 */
package com.cmcm.search.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A page of the search page's hot live videos (list "51"); the whole JSON reply goes to the
 * callback, as the other video list requests do.
 */
public class QueryHotLiveVideoMessage extends SessionManager.BaseSessionHttpMsg2 {
    private final int page;
    private final int pageSize;

    public QueryHotLiveVideoMessage(int page, AsyncActionCallback callback) {
        super(true);
        this.page = page;
        // Not a parameter, so every page requests 30 items.
        this.pageSize = 30;
        setCallback(callback);
        setCanBatch(true);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/live/hotlive";
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    @Override
    public Map<String, String> getGetTextParam() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page_index", "" + page);
        params.put("page_size", "" + pageSize);
        return params;
    }

    @Override
    public int onRawResultContent(String content) {
        // A null or empty body returns 2 and sets no result; a body that parses as a JSON object
        // is stored whole and returns 1, while a JSONException falls through to 2.
        if (TextUtils.isEmpty(content)) {
            return 2;
        }
        try {
            setResultObject(new JSONObject(content));
            return 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }
}
