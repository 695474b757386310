/*
 * Fetches pages of recommended friends from the recommend/friends endpoint and turns each reply
 * into a RecFriendData. requestFriends sends a RecFriendMessage whose GET parameters carry the
 * list uuid and the page number. onRawResultContent parses the reply. It returns 1 with the page
 * set as the result object, or 2 when the reply is empty, its status is not 200, or it is not
 * JSON. The singleton's only shared state is cachedFriendData.
 */
package com.cmcm.user.recommend.presenter;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.cmcm.user.recommend.presenter.BO.RecFriendBO;
import com.cmcm.user.recommend.presenter.BO.RecFriendData;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The friends recommended to the user, a page at a time; the result is a RecFriendData. The find
 * friends page keeps what it showed in cachedFriendData when it stops.
 */
public class RecommendPresenter {
    private static final RecommendPresenter instance = new RecommendPresenter();
    /**
     * The reference is weak, so the page it holds can be collected at any time. A reader must
     * check both the field and its get() for null.
     */
    public WeakReference<RecFriendData> cachedFriendData;

    public static RecommendPresenter getInstance() {
        return instance;
    }

    /** The page of the list named by uuid ("recommend" the recommended friends). */
    public final void requestFriends(String uuid, int page, AsyncActionCallback callback) {
        // Each call sends a new message, and the callback receives the outcome of that one
        // request.
        HttpManager.sendRequest(new RecFriendMessage(uuid, page, callback));
    }

    /**
     * Sends the same request as requestFriends under a second name.
     */
    public final void requestRecommendFriends(String uuid, int page, AsyncActionCallback callback) {
        requestFriends(uuid, page, callback);
    }

    static final class RecFriendMessage extends SessionManager.BaseSessionHttpMsg2 {
        private final String uuid;
        private final int page;

        RecFriendMessage(String uuid, int page, AsyncActionCallback callback) {
            super(true);
            this.uuid = uuid;
            this.page = page;
            setCallback(callback);
            build();
        }

        @Override
        public String getBaseUrl() {
            return ServerAddressUtils.getApiHost() + "/recommend/friends";
        }

        @Override
        protected Map<String, String> getGetTextParam() {
            Map<String, String> params = new HashMap<String, String>();
            // A null uuid is sent as an empty value.
            params.put("uuid", uuid == null ? "" : uuid);
            params.put("page", String.valueOf(page));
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
                // A missing status reads as 0, so it fails like any other status that is not 200.
                if (json.optInt("status") != 200) {
                    return 2;
                }
                JSONObject data = json.optJSONObject("data");
                // A reply without data still succeeds. It gives empty text fields, the requested
                // page number and no friends.
                if (data == null) {
                    data = new JSONObject();
                }
                RecFriendData result = new RecFriendData();
                result.moreFlag = data.optString("more");
                result.total = data.optString("total");
                result.cursor = data.optString("cursor");
                // Falls back to the requested page: asking for page 3 from a reply without a page
                // field yields "3".
                result.page = data.optString("page", String.valueOf(page));
                result.tag = data.optString("tag");
                result.info = data.optString("info");
                JSONArray list = data.optJSONArray("list");
                // The null check in the loop condition lets a reply without a list give an empty
                // page. Entries that are not objects are skipped.
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    RecFriendBO friend = new RecFriendBO();
                    friend.uid = item.optString("uid");
                    friend.nickname = item.optString("nickname");
                    friend.face = item.optString("face");
                    friend.level = item.optInt("level");
                    friend.desc = item.optString("desc");
                    // Only is_followed equal to 1 counts as followed; 0, any other value or a
                    // missing field give false.
                    friend.followed = item.optInt("is_followed") == 1;
                    result.friends.add(friend);
                }
                JSONArray exclude = data.optJSONArray("exclude");
                // Excluded uids go into a set, so a uid listed twice is kept once.
                for (int i = 0; exclude != null && i < exclude.length(); i++) {
                    result.excludeSet.add(exclude.optString(i));
                }
                setResultObject(result);
                return 1;
            } catch (JSONException e) {
                return 2;
            }
        }
    }
}
