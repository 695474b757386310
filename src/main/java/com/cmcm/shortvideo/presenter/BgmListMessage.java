package com.cmcm.shortvideo.presenter;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.shortvideo.presenter.bo.BgmBO;
import com.cmcm.user.account.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of the server's songs of a kind (1: the sound effects of the editor's sound panel);
 * the result object is the page's list of BgmBO (type 0), and BgmBO.hasMore takes its "hasnext".
 */
public class BgmListMessage extends SessionManager.BaseSessionHttpMsg2 {

    private final int type;
    private final int page;
    private final int pageSize;

    public BgmListMessage(int type, int page, int pageSize, AsyncActionCallback callback) {
        super(true);
        this.type = type;
        this.page = page;
        this.pageSize = pageSize;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/video/bgms";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        Map<String, String> query = new HashMap<String, String>();
        query.put("type", Integer.toString(type));
        query.put("page", Integer.toString(page));
        query.put("pageSize", Integer.toString(pageSize));
        return query;
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    @Override
    public int onRawResultContent(String content) {
        // 1 = success, 2 = failure
        int code = 2;
        List<BgmBO> result = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject response = new JSONObject(content);
                if (response.getInt("status") == 200) {
                    JSONObject data = response.getJSONObject("data");
                    result = new ArrayList<>();
                    JSONArray list = data.optJSONArray("list");
                    if (list != null) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject item = list.optJSONObject(i);
                            if (item == null) {
                                continue;
                            }
                            BgmBO bgm = new BgmBO();
                            bgm.type = 0;
                            bgm.title = item.optString("title");
                            bgm.artist = item.optString("artist");
                            bgm.cover = item.optString("cover");
                            bgm.url = item.optString("url");
                            bgm.order = item.optInt("order", i);
                            bgm.durationText = item.optString("duration");
                            result.add(bgm);
                        }
                    }
                    BgmBO.hasMore = data.optInt("hasnext");
                    code = 1;
                }
            } catch (JSONException e) {
                result = null;
            }
        }
        setResultObject(result);
        return code;
    }
}
