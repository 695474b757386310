/*
 * Sends the guard list request for a host in a live and opens the guard web page. open builds the
 * page URL from the configured guard address with uid and name query parameters and hands it to
 * ActivityAct. requestGuardInfos wraps its arguments in a GuardListMessage, whose URL, parameters
 * and reply parsing are defined below, and sends it through HttpManager. The message's callback
 * then forwards the result code to the listener. The class keeps no state beyond its single
 * INSTANCE.
 */
package com.cmcm.user.guardin.message;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.kotlin.message.ResultListener;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.notification.ActivityAct;
import com.cmcm.user.account.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 守护相关请求：某主播的守护列表（及当前用户的守护信息），以及打开守护页面。
 */
public class GuardRequest {
    /**
     * The only instance, since the constructor is private; requestGuardInfos is an instance
     * method, so callers reach it through this.
     */
    public static final GuardRequest INSTANCE = new GuardRequest();

    private GuardRequest() {
    }

    /** Opens the guard page of the user uid, named name. */
    public static void open(Context context, String uid, String name) {
        // A null context or an empty uid returns without launching anything, while a null name
        // still opens the page.
        if (context == null || TextUtils.isEmpty(uid)) {
            return;
        }
        // Uri.Builder percent-encodes each value, so a name containing spaces or & stays one
        // parameter; a null name is sent as an empty name= parameter.
        String url = Uri.parse(ServerAddressUtils.getGuardUrl()).buildUpon()
                .appendQueryParameter("uid", uid)
                .appendQueryParameter("name", name == null ? "" : name)
                .build().toString();
        ActivityAct.launch(context, url, true);
    }

    /**
     * Requests a page of the guards of host hid in live lid, as seen by uid. The listener gets 1
     * with the GuardInfos, or 2 with null.
     */
    public final void requestGuardInfos(String uid, String lid, String hid, int page, int pageSize, final ResultListener listener) {
        GuardListMessage message = new GuardListMessage(uid, lid, hid, page, pageSize, new AsyncActionCallback() {
            @Override
            public void onResult(int result, Object obj) {
                if (listener != null) {
                    // Only result 1 passes the parsed object on; any other code reaches the
                    // listener with null, so a listener can decide by the code alone.
                    listener.onResult(result, result == 1 ? obj : null);
                }
            }
        });
        HttpManager.send(message);
    }

    static class GuardListMessage extends SessionManager.BaseSessionHttpMsg2 {
        private final String uid;
        private final String lid;
        private final String hid;
        private final int page;
        private final int pageSize;

        GuardListMessage(String uid, String lid, String hid, int page, int pageSize, AsyncActionCallback callback) {
            super(true);
            this.uid = uid;
            this.lid = lid;
            this.hid = hid;
            this.page = page;
            this.pageSize = pageSize;
            setCallback(callback);
            // build() is called last, once every field is assigned, so anything it reads from the
            // overrides below sees this request's values.
            build();
        }

        @Override
        public String getBaseUrl() {
            return ServerAddressUtils.getApiHost() + "/guard/list";
        }

        @Override
        public String getPostTextParam() {
            return null;
        }

        @Override
        public Map<String, String> getGetTextParam() {
            Map<String, String> params = new HashMap<String, String>();
            params.put("uid", uid == null ? "" : uid);
            // The live id goes out under the key vid. Each null id is sent as an empty string, and
            // page and pageSize are always sent as numbers.
            params.put("vid", lid == null ? "" : lid);
            params.put("hid", hid == null ? "" : hid);
            params.put("page", String.valueOf(page));
            params.put("pagesize", String.valueOf(pageSize));
            return params;
        }

        @Override
        public int onRawResultContent(String content) {
            // Returns 1 only for a status 200 reply whose data yields a GuardInfos, which becomes
            // the result object. An empty body, any other status (a missing status reads as 0), a
            // null parse result or malformed JSON all give 2.
            if (TextUtils.isEmpty(content)) {
                return 2;
            }
            try {
                JSONObject json = new JSONObject(content);
                if (json.optInt("status") != 200) {
                    return 2;
                }
                GuardInfos infos = GuardInfos.parse(json.optJSONObject("data"));
                if (infos == null) {
                    return 2;
                }
                setResultObject(infos);
                return 1;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return 2;
        }
    }
}
