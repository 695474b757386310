/*
 * Builds report rows for four tables and hands them to the tracer classes. Page actions, clicks
 * and broadcaster summaries are reported as soon as they are built. Rows for shown videos are
 * first gathered per instance in a map keyed by video id, and only report(String) sends them. A
 * list page calls a collect variant whenever its RecyclerView scroll state changes; only the idle
 * state gathers, and an id already gathered is skipped until report(String) empties the map. The
 * static current page is shared by all instances and is read when an action row is built, so
 * setCurrentPage must run before those actions are posted.
 */
package com.cm.util;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.kinfoc.BaseTracerCacheImpl;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.user.account.AccountInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Feedback to the recommender ("alg" data): the actions of the pages (an action code each), the
 * clicks on the videos of a list, and the videos that a list showed. A page collects what its list
 * shows while the list rests and sends the collected rows on report(page); clicks and actions are
 * sent at once. Shown rows wait in the tracer cache until flush().
 * <p>
 * The pages call the same few jobs under many names: each name below hands on to one of them.
 */
public class PostALGDataUtil {
    /**
     * Table names passed to each BaseTracerImpl row: actions, clicks, shown videos and broadcaster
     * summaries each go to their own table.
     */
    public static final String TABLE_ACTION = "kewl_alg_action";
    public static final String TABLE_CLICK = "kewl_alg_click";
    public static final String TABLE_SHOW = "kewl_alg_show";
    public static final String TABLE_BROADCASTER = "kewl_alg_broadcaster";

    /** The actions of the recommended-people page. */
    public static final int RECOMMEND_PAGE_SHOW = 1;
    public static final int RECOMMEND_PAGE_CLOSE = 2;
    public static final int RECOMMEND_PAGE_SAY_HI = 3;

    /**
     * Page number written into the action rows of postEvent, postRoomAction, postLike and
     * postVideoAction, and used as the page id by the four-argument collect. It is static, so
     * every instance shares it and the last setCurrentPage call wins.
     */
    private static int sCurrentPage;

    /** The shown videos collected since the last report, by video id. */
    private final LinkedHashMap<String, BaseTracerImpl> collected = new LinkedHashMap<>();

    // ---- actions -------------------------------------------------------------------------------

    public static void setCurrentPage(int page) {
        sCurrentPage = page;
    }

    public static int getCurrentPage() {
        return sCurrentPage;
    }

    /** Sends one action of the current page. */
    public static void postEvent(int action) {
        // The row holds only the action code and the page that is current at the moment of the
        // call; it is reported at once, not gathered.
        BaseTracerImpl row = new BaseTracerImpl(TABLE_ACTION);
        row.put("action", action);
        row.put("page", sCurrentPage);
        row.report();
    }

    /**
     * From here down to reportEvent, each method passes the action code to postEvent unchanged, so
     * every one of them builds the same row.
     */
    public static void post(int action) {
        postEvent(action);
    }

    public static void postAction(int action) {
        postEvent(action);
    }

    public static void postAlgData(int action) {
        postEvent(action);
    }

    public static void postData(int action) {
        postEvent(action);
    }

    public static void report(int action) {
        postEvent(action);
    }

    public static void reportAction(int action) {
        postEvent(action);
    }

    public static void reportCategoryClick(int action) {
        postEvent(action);
    }

    public static void reportClick(int action) {
        postEvent(action);
    }

    public static void reportEvent(int action) {
        postEvent(action);
    }

    /** Sends the shown rows that wait in the cache. */
    public static void flush() {
        // Delegates to the cache class whose rows collectVideo builds, so this concerns the shown
        // rows that report(String) has already passed on.
        BaseTracerCacheImpl.flushCache();
    }

    // ---- what a video row carries --------------------------------------------------------------

    public static String getAlgInfo(VideoDataInfo info) {
        // A null info and a null field both give the empty string, so callers can put the result
        // into a row without a null check. getAlgExtra and getAlgSourceName follow the same rule.
        return info == null ? "" : nonNull(info.algInfo);
    }

    public static String getAlgExtra(VideoDataInfo info) {
        return info == null ? "" : nonNull(info.algExtra);
    }

    public static String getAlgSourceName(VideoDataInfo info) {
        return info == null ? "" : nonNull(info.algSource);
    }

    public static String getAlgType(VideoDataInfo info) {
        // algType is turned into text, so an info whose algType is 5 gives "5". A null info gives
        // the empty string, not "0".
        return info == null ? "" : String.valueOf(info.algType);
    }

    /** 1 for a video that the recommender gave, else the given default. */
    public static byte getAlgFlag(VideoDataInfo info, byte def) {
        // Gives 1 only when info is non-null and isFromAlg() is true; in every other case the
        // caller's default comes back, e.g. getAlgFlag(null, (byte) 0) is 0.
        return info != null && info.isFromAlg() ? (byte) 1 : def;
    }

    /**
     * Each string getter from here to getVideoSource returns one of the four getters above. Extra
     * backs tag, content type and user param; info backs sub type, recommend type and video param;
     * source name backs source type, data source and video source; alg type backs data, live and
     * video type.
     */
    public static String getAlgTag(VideoDataInfo info) {
        return getAlgExtra(info);
    }

    public static String getAlgSubType(VideoDataInfo info) {
        return getAlgInfo(info);
    }

    public static String getContentType(VideoDataInfo info) {
        return getAlgExtra(info);
    }

    public static String getSourceType(VideoDataInfo info) {
        return getAlgSourceName(info);
    }

    public static String getDataSource(VideoDataInfo info) {
        return getAlgSourceName(info);
    }

    public static String getDataType(VideoDataInfo info) {
        return getAlgType(info);
    }

    public static String getLiveType(VideoDataInfo info) {
        return getAlgType(info);
    }

    public static String getRecommendType(VideoDataInfo info) {
        return getAlgInfo(info);
    }

    public static String getVideoParam(VideoDataInfo info) {
        return getAlgInfo(info);
    }

    public static String getUserParam(VideoDataInfo info) {
        return getAlgExtra(info);
    }

    public static String getVideoType(VideoDataInfo info) {
        return getAlgType(info);
    }

    public static String getVideoSource(VideoDataInfo info) {
        return getAlgSourceName(info);
    }

    public static int getSource(VideoDataInfo info) {
        // A null info gives 0; otherwise liveSource is returned as it is.
        return info == null ? 0 : info.liveSource;
    }

    public static byte getTabType(VideoDataInfo info) {
        // The cast keeps only the low 8 bits of videoType, so 3 stays 3 while 200 becomes -56. A
        // null info gives 0.
        return info == null ? 0 : (byte) info.videoType;
    }

    public static byte getAlgType(VideoDataInfo info, byte def) {
        // Each byte getter from here to getPlatform returns getAlgFlag with the same arguments: 1
        // for a recommender video, else def.
        return getAlgFlag(info, def);
    }

    public static byte getActType(VideoDataInfo info, byte def) {
        return getAlgFlag(info, def);
    }

    public static byte getAlgSource(VideoDataInfo info, byte def) {
        return getAlgFlag(info, def);
    }

    public static byte getAlgValue(VideoDataInfo info, byte def) {
        return getAlgFlag(info, def);
    }

    public static byte getCmType(VideoDataInfo info, byte def) {
        return getAlgFlag(info, def);
    }

    public static byte getDtUp(VideoDataInfo info, byte def) {
        return getAlgFlag(info, def);
    }

    public static byte getEnterOut(VideoDataInfo info, byte def) {
        return getAlgFlag(info, def);
    }

    public static byte getItemType(VideoDataInfo info, byte def) {
        return getAlgFlag(info, def);
    }

    public static byte getRecType(VideoDataInfo info, byte def) {
        return getAlgFlag(info, def);
    }

    public static byte getReplyType(VideoDataInfo info, byte def) {
        return getAlgFlag(info, def);
    }

    public static byte getVideoFlag(VideoDataInfo info, byte def) {
        return getAlgFlag(info, def);
    }

    public static byte getVideoIndex(VideoDataInfo info, byte def) {
        return getAlgFlag(info, def);
    }

    public static byte getVideoSourceType(VideoDataInfo info, byte def) {
        return getAlgFlag(info, def);
    }

    /**
     * This is the only one of these byte getters that is an instance method, yet it reads no
     * instance state.
     */
    public byte getPlatform(VideoDataInfo info, byte def) {
        return getAlgFlag(info, def);
    }

    /** A list position as the report names it: the list's key and the index. */
    public static String buildPosition(String key, int position) {
        // A null key counts as empty, so ("hot", 3) gives "hot_3" and (null, 3) gives "_3". A
        // negative position keeps its sign, as in "hot_-1".
        return (key == null ? "" : key) + "_" + position;
    }

    public static String formatPosition(String key, int position) {
        // Every position getter down to getTabPosition returns buildPosition(key, position)
        // unchanged.
        return buildPosition(key, position);
    }

    public static String getCardPos(String key, int position) {
        return buildPosition(key, position);
    }

    public static String getCardPosition(String key, int position) {
        return buildPosition(key, position);
    }

    public static String getDataPosition(String key, int position) {
        return buildPosition(key, position);
    }

    public static String getPositionId(String key, int position) {
        return buildPosition(key, position);
    }

    public static String getPositionKey(String key, int position) {
        return buildPosition(key, position);
    }

    public static String getPositionTag(String key, int position) {
        return buildPosition(key, position);
    }

    public static String getTabPosition(String key, int position) {
        return buildPosition(key, position);
    }

    // ---- clicks --------------------------------------------------------------------------------

    /** Sends a click on a list's video. */
    public void postClick(String page, int pageId, String videoId, String userId, String position, byte type,
                          String alg, String algExtra, byte flag, byte kind) {
        // Each of the ten columns takes one argument as it is, with no null handling, and the row
        // is reported at once rather than gathered.
        BaseTracerImpl row = new BaseTracerImpl(TABLE_CLICK);
        row.put("page", page);
        row.put("pageid", pageId);
        row.put("videoid", videoId);
        row.put("userid", userId);
        row.put("pos", position);
        row.put("type", type);
        row.put("alg", alg);
        row.put("alg_extra", algExtra);
        row.put("flag", flag);
        row.put("kind", kind);
        row.report();
    }

    public void postClick(String page, int pageId, String videoId, String userId, short position, byte type,
                          String alg, String algExtra, byte flag, byte kind) {
        // The short position is written as its decimal text, so 7 becomes "7" with no key prefix.
        // The shown rows, by contrast, use buildPosition.
        postClick(page, pageId, videoId, userId, String.valueOf(position), type, alg, algExtra, flag, kind);
    }

    public void postClickData(String page, int pageId, String videoId, String userId, String position, byte type,
                              String alg, String algExtra, byte flag, byte kind) {
        // The click aliases down to the second reportClick call one of the two postClick forms,
        // chosen by whether the position argument is a String or a short.
        postClick(page, pageId, videoId, userId, position, type, alg, algExtra, flag, kind);
    }

    public void postData(String page, int pageId, String videoId, String userId, short position, byte type,
                         String alg, String algExtra, byte flag, byte kind) {
        postClick(page, pageId, videoId, userId, position, type, alg, algExtra, flag, kind);
    }

    public void postVideoClick(String page, int pageId, String videoId, String userId, short position, byte type,
                               String alg, String algExtra, byte flag, byte kind) {
        postClick(page, pageId, videoId, userId, position, type, alg, algExtra, flag, kind);
    }

    public void report(String page, int pageId, String videoId, String userId, short position, byte type,
                       String alg, String algExtra, byte flag, byte kind) {
        postClick(page, pageId, videoId, userId, position, type, alg, algExtra, flag, kind);
    }

    public void reportClick(String page, int pageId, String videoId, String userId, String position, byte type,
                            String alg, String algExtra, byte flag, byte kind) {
        postClick(page, pageId, videoId, userId, position, type, alg, algExtra, flag, kind);
    }

    public void reportClick(String page, int pageId, String videoId, String userId, short position, byte type,
                            String alg, String algExtra, byte flag, byte kind) {
        postClick(page, pageId, videoId, userId, position, type, alg, algExtra, flag, kind);
    }

    public void reportVideoClick(String page, int pageId, String videoId, String userId, String position, byte type,
                                 short algType, String algExtra, byte flag, byte kind) {
        // This overload takes the recommender type as a short and writes its decimal text into the
        // alg column, so 12 becomes "12".
        postClick(page, pageId, videoId, userId, position, type, String.valueOf(algType), algExtra, flag, kind);
    }

    /** Sends a click on a recommended list's video, with its recommendation ids and place. */
    public void reportVideoClick(String page, int tabId, String recoId, String propId, String trackId, byte operation,
                                 int source, byte tabType, int index, byte module) {
        // This form fills a different set of columns in the same click table. Its rows share only
        // the page column with the other postClick rows.
        BaseTracerImpl row = new BaseTracerImpl(TABLE_CLICK);
        row.put("page", page);
        row.put("tabid", tabId);
        row.put("recoid", recoId);
        row.put("propid", propId);
        row.put("trackid", trackId);
        row.put("operation", operation);
        row.put("source", source);
        row.put("tabtype", tabType);
        row.put("index", index);
        row.put("module", module);
        row.report();
    }

    // ---- a room's follow and like --------------------------------------------------------------

    /** The viewer followed the room's host. */
    public void postFollow(String videoId, String userId) {
        // Value 1 marks a follow and value 2 an unfollow in the shared action row.
        postRoomAction(videoId, userId, 1);
    }

    /** The viewer stopped following the room's host. */
    public void postUnfollow(String videoId, String userId) {
        postRoomAction(videoId, userId, 2);
    }

    private void postRoomAction(String videoId, String userId, int follow) {
        // Here the action column holds the text "follow", while postEvent writes a numeric code
        // into the same column.
        BaseTracerImpl row = new BaseTracerImpl(TABLE_ACTION);
        row.put("action", "follow");
        row.put("page", sCurrentPage);
        row.put("videoid", videoId);
        row.put("userid", userId);
        row.put("value", follow);
        row.report();
    }

    /** A like in a room (like 1, its undoing 0), with the video's recommendation data. */
    public void postLike(String algInfo, int like, boolean inRoom) {
        // A null algInfo becomes the empty string and inRoom becomes 1 or 0, so a like outside a
        // room gives value 1 and inroom 0.
        BaseTracerImpl row = new BaseTracerImpl(TABLE_ACTION);
        row.put("action", "like");
        row.put("page", sCurrentPage);
        row.put("alg", nonNull(algInfo));
        row.put("value", like);
        row.put("inroom", inRoom ? 1 : 0);
        row.report();
    }

    // ---- what a list shows ---------------------------------------------------------------------

    /**
     * Collects the videos that the list shows now, when it rests (scroll state idle): the items of
     * the data at the adapter positions of its children (a card's videos, or the video itself).
     */
    public void collect(String key, int scrollState, RecyclerView recyclerView, List<?> data, int pageId,
                        byte type, String page) {
        // Only the idle state gathers, so calls made while the list is dragging or settling do
        // nothing. A null list or null data also returns without gathering.
        if (scrollState != RecyclerView.SCROLL_STATE_IDLE || recyclerView == null || data == null) {
            return;
        }
        // Only attached children are visited, so items scrolled off screen are never gathered even
        // though the adapter still holds them.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            // The adapter position is -1 for a child that is not bound or is being removed, and
            // the data may be shorter than the adapter. Both cases are skipped instead of indexing
            // out of range.
            int position = recyclerView.getChildAdapterPosition(child);
            if (position < 0 || position >= data.size()) {
                continue;
            }
            Object item = data.get(position);
            if (item instanceof CardDataBO) {
                // A card gives each of its videos the card's own position, so two videos in a card
                // at position 4 under key "k" both get pos "k_4". The loop walks a copy of the
                // card's list.
                for (VideoDataInfo video : new ArrayList<>(((CardDataBO) item).videos)) {
                    collectVideo(key, video, position, pageId, type, page);
                }
            } else if (item instanceof VideoDataInfo) {
                // Items of any other type are ignored.
                collectVideo(key, (VideoDataInfo) item, position, pageId, type, page);
            }
        }
    }

    private void collectVideo(String key, VideoDataInfo video, int position, int pageId, byte type, String page) {
        // A null video, one with no id, and an id that is already gathered are all skipped. A
        // video that stays on screen through several idle states therefore gives one row per
        // report.
        if (video == null || TextUtils.isEmpty(video.videoId) || collected.containsKey(video.videoId)) {
            return;
        }
        // The row is built but not reported here; it waits in the map until report(String) sends
        // it.
        BaseTracerImpl row = new BaseTracerCacheImpl(TABLE_SHOW);
        row.put("page", page);
        row.put("pageid", pageId);
        // pos comes from buildPosition, so a video at adapter position 2 under key "hot" gives
        // "hot_2".
        row.put("pos", buildPosition(key, position));
        row.put("type", type);
        row.put("videoid", video.videoId);
        row.put("userid", video.userId);
        // These fields are copied as they stand. algType keeps its number form here, while
        // getAlgType turns it into text.
        row.put("reco_id", video.recoId);
        row.put("alg_source", video.algSource);
        row.put("alg_type", video.algType);
        row.put("alg_extra", video.algExtra);
        // The video id is the key. LinkedHashMap keeps first-seen order, and report(String) sends
        // in that order.
        collected.put(video.videoId, row);
    }

    public void collect(int scrollState, RecyclerView recyclerView, List<?> data, String page) {
        // Short form for lists with no key or type: the position becomes "_" plus the index, e.g.
        // "_5", the page id is the current static page, and the type is 0.
        collect("", scrollState, recyclerView, data, sCurrentPage, (byte) 0, page);
    }

    /** The rows collected and not reported yet. */
    public int collectedCount() {
        // Rows gathered since the last report(String); the count drops back to 0 after that call.
        return collected.size();
    }

    /** Puts the collected rows on their way (to the cache that flush() sends) and starts again. */
    public void report(String page) {
        // Each gathered row is reported in the order it was first gathered; the page argument
        // plays no part in this.
        for (BaseTracerImpl row : collected.values()) {
            row.report();
        }
        // Clearing also resets the dedupe, so after a report the next idle state gathers the
        // videos still on screen again as new rows.
        collected.clear();
    }

    public void postShowList(String key, List<VideoDataInfo> videos, int pageId, byte type, String page) {
        // A null list gathers nothing. Each video's position is its index in the given list, not
        // an adapter position, and ids already gathered are skipped as in collect.
        if (videos == null) {
            return;
        }
        for (int i = 0; i < videos.size(); i++) {
            collectVideo(key, videos.get(i), i, pageId, type, page);
        }
    }

    public void reportVideoList(String key, List<VideoDataInfo> videos, int pageId, byte type, String page) {
        postShowList(key, videos, pageId, type, page);
    }

    /** One shown video, sent at once. */
    public void reportVideoShow(String algSource, String recoId, int algType, String algExtra, String page) {
        // Unlike collectVideo, this row is reported at once, carries no video or user id, and
        // never enters the gathered map, so it is not deduplicated.
        BaseTracerImpl row = new BaseTracerImpl(TABLE_SHOW);
        row.put("page", page);
        row.put("reco_id", recoId);
        row.put("alg_source", algSource);
        row.put("alg_type", algType);
        row.put("alg_extra", algExtra);
        row.report();
    }

    public void collectTabVisibleItems(String key, int scrollState, RecyclerView recyclerView, List<?> data,
                                       int pageId, byte type, String page) {
        // The seven-argument aliases down to reportVisibleCards call collect with the same
        // arguments, so the idle-only and dedupe rules apply to each of them.
        collect(key, scrollState, recyclerView, data, pageId, type, page);
    }

    public void collectVisibleShortVideos(String key, int scrollState, RecyclerView recyclerView, List<?> data,
                                          int pageId, byte type, String page) {
        collect(key, scrollState, recyclerView, data, pageId, type, page);
    }

    public void postAlgViewData(String key, int scrollState, RecyclerView recyclerView, List<?> data, int pageId,
                                byte type, String page) {
        collect(key, scrollState, recyclerView, data, pageId, type, page);
    }

    public void recordKeyedExposure(String key, int scrollState, RecyclerView recyclerView, List<?> data,
                                    int pageId, byte type, String page) {
        collect(key, scrollState, recyclerView, data, pageId, type, page);
    }

    public void reportCardShow(String key, int scrollState, RecyclerView recyclerView, List<?> data, int pageId,
                               byte type, String page) {
        collect(key, scrollState, recyclerView, data, pageId, type, page);
    }

    public void reportChannelExposure(String key, int scrollState, RecyclerView recyclerView, List<?> data,
                                      int pageId, byte type, String page) {
        collect(key, scrollState, recyclerView, data, pageId, type, page);
    }

    public void reportPageExposure(String key, int scrollState, RecyclerView recyclerView, List<?> data,
                                   int pageId, byte type, String page) {
        collect(key, scrollState, recyclerView, data, pageId, type, page);
    }

    public void reportShowWithType(String key, int scrollState, RecyclerView recyclerView, List<?> data,
                                   int pageId, byte type, String page) {
        collect(key, scrollState, recyclerView, data, pageId, type, page);
    }

    public void reportTabVisibleCards(String key, int scrollState, RecyclerView recyclerView, List<?> data,
                                      int pageId, byte type, String page) {
        collect(key, scrollState, recyclerView, data, pageId, type, page);
    }

    public void reportTabVisibleItems(String key, int scrollState, RecyclerView recyclerView, List<?> data,
                                      int pageId, byte type, String page) {
        collect(key, scrollState, recyclerView, data, pageId, type, page);
    }

    public void reportVisibleCards(String key, int scrollState, RecyclerView recyclerView, List<?> data,
                                   int pageId, byte type, String page) {
        collect(key, scrollState, recyclerView, data, pageId, type, page);
    }

    public void collectVisibleItems(int scrollState, RecyclerView recyclerView, List<?> data, String page) {
        // The four-argument aliases down to reportVisibleItems call the short collect form, with
        // an empty key, the current page and type 0.
        collect(scrollState, recyclerView, data, page);
    }

    public void postViewData(int scrollState, RecyclerView recyclerView, List<?> data, String page) {
        collect(scrollState, recyclerView, data, page);
    }

    public void postVisibleItems(int scrollState, RecyclerView recyclerView, List<?> data, String page) {
        collect(scrollState, recyclerView, data, page);
    }

    public void recordExposure(int scrollState, RecyclerView recyclerView, List<?> data, String page) {
        collect(scrollState, recyclerView, data, page);
    }

    public void reportExposure(int scrollState, RecyclerView recyclerView, List<?> data, String page) {
        collect(scrollState, recyclerView, data, page);
    }

    public void reportShow(int scrollState, RecyclerView recyclerView, List<?> data, String page) {
        collect(scrollState, recyclerView, data, page);
    }

    public void reportVisibleCards(int scrollState, RecyclerView recyclerView, List<?> data, String page) {
        collect(scrollState, recyclerView, data, page);
    }

    public void reportVisibleItems(int scrollState, RecyclerView recyclerView, List<?> data, String page) {
        collect(scrollState, recyclerView, data, page);
    }

    // ---- actions on a video or a user ----------------------------------------------------------

    private static void postVideoAction(String action, String algData, String target, String value) {
        // Shared by the report, comment and follow actions below. The action name is text, and
        // target and value are strings whose meaning depends on the action.
        BaseTracerImpl row = new BaseTracerImpl(TABLE_ACTION);
        row.put("action", action);
        row.put("page", sCurrentPage);
        row.put("alg_data", algData);
        row.put("target", target);
        row.put("value", value);
        row.report();
    }

    /** A report (complaint) on a video, with the reason's code. */
    public void postData(String algData, int reason) {
        // The reason code goes into value as its decimal text, and target is empty.
        postVideoAction("report", algData, "", String.valueOf(reason));
    }

    public void postReportReason(String videoId, int reason) {
        // Here the video id goes into target and the alg data column is empty, so the same
        // "report" action can carry either the alg data or the video id.
        postVideoAction("report", "", videoId, String.valueOf(reason));
    }

    public void reportComment(String videoId, String commentId) {
        // The video id goes into target and the comment id into value.
        postVideoAction("comment", "", videoId, commentId);
    }

    public void postFollowAction(String algData, String hostUid) {
        // Both follow forms put the host uid in target. postFollowAction adds alg data and an
        // empty value; reportFollow leaves alg data empty and puts the host name in value.
        postVideoAction("follow", algData, hostUid, "");
    }

    public void reportFollow(String hostName, String hostUid) {
        postVideoAction("follow", "", hostUid, hostName);
    }

    /** Sends what a broadcaster's live came to. */
    public void post(LmBroadcasterData data) {
        // Null data sends nothing.
        if (data == null) {
            return;
        }
        BaseTracerImpl row = new BaseTracerImpl(TABLE_BROADCASTER);
        // Each field of the data object becomes one column as it stands. fill(...) sets most of
        // them; position, page, weight and extra keep whatever the caller set, which is 0 or null
        // by default.
        row.put("content_type", data.contentType);
        row.put("video_type", data.videoType);
        row.put("action", data.action);
        row.put("host_uid", data.hostUid);
        row.put("anchor_level", data.anchorLevel);
        row.put("level", data.level);
        row.put("pos", data.position);
        row.put("page", data.page);
        row.put("videoid", data.videoId);
        row.put("weight", data.weight);
        row.put("index", data.index);
        row.put("duration", data.duration);
        row.put("extra", data.extra);
        row.put("fans_add", data.fansAdded);
        row.put("messages", data.messageCount);
        row.put("active_time", data.activeDuration);
        row.report();
    }

    private static String nonNull(String s) {
        // Turns null into the empty string; used by the string getters and by postLike.
        return s == null ? "" : s;
    }

    /** A broadcaster's live, as the recommender learns of it. */
    public static class LmBroadcasterData {
        /**
         * Plain holder, filled by fill(...) or directly by the caller, and read field by field by
         * post(LmBroadcasterData).
         */
        public int contentType;
        public int videoType;
        public int action;
        public String hostUid;
        public int anchorLevel;
        public long level;
        public int position;
        public int page;
        public String videoId;
        public int weight;
        public int index;
        public long duration;
        public int extra;
        public short fansAdded;
        public int messageCount;
        public long activeDuration;

        public int getVideoType(VideoDataInfo info) {
            // A null info gives 0; otherwise the video type number is returned unchanged.
            return info == null ? 0 : info.videoType;
        }

        /** Fills the row at the live's end: its video, its host, what it gained and how long it ran. */
        public void fill(VideoDataInfo info, AccountInfo account, short fansAdded, int messageCount,
                         long duration, long activeDuration) {
            if (info != null) {
                // A special live is marked 4 and any other live 3. With a null info, these four
                // fields keep their earlier values.
                contentType = info.isSpecialLive() ? 4 : 3;
                videoType = getVideoType(info);
                hostUid = info.hostUid;
                videoId = info.videoId;
            }
            if (account != null) {
                // With a null account, the two level fields keep their earlier values.
                anchorLevel = account.anchorLevel;
                level = account.level;
            }
            // This method always sets action to 2 and index to -1, whatever was set before. For
            // example, a filled object for a live with 12 new fans posts action 2, index -1 and
            // fans_add 12.
            action = 2;
            index = -1;
            this.fansAdded = fansAdded;
            this.messageCount = messageCount;
            this.duration = duration;
            this.activeDuration = activeDuration;
        }
    }
}
