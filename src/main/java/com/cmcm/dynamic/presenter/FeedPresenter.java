package com.cmcm.dynamic.presenter;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.dynamic.model.FeedMessage;
import com.cmcm.dynamic.model.MessageUtil;
import com.cmcm.dynamic.presenter.bo.FeedBO;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the posts of the feeds from the API host: a page of a list (the moments feed, or a user's
 * page by its key), a page of the moments feed at startup, and one post. A list answers with a
 * FeedMessage.Result, one post with its FeedBO; code 1 is success, 2 failure.
 */
public class FeedPresenter {

    private static final FeedPresenter INSTANCE = new FeedPresenter();

    public static FeedPresenter getInstance() {
        return INSTANCE;
    }

    /** A page of the list under the key, newer (direction 1) or older than what is shown. */
    public void requestFeeds(String configKey, int direction, AsyncActionCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("key", configKey == null ? "" : configKey);
        params.put("direction", String.valueOf(direction));
        HttpManager.sendRequest(new FeedListMessage("/feed/list", params, null, callback));
    }

    /** A page of the moments feed, sent under the startup requests' session tag. */
    public void loadFeeds(int page, String sessionTag, AsyncActionCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        HttpManager.sendRequest(new FeedListMessage("/feed/followlist", params, sessionTag, callback));
    }

    /** A page of the short videos (the home's videos tab) from the start index. */
    public void loadShortVideos(int start, AsyncActionCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("start", String.valueOf(start));
        params.put("page_size", "20");
        HttpManager.sendRequest(new FeedListMessage("/short/videolist", params, null, callback));
    }

    /** One post, as the viewer sees it. */
    public void loadFeed(String viewerId, String authorId, String feedId, String feedType,
                         final AsyncActionCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", viewerId == null ? "" : viewerId);
        params.put("author", authorId == null ? "" : authorId);
        params.put("feedid", feedId == null ? "" : feedId);
        params.put("type", feedType == null ? "" : feedType);
        HttpManager.sendRequest(new FeedListMessage("/feed/detail", params, null, new AsyncActionCallback() {
            @Override
            public void onResult(int code, Object result) {
                if (callback == null) {
                    return;
                }
                if (code == 1 && result instanceof FeedMessage.Result
                        && !((FeedMessage.Result) result).feedList.isEmpty()) {
                    callback.onResult(1, ((FeedMessage.Result) result).feedList.get(0));
                } else {
                    callback.onResult(2, null);
                }
            }
        }));
    }

    /** A post's picture failed to load: reported with its url. */
    public static void onImageLoadFailed(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        BaseTracer tracer = new BaseTracerImpl("kewl_feed_image_fail");
        tracer.putString("url", url);
        tracer.report();
    }

    /**
     * A GET of a feed path: the reply's data.list becomes the result's posts (entries that are no
     * post are skipped), data.hasnext "1" says more follow.
     */
    static final class FeedListMessage extends SessionManager.BaseSessionHttpMsg2 {
        private final String path;
        private final Map<String, String> params;

        FeedListMessage(String path, Map<String, String> params, String sessionTag, AsyncActionCallback callback) {
            super(true);
            this.path = path;
            this.params = params;
            if (sessionTag != null) {
                setSessionTag(sessionTag);
            }
            userGETMethod();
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
                FeedMessage.Result result = new FeedMessage.Result();
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    JSONArray list = data.optJSONArray("list");
                    for (int i = 0; list != null && i < list.length(); i++) {
                        FeedBO feed = MessageUtil.parseFeed(list.optJSONObject(i));
                        if (feed != null) {
                            result.feedList.add(feed);
                        }
                    }
                    result.hasMore = "1".equals(data.optString("hasnext"));
                    result.hasNext = result.hasMore;
                    result.info = data.optJSONObject("info");
                }
                setResultObject(result);
                return 1;
            } catch (JSONException e) {
                return 2;
            }
        }
    }
}
