/*
 * Requests one page of game-playing rooms and hands back the raw response JSON as the result.
 * Paging and the refresh flag are fixed at construction, and getGetTextParam reads them into the
 * query. onRawResultContent answers 1 when the body parses as a JSON object, 2 when it is empty or
 * malformed.
 */
package com.cmcm.game.playground;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests one page of the rooms that play games, for the playground's list; the response JSON is
 * the result, read as a card page of the list.
 */
public class LiveGameVideoListMessage extends SessionManager.BaseSessionHttpMsg2 {
    private final boolean forceRefresh;
    private final int pageIndex;
    private final int pageSize;

    public LiveGameVideoListMessage(boolean forceRefresh, int pageIndex, int pageSize, AsyncActionCallback callback) {
        super(true);
        this.forceRefresh = forceRefresh;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/game/liveGameVideoList";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", AccountManager.getInstance().getAccountId());
        // Page values go out unchecked as decimal strings: pageIndex 2 and pageSize 20 become
        // page_index=2 and page_size=20.
        params.put("page_size", String.valueOf(pageSize));
        params.put("page_index", String.valueOf(pageIndex));
        // The refresh flag travels as "1" or "0".
        params.put("refresh", forceRefresh ? "1" : "0");
        return params;
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    @Override
    public int onRawResultContent(String content) {
        if (TextUtils.isEmpty(content)) return 2;
        try {
            // No status check here: any parseable object, including an error reply, counts as
            // success, and the callback must inspect it.
            setResultObject(new JSONObject(content));
            return 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }
}
