/*
 * Builds the GET requests for a post's comments and parses their replies into results for the
 * callbacks. Each request class only picks a path and parameters. BaseCommentMsg sends them to the
 * API host. Its reply parser turns a status-200 reply into either a CommentConfig, through
 * parseConfig and parseComment, or a bare comment id, depending on the isList flag. params turns
 * key/value pairs into the query map that every request uses.
 */
package com.cmcm.dynamic.model;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.dynamic.presenter.bo.CommentBO;
import com.cmcm.dynamic.presenter.bo.CommentConfig;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The comment requests of a post over the API host. A list answers a CommentConfig (data.total
 * and the comments of data.list); sending or deleting answers the comment's id (data.id). Code 1
 * is success, 2 failure.
 */
public class CommentMessage {

    /** A GET of a comment path with its parameters. */
    static class BaseCommentMsg extends SessionManager.BaseSessionHttpMsg2 {
        private final String path;
        private final Map<String, String> params;
        private final boolean isList;

        BaseCommentMsg(String path, Map<String, String> params, boolean isList, AsyncActionCallback callback) {
            // The fields are assigned before build is called, so they already hold their values
            // whenever getBaseUrl and getGetTextParam read them.
            super(true);
            this.path = path;
            this.params = params;
            this.isList = isList;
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
            // All parameters travel in the query string, so there is no body.
            return null;
        }

        @Override
        protected int onRawResultContent(String content) {
            if (TextUtils.isEmpty(content)) {
                return 2;
            }
            try {
                JSONObject json = new JSONObject(content);
                // An empty reply, a status other than 200, or malformed JSON all give code 2.
                if (json.optInt("status") != 200) {
                    return 2;
                }
                // A missing data object still succeeds: a list then yields an empty CommentConfig,
                // and the other requests yield a null id.
                JSONObject data = json.optJSONObject("data");
                // a list's comments, else the new comment's id, which the comment page keeps
                setResultObject(isList ? parseConfig(data) : data == null ? null : data.optString("id"));
                return 1;
            } catch (JSONException e) {
                return 2;
            }
        }
    }

    /** A page of a post's comments, oldest first from the page given. */
    public static class CommentListMsg extends BaseCommentMsg {
        public CommentListMsg(String feedId, int page, AsyncActionCallback callback) {
            // The page number is sent as text; for example, page 2 gives "2".
            super("/comment/list", params("feed_id", feedId, "page", String.valueOf(page)), true, callback);
        }
    }

    /** The post's hot comments. */
    public static class CommentHotListMsg extends BaseCommentMsg {
        public CommentHotListMsg(String feedId, AsyncActionCallback callback) {
            super("/comment/hotlist", params("feed_id", feedId), true, callback);
        }
    }

    /** Sends a comment, answering the comment replyId ("0" for none). */
    public static class AddCommentMsg extends BaseCommentMsg {
        public AddCommentMsg(String feedId, String replyId, String content, AsyncActionCallback callback) {
            super("/comment/add", params("feed_id", feedId, "reply_id", replyId, "content", content), false, callback);
        }
    }

    public static class DeleteCommentMsg extends BaseCommentMsg {
        public DeleteCommentMsg(String feedId, String commentId, AsyncActionCallback callback) {
            super("/comment/delete", params("feed_id", feedId, "comment_id", commentId), false, callback);
        }
    }

    static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        // The arguments are taken in pairs. With an odd count the last key is dropped, e.g.
        // ("a","1","b") gives {a=1}. A null value is sent as empty text, and a repeated key keeps
        // its last value.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        return map;
    }

    static CommentConfig parseConfig(JSONObject data) {
        CommentConfig config = new CommentConfig();
        if (data == null) {
            return config;
        }
        // A missing total reads as 0.
        config.totalCount = data.optInt("total");
        JSONArray list = data.optJSONArray("list");
        // Entries that are not objects, or that carry no id, are skipped, so comments can hold
        // fewer entries than the list.
        for (int i = 0; list != null && i < list.length(); i++) {
            CommentBO bo = parseComment(list.optJSONObject(i));
            if (bo != null) {
                config.comments.add(bo);
            }
        }
        return config;
    }

    /** One comment of a list, or null when the entry names none. */
    public static CommentBO parseComment(JSONObject json) {
        // The id is required because it fills both id and commentId, and CommentPresenter matches
        // deletions on id.
        if (json == null || TextUtils.isEmpty(json.optString("id"))) {
            return null;
        }
        CommentBO bo = new CommentBO();
        bo.id = json.optString("id");
        // Several fields copy the value parsed just before them: commentId, publishTime,
        // avatarUrl, atUid, receiverName and senderName each carry another field's value.
        bo.commentId = bo.id;
        bo.content = json.optString("content");
        bo.createTime = json.optLong("create_time");
        bo.publishTime = bo.createTime;
        bo.uid = json.optString("uid");
        bo.nickname = json.optString("nickname");
        bo.avatar = json.optString("face");
        bo.avatarUrl = bo.avatar;
        bo.gender = json.optString("sex");
        bo.level = json.optInt("level");
        bo.replyId = json.optString("reply_id");
        bo.replyUid = json.optString("reply_uid");
        bo.atUid = bo.replyUid;
        bo.atNickname = json.optString("reply_nickname");
        bo.receiverName = bo.atNickname;
        bo.senderName = bo.nickname;
        // A comment with a reply_uid is typed as a reply to someone; an empty or absent one gives
        // NORMAL.
        bo.type = TextUtils.isEmpty(bo.replyUid) ? CommentBO.CommentType.NORMAL : CommentBO.CommentType.AT_SOMEONE;
        bo.likeCount = json.optLong("like_count");
        // Only is_liked 1 counts as liked; 0, an absent key or any other value reads as false.
        bo.liked = json.optInt("is_liked") == 1;
        // Comments parsed from a reply already exist on the server, so they are marked sent.
        bo.sent = true;
        return bo;
    }
}
