package com.cmcm.user.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.AnchorFriend;
import com.cmcm.user.account.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉取给某用户推荐的主播，一页 20 个；结果是 List&lt;AnchorFriend&gt;。
 */
public class QueryRecommendUserMessage extends SessionManager.BaseSessionHttpMsg2 {
    private String uid;
    private int page;

    public QueryRecommendUserMessage(String uid, int page, AsyncActionCallback callback) {
        super(true);
        this.uid = uid;
        this.page = page;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/follow/recommendfriends";
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    @Override
    public Map<String, String> getGetTextParam() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", uid);
        params.put("page_index", "" + page);
        params.put("page_size", "20");
        return params;
    }

    /** Returns 1 with the list for status 200, else 2. */
    @Override
    public int onRawResultContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return 2;
        }
        try {
            JSONObject json = new JSONObject(content);
            if (json.optInt("status") != 200) {
                return 2;
            }
            JSONObject data = json.optJSONObject("data");
            JSONArray array = data == null ? null : data.optJSONArray("list");
            List<AnchorFriend> list = new ArrayList<AnchorFriend>();
            for (int i = 0; array != null && i < array.length(); i++) {
                AnchorFriend friend = AnchorFriend.fromJson(array.getJSONObject(i));
                if (friend != null) {
                    list.add(friend);
                }
            }
            setResultObject(list);
            return 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }
}
