/*
 * Requests one page of a session's winners with a signed POST body built from six values, which
 * the constructor stores before it calls addSignature, setCallback and build. Only a status-200
 * reply that carries a data object is stored as the result; an empty reply, text that is not JSON,
 * another status, or a missing data object returns 2.
 */
package com.cmcm.game.trivia.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for a page of a trivia session's winners; answers the page's data object (list, totalWinners, allIn).
 */
public class TriviaTopWinnerListMessage extends SessionManager.BaseSessionHttpMsg2 {
    private final String sessionId;
    private final String triviaId;
    private final String categoryId;
    private final int page;
    private final String pageToken;
    private final int pageSize;

    public TriviaTopWinnerListMessage(String sessionId, String triviaId, String categoryId, int page, String pageToken, int pageSize, AsyncActionCallback actionCallback) {
        super(false);
        this.sessionId = sessionId;
        this.triviaId = triviaId;
        this.categoryId = categoryId;
        this.page = page;
        this.pageToken = pageToken;
        this.pageSize = pageSize;
        addSignature();
        setCallback(actionCallback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/trivia/topWinners";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", String.valueOf(sessionId));
        params.put("triviaid", String.valueOf(triviaId));
        params.put("categoryid", String.valueOf(categoryId));
        params.put("page", String.valueOf(page));
        // A null page token is sent as "", while page and pagesize go out as decimal text, so page
        // 2 with a size of 20 gives "2" and "20".
        params.put("pagetoken", pageToken == null ? "" : pageToken);
        params.put("pagesize", String.valueOf(pageSize));
        return SignatureGen.signParams(params);
    }

    @Override
    public int onRawResultContent(String postResultString) {
        if (TextUtils.isEmpty(postResultString)) return 2;
        try {
            JSONObject jo = new JSONObject(postResultString);
            // The data object is stored whole; the fields inside it are left to whoever receives
            // the result.
            if (jo.optInt("status") == 200) {
                JSONObject data = jo.optJSONObject("data");
                if (data != null) {
                    setResultObject(data);
                    return 1;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }
}
