package com.cmcm.dynamic.presenter;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.dynamic.presenter.bo.NoticeGiftBo;
import com.cmcm.letter.view.BO.MomentEntryMsgBO;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * The notices of the user's posts: the unread counts of likes, comments and gifts that the moments
 * entry of the message page shows (handed to the observers as a MomentEntryMsgBO), and the pages
 * of each kind of notice ("comment", "like", "short_video_gift") for the notice screen.
 */
public class NoticePresenter extends Observable {

    /** A page of notices: comments and likes as items (likeNotices), gifts as giftNotices. */
    public static class NoticeResult {
        public String type;
        public final List<Notice> items = new ArrayList<>();
        /** The same list, as the like page reads it. */
        public final List<Notice> likeNotices = items;
        public final List<NoticeGiftBo> giftNotices = new ArrayList<>();
    }

    /** One comment or like notice: who, on which post, what was said, when. */
    public static class Notice {
        public String uid;
        public String nickname;
        public String face;
        public String feedId;
        public String videoId;
        public String cover;
        public String content;
        public long time;
    }

    private static final NoticePresenter INSTANCE = new NoticePresenter();

    /** The unread counts last known. */
    private MomentEntryMsgBO momentEntryMsg = new MomentEntryMsgBO();

    public static NoticePresenter getInstance() {
        return INSTANCE;
    }

    /**
     * Asks for the unread counts. reset forgets the counts known before; pushed (a notice push
     * arrived) tells the observers even when the counts did not change.
     */
    public void load(final boolean reset, final boolean pushed) {
        if (reset) {
            momentEntryMsg = new MomentEntryMsgBO();
        }
        HttpManager.sendRequest(new NoticeMessage("/notice/unread", new HashMap<String, String>(), new AsyncActionCallback() {
            @Override
            public void onResult(int code, Object result) {
                if (code != 1 || !(result instanceof JSONObject)) {
                    return;
                }
                JSONObject data = (JSONObject) result;
                MomentEntryMsgBO entry = new MomentEntryMsgBO();
                entry.likeCount = data.optLong("like");
                entry.replyCount = data.optLong("comment");
                entry.mentionCount = data.optLong("short_video_gift");
                boolean changed = entry.likeCount != momentEntryMsg.likeCount
                        || entry.replyCount != momentEntryMsg.replyCount
                        || entry.mentionCount != momentEntryMsg.mentionCount;
                if (changed || pushed) {
                    updateMomentEntryMsg(entry);
                }
            }
        }));
    }

    public void refresh(boolean reset, boolean pushed) {
        load(reset, pushed);
    }

    /** The counts as the notice screen left them: kept and handed to the observers. */
    public void updateMomentEntryMsg(MomentEntryMsgBO entry) {
        if (entry == null) {
            return;
        }
        momentEntryMsg = entry;
        setChanged();
        notifyObservers(entry);
    }

    /** A page (from 1) of the notices of a kind, answered as a NoticeResult. */
    public void loadNotices(final String type, int page, final AsyncActionCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type == null ? "" : type);
        params.put("page", String.valueOf(page));
        HttpManager.sendRequest(new NoticeMessage("/notice/list", params, new AsyncActionCallback() {
            @Override
            public void onResult(int code, Object result) {
                if (callback == null) {
                    return;
                }
                if (code != 1 || !(result instanceof JSONObject)) {
                    callback.onResult(2, null);
                    return;
                }
                callback.onResult(1, parseNotices(type, ((JSONObject) result).optJSONArray("list")));
            }
        }));
    }

    public void requestNotices(String type, int page, AsyncActionCallback callback) {
        loadNotices(type, page, callback);
    }

    static NoticeResult parseNotices(String type, JSONArray list) {
        NoticeResult result = new NoticeResult();
        result.type = type;
        boolean gifts = "short_video_gift".equals(type);
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item == null) {
                continue;
            }
            if (gifts) {
                result.giftNotices.add(NoticeGiftBo.fromJson(item));
                continue;
            }
            Notice notice = new Notice();
            notice.uid = item.optString("uid");
            notice.nickname = item.optString("nickname");
            notice.face = item.optString("face");
            notice.feedId = item.optString("feed_id");
            notice.videoId = item.optString("vid");
            notice.cover = item.optString("image_url");
            notice.content = item.optString("content");
            notice.time = item.optLong("time");
            result.items.add(notice);
        }
        return result;
    }

    /** A GET of a notice path; the reply's "data" object is the result. */
    static final class NoticeMessage extends SessionManager.BaseSessionHttpMsg2 {
        private final String path;
        private final Map<String, String> params;

        NoticeMessage(String path, Map<String, String> params, AsyncActionCallback callback) {
            super(true);
            this.path = path;
            this.params = params;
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
                JSONObject data = json.optJSONObject("data");
                setResultObject(data == null ? new JSONObject() : data);
                return 1;
            } catch (JSONException e) {
                return 2;
            }
        }
    }
}
