/*
 * Groups a broadcaster's two tag requests on a shared base. TagMessage turns alternating key and
 * value arguments into the request parameters and builds the URL from the API host and a path. On
 * a status 200 reply it hands the data object to the subclass's parse, whose return value becomes
 * the result. GetTagListMessage maps data.list into TagModels, and SetTagMessage returns data
 * unchanged.
 */
package com.cmcm.user.hostTag.model;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The requests of a broadcaster's impression tags: the tags a viewer may give, and the viewer's
 * choice. A reply counts when its status is 200.
 */
public class HostTagMessage {

    abstract static class TagMessage extends SessionManager.BaseSessionHttpMsg2 {
        private final String path;
        private final Map<String, String> params = new HashMap<String, String>();

        TagMessage(String path, AsyncActionCallback callback, String... keyValues) {
            super(true);
            this.path = path;
            // Arguments pair up as key then value. A trailing key with no value is not added, and
            // a null value is sent as empty, so ("uid", "7", "broadcaster", null) gives {uid=7,
            // broadcaster=}.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                params.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
            }
            setCallback(callback);
            // build() comes after params is filled, so the parameters are in place by the time it
            // runs.
            build();
        }

        @Override
        public String getBaseUrl() {
            return ServerAddressUtils.getApiHost() + path;
        }

        @Override
        protected Map<String, String> getGetTextParam() {
            return params;
        }

        @Override
        protected String getPostTextParam() {
            return null;
        }

        @Override
        protected int onRawResultContent(String content) {
            // Returns 1 only for a status 200 reply. An empty body, another status or malformed
            // JSON gives 2, and so does a JSONException thrown by parse.
            if (TextUtils.isEmpty(content)) {
                return 2;
            }
            try {
                JSONObject json = new JSONObject(content);
                if (json.optInt("status") != 200) {
                    return 2;
                }
                JSONObject data = json.optJSONObject("data");
                // A missing data object is replaced by an empty one, so parse never receives null.
                setResultObject(parse(data == null ? new JSONObject() : data));
                return 1;
            } catch (JSONException e) {
                return 2;
            }
        }

        abstract Object parse(JSONObject data) throws JSONException;
    }

    /** The tags a viewer may give the broadcaster; the result is an ArrayList of TagModel. */
    public static class GetTagListMessage extends TagMessage {
        public GetTagListMessage(String broadcaster, AsyncActionCallback callback) {
            super("/tag/getlist", callback, "broadcaster", broadcaster);
        }

        @Override
        Object parse(JSONObject data) {
            ArrayList<TagModel> list = new ArrayList<TagModel>();
            JSONArray array = data.optJSONArray("list");
            // A missing list yields an empty ArrayList, and entries that are not objects are
            // skipped.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.add(TagModel.fromJson(item));
                }
            }
            return list;
        }
    }

    /** Saves the tags (ids joined by ",") the viewer gives the broadcaster. */
    public static class SetTagMessage extends TagMessage {
        public SetTagMessage(String uid, String broadcaster, String tagIds, AsyncActionCallback callback) {
            super("/tag/set", callback, "uid", uid, "broadcaster", broadcaster, "tagids", tagIds);
        }

        @Override
        Object parse(JSONObject data) {
            // The result is the reply's data, or an empty object when the reply had none.
            return data;
        }
    }
}
