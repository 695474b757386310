/*
 * Builds a session HTTP GET request for one page of game videos of a given game type, and keeps
 * the response body as a JSONObject result. The constructor stores its arguments, turns on sensor
 * reporting and sets the callback. Fields are assigned before build() is called. The query
 * parameters combine the current account id with the page, type and fixed placement values.
 */
package com.cmcm.record.game;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameVideoListMessage extends SessionManager.BaseSessionHttpMsg2 {

    private boolean forceRefresh;

    private int pageIndex;
    private int pageSize;
    private int gameType;
    private int withSpi;

    public GameVideoListMessage(boolean forceRefresh, int pageIndex, int pageSize, int gameType, AsyncActionCallback callback, int withSpi) {
        super(true);
        this.forceRefresh = forceRefresh;
        this.pageIndex = pageIndex;
        this.gameType = gameType;

        setSenorsReport(true);

        this.pageSize = 30;

        this.withSpi = withSpi;

        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/game/gVideoList";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        Map<String, String> params = new HashMap<String, String>();

        String userid = AccountManager.getInstance().getAccountId();
        params.put("userid", userid);
        params.put("page_size", "" + pageSize);
        params.put("page_index", "" + pageIndex);
        params.put("gtype", "" + gameType);
        params.put("pid", "8");
        params.put("posid", "8007");

        // The "spi" parameter is only added when withSpi equals 1.
        if(withSpi == 1){
            params.put("spi","016");
        }

        return params;
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    /**
     * Null or empty content returns 2 and sets no result object; otherwise the parsed JSONObject
     * becomes the result.
     */
    @Override
    public int onRawResultContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return 2;
        }
        try {
            JSONObject json = new JSONObject(content);
            setResultObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }
}
