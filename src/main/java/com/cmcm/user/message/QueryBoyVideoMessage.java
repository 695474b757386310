/*
 * Fetches one page of the /live/boys list through query parameters with a fixed page size of 30.
 * The whole parsed JSON object becomes the result, with no status check. Content that parses as
 * JSON returns 1; empty or malformed content returns 2.
 */
package com.cmcm.user.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryBoyVideoMessage extends SessionManager.BaseSessionHttpMsg2 {
    private int page;
    private int pageSize;

	public QueryBoyVideoMessage(int startPage, AsyncActionCallback callback) {
		super(true);
		this.page = startPage;
        // Only the page number comes from the caller; every request asks for 30 items.
        this.pageSize = 30;
		setCallback(callback);
        setCanBatch(true);
		build();
	}

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/live/boys";
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    @Override
    public Map<String, String> getGetTextParam() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pagesize", "" + pageSize);
        params.put("page", "" + page);
        // pid and posid are the same fixed values on every page.
        params.put("pid", "8");
        params.put("posid", "8004");
        return params;
    }

    @Override
    public int onRawResultContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return 2;
        }
        try {
            JSONObject json = new JSONObject(content);
            // Any reply that parses counts as success, including one whose status marks an error,
            // so the receiver must inspect the returned JSONObject itself.
            setResultObject(json);
            return 1;
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }
}
