/*
 * Builds a signed-in GET request for one page of interest videos, sending page_index, from and
 * type as query values and no body. The constructor keeps the three numbers, sets the callback and
 * batching, then calls build(). The reply is parsed into a JSONObject that becomes the result
 * object.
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
 * A page of the videos of the user's interests for the search page (data.interests.video_list,
 * data.interests.next_page); the whole JSON reply goes to the callback.
 */
public class QuerySearchTopicInterestMsg extends SessionManager.BaseSessionHttpMsg2 {
    private final int page;
    private final int from;
    private final int type;

    /**
     * The callback comes third and type comes last, so callers must pass them in that order.
     */
    public QuerySearchTopicInterestMsg(int page, int from, AsyncActionCallback callback, int type) {
        super(true);
        this.page = page;
        this.from = from;
        this.type = type;
        setCallback(callback);
        setCanBatch(true);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/live/interests";
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    @Override
    public Map<String, String> getGetTextParam() {
        Map<String, String> params = new HashMap<String, String>();
        // Unlike the hot-live request, no page_size is sent.
        params.put("page_index", "" + page);
        params.put("from", "" + from);
        params.put("type", "" + type);
        return params;
    }

    @Override
    public int onRawResultContent(String content) {
        // A null or empty body gives 2 with no result; a body that parses as a JSON object is
        // stored as the result and gives 1, and a parse error gives 2.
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
