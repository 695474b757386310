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
 * Searches the lives of a tag or keyword; the result is the reply's "data" object (type, keyword,
 * next_page, description, location and the videos in data_info).
 */
public class SearchMessage extends SessionManager.BaseSessionHttpMsg2 {
    private final int page;
    private final String keyword;
    private final int type;
    private final int pageSize;

    public SearchMessage(int page, String keyword, int type, int pageSize, AsyncActionCallback callback) {
        super(true);
        this.page = page;
        this.keyword = keyword;
        this.type = type;
        this.pageSize = pageSize;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/live/searchtag";
    }

    @Override
    protected Map<String, String> getGetTextParam() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("keyword", keyword == null ? "" : keyword);
        params.put("type", String.valueOf(type));
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        return params;
    }

    @Override
    protected String getPostTextParam() {
        return null;
    }

    @Override
    protected int onRawResultContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return 2;
        }
        try {
            JSONObject json = new JSONObject(content);
            JSONObject data = json.optJSONObject("data");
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
