package com.cmcm.user.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉取达人视频列表，与 QueryBoyVideoMessage 一样把整个 JSON 回复交给回调。
 */
public class QueryTalentVideoMessage extends SessionManager.BaseSessionHttpMsg2 {
    private int page;
    private int pageSize;

    public QueryTalentVideoMessage(int startPage, AsyncActionCallback callback) {
        super(true);
        this.page = startPage;
        this.pageSize = 30;
        setCallback(callback);
        setCanBatch(true);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/live/talent";
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    @Override
    public Map<String, String> getGetTextParam() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page_size", "" + pageSize);
        params.put("page_index", "" + page);
        return params;
    }

    @Override
    public int onRawResultContent(String content) {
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
