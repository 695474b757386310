/*
 * Sends one like or unlike as a GET to the API host's like path and returns the parsed reply. The
 * constructor stores the target and the action, then builds the request. getGetTextParam turns the
 * stored fields into query parameters. onRawResultContent turns a status-200 reply into a result
 * that is the whole JSON object.
 */
package com.cmcm.dynamic.model;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.dynamic.presenter.bo.FeedBO;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The like requests of posts and comments.
 */
public class LikeMessage {

    /**
     * Adds (likeType 1) or takes back (likeType 2) a like on a post or a comment, named by its
     * resource id and its post's id; code 1 is success, 2 failure.
     */
    public static class AddLikeMessage extends SessionManager.BaseSessionHttpMsg2 {
        private final String resourceId;
        private final String feedId;
        private final FeedBO.FeedType type;
        private final int likeType;

        public AddLikeMessage(String resourceId, String feedId, FeedBO.FeedType type, int likeType,
                              AsyncActionCallback callback) {
            super(true);
            this.resourceId = resourceId;
            this.feedId = feedId;
            this.type = type;
            this.likeType = likeType;
            // GET is chosen before the callback is set and build is called, and every field is
            // already assigned by then.
            userGETMethod();
            setCallback(callback);
            build();
        }

        @Override
        public String getBaseUrl() {
            return ServerAddressUtils.getApiHost() + "/like/add";
        }

        @Override
        protected Map<String, String> getGetTextParam() {
            Map<String, String> params = new HashMap<>();
            // Null ids and a null type are sent as empty text, so every parameter is always
            // present. type is sent by its enum constant's name.
            params.put("sid", resourceId == null ? "" : resourceId);
            params.put("feed_id", feedId == null ? "" : feedId);
            params.put("type", type == null ? "" : type.name());
            // likeType is sent as given, e.g. 2 gives otype "2"; it is not checked against 1 or 2.
            params.put("otype", String.valueOf(likeType));
            return params;
        }

        @Override
        protected String getPostTextParam() {
            return null;
        }

        @Override
        protected int onRawResultContent(String content) {
            // An empty reply, a status other than 200, or malformed JSON all give 2.
            if (TextUtils.isEmpty(content)) {
                return 2;
            }
            try {
                JSONObject json = new JSONObject(content);
                if (json.optInt("status") != 200) {
                    return 2;
                }
                // The whole reply object is the result, leaving the caller to read whatever fields
                // it carries.
                setResultObject(json);
                return 1;
            } catch (JSONException e) {
                return 2;
            }
        }
    }
}
