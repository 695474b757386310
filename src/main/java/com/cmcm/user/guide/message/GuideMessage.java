package com.cmcm.user.guide.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.AnchorFriend;
import com.cmcm.user.account.SessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request of the new user guides to one path of the API host; a reply with status 200 is the
 * result, as parse makes it. Most answer a list of users, parsed by users.
 */
abstract class GuideMessage extends SessionManager.BaseSessionHttpMsg2 {
    private final String path;

    GuideMessage(String path, AsyncActionCallback callback) {
        super(true);
        this.path = path;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + path;
    }

    @Override
    protected Map<String, String> getGetTextParam() {
        return null;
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
            if (json.optInt("status") != 200) {
                return 2;
            }
            setResultObject(parse(json));
            return 1;
        } catch (JSONException e) {
            return 2;
        }
    }

    abstract Object parse(JSONObject json) throws JSONException;

    /** The users of data.list (or of data itself when it is an array). */
    static List<AnchorFriend> users(JSONObject json) throws JSONException {
        JSONArray list = json.optJSONArray("data");
        if (list == null) {
            JSONObject data = json.optJSONObject("data");
            list = data == null ? null : data.optJSONArray("list");
        }
        List<AnchorFriend> users = new ArrayList<AnchorFriend>();
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            AnchorFriend friend = item == null ? null : AnchorFriend.fromJson(item);
            if (friend != null) {
                users.add(friend);
            }
        }
        return users;
    }
}
