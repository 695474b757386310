/*
 * Asks the server's /live/topicsearch for a topic's lives, sending the topic id, sort and page
 * size as GET parameters. When the reply's status is 200, it passes the whole parsed JSON reply on
 * as the result.
 */
package com.cmcm.user.tag;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lives of a topic in an order (sort); the result is the whole reply, with data.topicInfo,
 * data.videos and data.isnext.
 */
public class SearchTopicMessage extends SessionManager.BaseSessionHttpMsg2 {
    private final int topicId;
    private final int sort;
    private final int pageSize;

    public SearchTopicMessage(int topicId, int sort, int pageSize, AsyncActionCallback callback) {
        super(true);
        this.topicId = topicId;
        this.sort = sort;
        this.pageSize = pageSize;
        setCallback(callback);
        // build() is called last, once the three fields that getGetTextParam reads are set.
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/live/topicsearch";
    }

    @Override
    protected Map<String, String> getGetTextParam() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("topicid", String.valueOf(topicId));
        params.put("sort", String.valueOf(sort));
        params.put("pagesize", String.valueOf(pageSize));
        return params;
    }

    @Override
    protected String getPostTextParam() {
        return null;
    }

    @Override
    protected int onRawResultContent(String content) {
        // Returns 1 only when the reply parses and its status is 200. An empty reply, another
        // status or bad JSON all give 2, with no result set.
        if (TextUtils.isEmpty(content)) {
            return 2;
        }
        try {
            JSONObject json = new JSONObject(content);
            if (json.optInt("status") != 200) {
                return 2;
            }
            setResultObject(json);
            return 1;
        } catch (JSONException e) {
            return 2;
        }
    }
}
