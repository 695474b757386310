package com.torrovex.cmvideo.chat.request.param;

import com.cm.common.common.AsyncActionCallback;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Counts the viewer into a live and asks what the viewer may say there: whether the whole room is
 * muted (and for how long), whether the viewer is blocked or muted by an admin, and whether the
 * viewer is an admin. The answer is posted on the event bus as a GlobalForbidden (status -500
 * when the request failed), and the reply body goes to the callback.
 */
public class RequestChatForbid extends BasePostRequest {

    public static class GlobalForbidden {
        public int status;
        public boolean isGlobalForbid;
        public int forbidInterval;
        public boolean isBlocked;
        public boolean isAdmin;
        public boolean isSuperAdmin;
        public boolean isForbidByAdmin;
    }

    public RequestChatForbid(String url, AsyncActionCallback callback) {
        super(url, callback);
    }

    @Override
    public RequestChatForbid addParam(String key, String value) {
        super.addParam(key, value);
        return this;
    }

    @Override
    public int onRawResultContent(String rawResult) {
        int result = super.onRawResultContent(rawResult);
        GlobalForbidden forbidden = new GlobalForbidden();
        forbidden.status = -500;
        if (result == 1) {
            try {
                JSONObject json = new JSONObject(rawResult);
                JSONObject data = json.optJSONObject("data");
                forbidden.status = json.optInt("status");
                if (data != null) {
                    forbidden.isGlobalForbid = data.optInt("global_forbid") == 1;
                    forbidden.forbidInterval = data.optInt("forbid_interval");
                    forbidden.isBlocked = data.optInt("blocked") == 1;
                    forbidden.isAdmin = data.optInt("admin") == 1;
                    forbidden.isSuperAdmin = data.optInt("super_admin") == 1;
                    forbidden.isForbidByAdmin = data.optInt("forbid_by_admin") == 1;
                }
            } catch (JSONException e) {
                forbidden.status = -500;
            }
        }
        EventBus.getDefault().post(forbidden);
        return result;
    }
}
