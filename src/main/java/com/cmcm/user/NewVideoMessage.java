/*
 * Builds a batchable request to the API host's /live/newlist, sending the page, its size, the
 * gender and the refresh flag as its get parameters. It keeps the whole parsed reply as the result
 * object only when the reply's status is 200.
 */
package com.cmcm.user;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of the newest lives of a gender ("1" all); the result is the whole reply, its lives in
 * data.video_info and next_page 1 when more follow.
 */
public class NewVideoMessage extends SessionManager.BaseSessionHttpMsg2 {
    private final boolean refresh;
    private final int page;
    private final int pageSize;
    private final String gender;

    public NewVideoMessage(boolean refresh, int page, int pageSize, String gender, AsyncActionCallback callback) {
        super(true);
        this.refresh = refresh;
        this.page = page;
        this.pageSize = pageSize;
        this.gender = gender;
        setCallback(callback);
        setCanBatch(true);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/live/newlist";
    }

    @Override
    protected Map<String, String> getGetTextParam() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page_index", String.valueOf(page));
        params.put("page_size", String.valueOf(pageSize));
        // A null gender is sent as an empty value rather than left out.
        params.put("gender", gender == null ? "" : gender);
        // The refresh flag goes as "1" or "0".
        params.put("refresh", refresh ? "1" : "0");
        return params;
    }

    @Override
    protected String getPostTextParam() {
        return null;
    }

    @Override
    protected int onRawResultContent(String content) {
        // Empty replies, replies that don't parse as JSON, and replies whose status isn't 200 all
        // give 2; a reply with no status reads as 0 through optInt. Only a 200 reply is stored,
        // and it gives 1.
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
