/*
 * Wraps the account-related server calls in static methods. Most of them go through send, which
 * builds an ActionMessage. That message signs the parameters made by params and posts them to a
 * path on the API host. On a status 200 reply it hands the callback 1 with the parser's result, or
 * with the bare "data" object when there is no parser, and otherwise 2. The profile, edit,
 * interest, replay and contribution calls use their own message classes, and profile queries and
 * refreshes are handed to AccountActionSdkUtil.
 */
package com.cmcm.user.account;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.live.utils.ServerAddressUtils;
import com.torrovex.cmvideo.chat.SignatureGen;
import com.torrovex.cmvideo.chat.request.param.RequestTopContributeList;
import com.torrovex.cmvideo.chat.request.result.VideoTopicInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account actions the screens run against the server: profile queries and edits, follows,
 * user search, replays, posters and level changes. Each sends one message through the shared
 * HttpManager; the callback gets 1 and the parsed result, or another code on failure.
 */
public class AccountActionUtil {

    /**
     * A success-or-failure callback that reportVideoFinish uses in place of the code-and-object
     * callback.
     */
    public interface AccountActionInterface {
        void onSuccess();

        void onError(int errorNo, String errMsg);
    }

    /** One highlighted part of a search or tag page's description. */
    public static class TagSpecialDescription {
        public int type = -1;
        public String keyword = "";
        public String uid = "";
        public String vid = "";
        public String url = "";
    }

    /**
     * One found user, paired with the current user's relation to them.
     */
    public static class SearchUserInfo {
        public AccountInfo account;
        /** 1 when the current user follows this one, 0 when not, -1 when unknown. */
        public int ship = -1;
    }

    /**
     * parseSearchResult fills status, keyword, nextPage and users, and leaves the other fields
     * unset.
     */
    public static class SearchResult {
        public int status;
        public int type;
        public String keyword;
        /**
         * Taken from next_page in the reply, and 0 when it is absent.
         */
        public int nextPage;
        public String description = "";
        public List<TagSpecialDescription> descriptions;
        public List<VideoDataInfo> videos;
        public VideoTopicInfo topicInfo;
        /** The users found. */
        public List<SearchUserInfo> users;
    }

    /**
     * Built by getRecommendFriends from one reply's list, has_more and top_count.
     */
    public static class RecomendFriendsData {
        public List<AnchorFriend> friends = new ArrayList<>();
        /** Positive while more pages follow. */
        public int hasMore;
        /** How many of the friends the page puts on top; 0 keeps the page's own count. */
        public int topCount;
    }

    /**
     * Turns a reply's "data" object into the callback's result. A null return or a throw fails the
     * request.
     */
    interface Parser {
        Object parse(JSONObject data) throws JSONException;
    }

    /**
     * Posts signed parameters to one path of the API host. Status 200 succeeds, with the parser's
     * result (or the "data" object when there is no parser) as the result object.
     */
    static class ActionMessage extends SessionManager.BaseSessionHttpMsg2 {
        /**
         * The full URL, as built by apiUrl from a path.
         */
        private final String url;
        private final Map<String, String> params;
        private final Parser parser;

        ActionMessage(String url, Map<String, String> params, Parser parser, AsyncActionCallback callback) {
            super(true);
            this.url = url;
            this.params = params;
            this.parser = parser;
            setCallback(callback);
            build();
        }

        @Override
        public String getBaseUrl() {
            return url;
        }

        @Override
        protected Map<String, String> getGetTextParam() {
            // Nothing goes in the query string, because all parameters are posted.
            return null;
        }

        @Override
        protected String getPostTextParam() {
            // SignatureGen gets a fresh copy of params, not the map the message holds.
            return SignatureGen.sign(new HashMap<>(params));
        }

        @Override
        protected int onRawResultContent(String response) {
            // An empty body fails with 2 before any parsing.
            if (TextUtils.isEmpty(response)) {
                return 2;
            }
            try {
                JSONObject json = new JSONObject(response);
                // A missing status reads as 0 and fails like any code other than 200.
                if (json.optInt("status") != 200) {
                    return 2;
                }
                JSONObject data = json.optJSONObject("data");
                // A reply without "data" is read as an empty object. A null parser then succeeds
                // with {}, and a parser sees only absent values.
                if (data == null) {
                    data = new JSONObject();
                }
                Object result = parser == null ? data : parser.parse(data);
                // a reply the parser can't read (it gives null) fails, as the profile's own request does
                if (result == null) {
                    return 2;
                }
                setResultObject(result);
                return 1;
            } catch (JSONException e) {
                return 2;
            }
        }
    }

    /**
     * Asks for the target's profile as the owner sees it; the result is the AccountInfo.
     */
    public static class AccountActionRequest extends SessionManager.BaseSessionHttpMsg2 {
        private final String targetId;
        private final String ownerId;

        public AccountActionRequest(String targetId, String ownerId, AsyncActionCallback callback) {
            super(true);
            this.targetId = targetId;
            this.ownerId = ownerId;
            setCallback(callback);
            build();
        }

        @Override
        public String getBaseUrl() {
            return ServerAddressUtils.getApiHost() + "/user/getinfo";
        }

        @Override
        protected Map<String, String> getGetTextParam() {
            return null;
        }

        @Override
        protected String getPostTextParam() {
            HashMap<String, String> map = new HashMap<>();
            map.put("userid", targetId);
            // A null owner is posted as "", while targetId is put as given.
            map.put("ownerid", ownerId == null ? "" : ownerId);
            return SignatureGen.sign(map);
        }

        @Override
        protected int onRawResultContent(String response) {
            // The whole body goes to AccountInfo.parseFromJson, and a null from it fails with 2.
            AccountInfo info = AccountInfo.parseFromJson(response, 2);
            if (info == null) {
                return 2;
            }
            setResultObject(info);
            return 1;
        }
    }

    /**
     * One page of a user's replays; the result is a Result.
     */
    public static class QueryReplayVideoListMessage extends ActionMessage {
        /**
         * Holds vip_type and the parsed video_info entries of one page.
         */
        public static class Result {
            public int vipType;
            /** The replays of the page. */
            public List<VideoDataInfo> videos = new ArrayList<>();
        }

        public QueryReplayVideoListMessage(String userId, int page, int pageSize, AsyncActionCallback callback) {
            // Numbers are posted as decimal strings; for example, page 2 of size 20 goes as "2"
            // and "20".
            super(apiUrl("/live/getreplayvideos"), params("userid", userId, "page_index", String.valueOf(page),
                    "page_size", String.valueOf(pageSize)), new Parser() {
                @Override
                public Object parse(JSONObject data) throws JSONException {
                    Result result = new Result();
                    result.vipType = data.optInt("vip_type");
                    JSONArray array = data.optJSONArray("video_info");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        // getJSONObject throws on an entry that is not an object, which fails the
                        // whole page. A null from fromJson only drops that one entry.
                        VideoDataInfo info = VideoDataInfo.fromJson(array.getJSONObject(i));
                        if (info != null) {
                            result.videos.add(info);
                        }
                    }
                    return result;
                }
            }, callback);
        }
    }

    static String apiUrl(String path) {
        // The host is read on each call rather than stored.
        return ServerAddressUtils.getApiHost() + path;
    }

    /** Pairs of key and value; a null value is sent as "". */
    static Map<String, String> params(String... keyValues) {
        // Input of odd length drops the last key, so ("a", "1", "b") gives {a=1}. A repeated key
        // keeps its last value.
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        return map;
    }

    private static void send(String path, Map<String, String> params, Parser parser, AsyncActionCallback callback) {
        // Each call builds a new message and hands it to the shared HttpManager.
        HttpManager.getInstance().sendRequest(new ActionMessage(apiUrl(path), params, parser, callback));
    }

    /**
     * Shared by loadFollowList and getRecommendFriends, it reads "list" and drops entries for
     * which AnchorFriend.fromJson gives null. An entry that is not an object fails the reply.
     */
    private static final Parser FRIEND_LIST = new Parser() {
        @Override
        public Object parse(JSONObject data) throws JSONException {
            List<AnchorFriend> list = new ArrayList<>();
            JSONArray array = data.optJSONArray("list");
            for (int i = 0; array != null && i < array.length(); i++) {
                AnchorFriend friend = AnchorFriend.fromJson(array.getJSONObject(i));
                if (friend != null) {
                    list.add(friend);
                }
            }
            return list;
        }
    };

    // ---- profile ----

    public static void queryAccountInfo(String userId, AsyncActionCallback callback) {
        // The profile is fetched through AccountActionSdkUtil, not through ActionMessage.
        AccountActionSdkUtil.queryUserInfo(userId, callback, null);
    }

    public static void queryAccountInfo(String userId, int whereFrom, final GetCmAccountCallback callback) {
        // whereFrom is not used. The callback gets the object on code 1 and null on any other
        // code.
        queryAccountInfo(userId, new AsyncActionCallback() {
            @Override
            public void onResult(int result, Object obj) {
                if (callback != null) {
                    callback.onResult(result == 1 ? obj : null);
                }
            }
        });
    }

    /**
     * Refreshes the current account from the server (see AccountActionSdkUtil.refreshAccountInfo).
     */
    public static void queryAccountInfo(AsyncActionCallback callback) {
        AccountActionSdkUtil.refreshAccountInfo(callback, null);
    }

    public static void refreshAccountInfo(AsyncActionCallback callback) {
        AccountActionSdkUtil.refreshAccountInfo(callback, null);
    }

    public static void refreshUserInfo(AsyncActionCallback callback) {
        // This makes the same call as the two methods above, with no tag.
        AccountActionSdkUtil.refreshAccountInfo(callback, null);
    }

    public static void fetchAccountInfo(String userId, int whereFrom, AsyncActionCallback callback) {
        // whereFrom is not passed on.
        queryAccountInfo(userId, callback);
    }

    /**
     * The profile with its page decoration (skin); the result is the AccountInfo.
     */
    public static void fetchPageDecoration(String userId, String key, String countryCode, AsyncActionCallback callback) {
        // A null key or country code is sent as "" by params.
        send("/home/getprofile", params("userid", userId, "decoration", key, "countryCode", countryCode), new Parser() {
            @Override
            public Object parse(JSONObject data) {
                // The data object is wrapped back into {"data": ...}, so parseFromJson gets the
                // shape of a full reply, just as the profile request feeds it.
                JSONObject body = new JSONObject();
                try {
                    body.put("data", data);
                } catch (JSONException e) {
                    return null;
                }
                // A null from parseFromJson makes ActionMessage fail the request.
                return AccountInfo.parseFromJson(body.toString(), 2);
            }
        }, callback);
    }

    public static void editAccountInfo(AccountInfo info, AsyncActionCallback callback) {
        // Edits and the interest list use their own message classes rather than ActionMessage.
        HttpManager.getInstance().sendRequest(new EditProfileMessage(info, callback));
    }

    public static void requestInterestList(AsyncActionCallback callback) {
        HttpManager.getInstance().sendRequest(new GetInterestListMessage(callback));
    }

    public static void setFacePoster(AccountInfo.PosterItem item, AsyncActionCallback callback) {
        // With a null parser, the result is the reply's "data" object.
        send("/home/setfaceposter", params("poster", item.poster, "big_poster", item.bigPoster), null, callback);
    }

    public static void deletePoster(AccountInfo.PosterItem item, AsyncActionCallback callback) {
        send("/home/delposter", params("poster", item.poster, "big_poster", item.bigPoster), null, callback);
    }

    /**
     * A level raised by a level-up message: the stored level only goes up, and the profile is
     * then refreshed from the server.
     */
    public static void reportLevelUp(int level, String title, String icon, String desc, String tag) {
        // Only level and tag are used; title, icon and desc are not.
        raiseLevel(level, tag);
    }

    public static void updateLevelUp(int level, String userId, int sessionType, int accountType, String tag) {
        // Only a level-up for the signed-in account is applied.
        if (TextUtils.equals(userId, AccountManager.getInstance().getAccountId())) {
            raiseLevel(level, tag);
        }
    }

    private static void raiseLevel(int level, String tag) {
        AccountInfo info = AccountManager.getInstance().getCurrentInfo();
        // Nothing changes when no account is held, when the user is logged out, or when the stored
        // level is already at or above the new one. For example, a stored 7 and a message of 5
        // leaves 7.
        if (info != null && AccountManager.getInstance().isLoggedIn() && info.level < level) {
            info.level = level;
            // The checksum is recomputed from the uid hash and the new level, so it matches the
            // raised level.
            info.levelChecksum = BasicUserInfo.hashUid(info.uid) ^ info.level;
            // The local account is updated before the server refresh, which runs with no callback.
            AccountManager.getInstance().updateAccount(info);
            AccountActionSdkUtil.refreshAccountInfo(null, tag);
        }
    }

    /**
     * Runs a named account action; the result is the reply's "data" object.
     */
    public static void doAction(String action, AsyncActionCallback callback) {
        send("/user/action", params("action", action), null, callback);
    }

    // ---- follows ----

    /** type 1 lists the user's fans, 2 the users they follow; the result is a List of AnchorFriend. */
    public static void loadFollowList(int type, String userId, int page, int pageSize, AsyncActionCallback callback) {
        // Any type other than 2, not only 1, goes to the follower list.
        send(type == 2 ? "/follow/getfollowinglist" : "/follow/getfollowerlist",
                params("userid", userId, "page_index", String.valueOf(page), "page_size", String.valueOf(pageSize)),
                FRIEND_LIST, callback);
    }

    /** Follows every uid of a comma separated list. */
    public static void followUsers(String source, String uids, AsyncActionCallback callback) {
        // The uid list is posted as one "favids" string.
        send("/follow/multifollow", params("favids", uids, "source", source), null, callback);
    }

    public static void getRecommendFriends(String userId, int page, int pageSize, AsyncActionCallback callback) {
        send("/follow/recommendfriends", params("userid", userId, "page_index", String.valueOf(page),
                "page_size", String.valueOf(pageSize)), new Parser() {
            @Override
            public Object parse(JSONObject data) throws JSONException {
                RecomendFriendsData result = new RecomendFriendsData();
                // The friends come from FRIEND_LIST on the same data object, so a bad entry fails
                // the whole reply.
                result.friends = (List<AnchorFriend>) FRIEND_LIST.parse(data);
                // Both counts read 0 when they are absent.
                result.hasMore = data.optInt("has_more");
                result.topCount = data.optInt("top_count");
                return result;
            }
        }, callback);
    }

    /** The texts that invite a viewer to follow the host; the result is a List of String. */
    public static void loadFollowRemindTexts(AsyncActionCallback callback) {
        // An empty parameter map is signed and posted.
        send("/follow/remindtexts", params(), new Parser() {
            @Override
            public Object parse(JSONObject data) {
                List<String> list = new ArrayList<>();
                JSONArray array = data.optJSONArray("list");
                for (int i = 0; array != null && i < array.length(); i++) {
                    // Empty strings are skipped.
                    String text = array.optString(i);
                    if (!TextUtils.isEmpty(text)) {
                        list.add(text);
                    }
                }
                return list;
            }
        }, callback);
    }

    public static void blockUser(String userId, AsyncActionCallback callback) {
        send("/user/block", params("userid", userId), null, callback);
    }

    // ---- search ----

    /**
     * type "following", "follower" or "friend" searches among those of the user's follows; ""
     * searches all users.
     */
    public static void searchUsers(String type, final String keyword, int page, int pageSize, AsyncActionCallback callback) {
        // The keyword is captured for the parser, so the result carries the request's keyword
        // whatever the reply holds.
        send("/search/searchuser", params("keyword", keyword, "type", type,
                "page_index", String.valueOf(page), "page_size", String.valueOf(pageSize)), new Parser() {
            @Override
            public Object parse(JSONObject data) throws JSONException {
                return parseSearchResult(keyword, data);
            }
        }, callback);
    }

    /** The search page hands on its keyword URL-encoded: the request and its result carry the text. */
    public static void requestSearchUsers(String keyword, int page, AsyncActionCallback callback) {
        try {
            // A keyword that doesn't decode is kept as given; for example, "a%20b" becomes "a b".
            keyword = java.net.URLDecoder.decode(keyword, "utf-8");
        } catch (java.io.UnsupportedEncodingException | IllegalArgumentException e) {
            // kept as given
        }
        // Searches all users, 20 per page.
        searchUsers("", keyword, page, 20, callback);
    }

    static SearchResult parseSearchResult(String keyword, JSONObject data) throws JSONException {
        SearchResult result = new SearchResult();
        // status is 1 here, since only replies with status 200 reach the parser.
        result.status = 1;
        result.keyword = keyword;
        result.nextPage = data.optInt("next_page");
        ArrayList<SearchUserInfo> users = new ArrayList<>();
        JSONArray array = data.optJSONArray("list");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            SearchUserInfo user = new SearchUserInfo();
            // Users that AccountInfo.parseUser can't read are left out, and ship is -1 when the
            // reply omits it.
            user.account = AccountInfo.parseUser(item, 2);
            if (user.account != null) {
                user.ship = item.optInt("ship", -1);
                users.add(user);
            }
        }
        result.users = users;
        return result;
    }

    // ---- replays and lives ----

    public static void queryReplayVideoList(String userId, int page, int pageSize, AsyncActionCallback callback) {
        HttpManager.getInstance().sendRequest(new QueryReplayVideoListMessage(userId, page, pageSize, callback));
    }

    public static void deleteVideo(String videoId, AsyncActionCallback callback) {
        // The replay is named by its id under "vid".
        send("/live/delreplay", params("vid", videoId), null, callback);
    }

    public static void reportVideoFinish(String userId, String liveId, final AccountActionInterface callback) {
        // The code-and-object reply becomes onSuccess, or onError with the object's text as the
        // message, or "" when the object is null.
        send("/live/finish", params("userid", userId, "vid", liveId), null, new AsyncActionCallback() {
            @Override
            public void onResult(int result, Object obj) {
                if (callback == null) {
                    return;
                }
                if (result == 1) {
                    callback.onSuccess();
                } else {
                    callback.onError(result, obj == null ? "" : obj.toString());
                }
            }
        });
    }

    // ---- contribution rankings; the result is a RequestTopContributeList.Result ----

    public static void requestTopContribution(String userId, int page, String url, AsyncActionCallback callback) {
        // The caller gives the full URL, and the request uid is empty.
        HttpManager.getInstance().sendRequest(new RequestTopContributeList(url, userId, "", page, callback));
    }

    public static void requestTopContributeList(String userId, String requestUid, AsyncActionCallback callback) {
        // This always asks for the first page.
        HttpManager.getInstance().sendRequest(new RequestTopContributeList(
                apiUrl("/contribution/getTopContribute"), userId, requestUid, 1, callback));
    }

    public static void requestTopFans(String userId, AsyncActionCallback callback) {
        // This asks as the signed-in account.
        requestTopContributeList(userId, AccountManager.getInstance().getAccountId(), callback);
    }
}
