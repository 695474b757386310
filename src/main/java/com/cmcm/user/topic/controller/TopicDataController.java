package com.cmcm.user.topic.controller;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.cmcm.user.topic.event.TopicSubscribeEvent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * The topic requests: a page of a topic's videos (the reply as a JSONObject, with the topic in
 * data.topicInfo) and the user's subscription to a topic, which is posted as a
 * TopicSubscribeEvent once the server took it.
 */
public class TopicDataController {

    /** A page (page 1 first) of the topic's videos, sorted by sortType (1 hot, 2 new). */
    public static void requestTopicVideos(int sortType, String topicId, int page, AsyncActionCallback callback) {
        HttpManager.sendRequest(new TopicMessage("/topic/videos", callback, "topicid", topicId, "sort",
                String.valueOf(sortType), "page", String.valueOf(page), "pagesize", "20"));
    }

    /** Subscribes to the topic (status 1) or leaves it (0). */
    public static void setTopicSubscribe(final String topicId, final int status, final AsyncActionCallback callback) {
        HttpManager.sendRequest(new TopicMessage("/topic/subscribe", new AsyncActionCallback() {
            @Override
            public void onResult(int resultCode, Object result) {
                if (resultCode == 1) {
                    EventBus.getDefault().post(new TopicSubscribeEvent(topicId, status));
                }
                if (callback != null) {
                    callback.onResult(resultCode, result);
                }
            }
        }, "topicid", topicId, "status", String.valueOf(status)));
    }

    public static void updateSubscribeStatus(String topicId, int status, AsyncActionCallback callback) {
        setTopicSubscribe(topicId, status, callback);
    }

    /** A topic request; a reply with status 200 is the result, as a JSONObject. */
    static final class TopicMessage extends SessionManager.BaseSessionHttpMsg2 {
        private final String path;
        private final Map<String, String> params = new HashMap<String, String>();

        TopicMessage(String path, AsyncActionCallback callback, String... keyValues) {
            super(true);
            this.path = path;
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                params.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
            }
            setCallback(callback);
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
            if (TextUtils.isEmpty(content)) {
                return 2;
            }
            try {
                JSONObject json = new JSONObject(content);
                if (json.optInt("status") != 200) {
                    return 2;
                }
                setResultObject(json);
                return 1;
            } catch (JSONException e) {
                return 2;
            }
        }
    }
}
