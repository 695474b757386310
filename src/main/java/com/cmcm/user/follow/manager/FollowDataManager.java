/*
 * Runs a batch of queued follow-feed requests as one message session, collects each stored result
 * into a map keyed by its type string, and turns that map into an ordered card list once the last
 * result arrives. sendRequests drains pendingCommands and gives every command the shared
 * resultListener. onResult counts pendingCount down. At zero it notifies callback, unpacks the
 * combined "11" response into entries "0", "1", "8" and "4", then calls buildCardList. dataMap and
 * cardList persist between batches and are only added to or partly removed from here, so repeated
 * batches append to cardList. The two static helpers send standalone hot and unread queries
 * without touching this state.
 */
package com.cmcm.user.follow.manager;

import android.os.Handler;
import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.dynamic.model.FeedMessage;
import com.cmcm.homepage.IDataRequestCallback;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.user.FollowShortVideoHeadMessage;
import com.cmcm.user.MsgSessionHelper;
import com.cmcm.user.VideoListDownloadWrapper;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.follow.bean.FollowData;
import com.cmcm.user.follow.listener.DataRequestListener;
import com.cmcm.user.follow.listener.RequestCommand;
import com.cmcm.user.follow.listener.RequestResultListener;
import com.cmcm.user.message.QueryFollowHasUnReadMessage;
import com.cmcm.user.message.QueryFollowHotMessage;
import com.cmcm.user.topic.bean.TopicVideoInfo;
import com.cmcm.user.topic.message.TopicFollowVideoListMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 关注
 */
public class FollowDataManager {
    /**
     * Told once per batch, before the combined response is unpacked, so at that moment cardList
     * does not yet hold this batch's cards.
     */
    public IDataRequestCallback callback;
    /**
     * Receives cardList and cacheLoaded at the end of buildCardList; that is the only place the
     * finished list is handed out.
     */
    public DataRequestListener listener;
    /**
     * Keyed by FollowData.type, so a later put for the same key replaces the earlier entry;
     * buildCardList reads fixed keys, so arrival order does not change card order.
     */
    public LinkedHashMap<String, FollowData> dataMap = new LinkedHashMap<>();
    public ArrayList<CardDataBO> cardList = new ArrayList<>();
    /**
     * Filled by the caller and emptied by sendRequests, which removes every entry it dispatches.
     */
    public List<RequestCommand> pendingCommands = new ArrayList<>();

    /**
     * Set to the queue size at dispatch, null entries included; nulls are skipped and never report
     * back, so they keep the count above zero.
     */
    public int pendingCount;
    /**
     * Copied from entry "1" in buildCardList only when that entry has cards; otherwise it keeps
     * its previous value.
     */
    public boolean hasNextPage;
    public boolean cacheLoaded;

    private Handler handler;
    /**
     * Taken from the "5" entry's hasNextPage in buildCardList.
     */
    private boolean hasMore;
    /**
     * Start stamp of a batch; buildCardList subtracts it from loadFinishTime to get the load time.
     */
    private long requestStartTime;
    private long loadFinishTime;

    /**
     * The handler is stored only to be passed to each command's execute.
     */
    public FollowDataManager(Handler handler) {
        this.handler = handler;
    }

    /**
     * 请求热门follow信息
     */
    public static void requestFollowHot(AsyncActionCallback callback) {
        QueryFollowHotMessage message = new QueryFollowHotMessage(callback);
        // Sent on its own, outside any message session, and reports only to the given callback.
        HttpManager.getInstance().sendRequest(message);
    }

    /**
     * 请求未读状态的信息
     */
    public static void requestFollowUnread(AsyncActionCallback callback) {
        QueryFollowHasUnReadMessage message = new QueryFollowHasUnReadMessage(callback);
        HttpManager.getInstance().sendRequest(message);
    }

    /**
     * Returns at once on a null or empty queue, so pendingCount and the start time keep their old
     * values.
     */
    public final void sendRequests() {
        if (pendingCommands == null || pendingCommands.isEmpty()) {
            return;
        }

        // Counted before draining, because the loop below removes entries and the size would
        // shrink.
        pendingCount = pendingCommands.size();
        requestStartTime = System.currentTimeMillis();

        // The session id is this manager's hash code, so every command of one batch shares a
        // session.
        final String id = Integer.toString(hashCode());
        MsgSessionHelper.getInstance().startSession(id);
        // Iterating from the end lets each remove(i) take the last element without shifting the
        // rest; commands therefore execute in reverse queue order, e.g. [A, B, C] runs C, B, A.
        for (int i = pendingCommands.size() - 1; i >= 0; i--) {
            RequestCommand command = pendingCommands.remove(i);
            if (command != null) {
                command.execute(id, handler, resultListener);
            }
        }
        // Flushed only after the loop so the session holds every command of the batch before it is
        // sent.
        MsgSessionHelper.getInstance().flushSession(id);
    }

    /**
     * Shared by every command of a batch; it is the only code that decrements pendingCount and
     * triggers buildCardList.
     */
    private RequestResultListener resultListener = new RequestResultListener() {

        @Override
        public final void onResult(boolean cacheLoad, FollowData data, boolean isException) {
            // A null result returns before the decrement, so it does not count toward finishing
            // the batch.
            if (data == null) {
                return;
            }

            // cacheLoaded only becomes true here; the follow page clears it before each refresh,
            // so one failed result marks the rest of that load.
            if (isException) {
                cacheLoaded = true;
            }
            // Decremented for every non-null result, failed or not, so a failing request still
            // lets the batch complete.
            pendingCount--;
            // Only results flagged cacheLoad are stored; the others count toward completion but
            // add nothing to dataMap.
            if (cacheLoad) {
                dataMap.put(data.type, data);
            }
            // True once, on the last expected result, e.g. the third call when three commands were
            // sent.
            if (pendingCount == 0) {
                // 通知外部
                if (callback != null) {
                    callback.onRequestFinished();
                }

                // 处理短视频是否展示问题
                FollowData topicFollowData = dataMap.remove("11");
                if (topicFollowData != null && topicFollowData.state == 1 && topicFollowData.content instanceof String) {
                    String content = (String) topicFollowData.content;
                    try {
                        JSONObject responseJson = new JSONObject(content);
                        int status = responseJson.optInt("status");
                        // A status other than 200, or a missing data object, leaves dataMap with
                        // only what the commands stored.
                        if (status == 200) {
                            JSONObject responseData = responseJson.optJSONObject("data");
                            if (responseData != null) {
                                JSONObject shortVideos = responseData.optJSONObject("shortVideos");
                                // Entry "0" is built only when the feature flag is on and
                                // parseResult returns a result, wrapping that result in a single
                                // card of type 1031.
                                if (CommonsSDK.isShortVideoEnabled() && shortVideos != null) {
                                    com.cmcm.dynamic.model.FeedMessage.Result result = FollowShortVideoHeadMessage.parseResult(shortVideos, "0");
                                    if (result != null) {
                                        FollowData shortVideoHeadData = new FollowData();
                                        shortVideoHeadData.type = "0";
                                        CardDataBO shortVideoHeadCard = new CardDataBO();
                                        shortVideoHeadCard.type = 1031;
                                        shortVideoHeadCard.extra = result;
                                        shortVideoHeadData.state = 1;
                                        shortVideoHeadData.cards.add(shortVideoHeadCard);
                                        dataMap.put(shortVideoHeadData.type, shortVideoHeadData);
                                    }
                                }

                                JSONObject myFollowVideos = responseData.optJSONObject("myfollowedvideos");
                                // Missing sections come through as null and each parser returns on
                                // null, so the matching key simply stays absent.
                                parseFollowVideos(myFollowVideos);

                                JSONObject recommendVideos = responseData.optJSONObject("recommend");
                                parseRecommendVideos(recommendVideos);

                                JSONObject topicFollowVideos = responseData.optJSONObject("myfollowedTopics");
                                if (topicFollowVideos != null) {
                                    // Topics are stored as one 1048 card whose extra is the whole
                                    // list under key "4"; an empty list stores nothing, so
                                    // buildCardList sees topicHeadSize 0.
                                    List<TopicVideoInfo> videos = TopicFollowVideoListMessage.parseTopics(topicFollowVideos);
                                    if (!videos.isEmpty()) {
                                        FollowData topicData = new FollowData();
                                        topicData.type = "4";
                                        CardDataBO cardData = new CardDataBO();
                                        cardData.type = 1048;
                                        cardData.extra = videos;
                                        topicData.state = 1;
                                        topicData.cards.add(cardData);
                                        dataMap.put(topicData.type, topicData);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Called after the try/catch, so a malformed "11" response still produces a list
                // from the other entries.
                buildCardList();
            }
        }
    };

    /**
     * 处理返回结果
     */
    private void parseFollowVideos(JSONObject json) {
        // Fills entry "1" with one type-1 card per parsed video; a null section, a non-200 status
        // or an empty video_info adds nothing.
        if (json == null) {
            return;
        }

        try {
            int status = json.optInt("status");
            if (status == 200) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    FollowData followData = new FollowData();
                    followData.type = "1";
                    String rid = data.optString("rid");
                    String nextPage = data.optString("next_page");
                    followData.state = 1;
                    if (nextPage != null) {
                        // Any next_page other than "0" means more pages: "2" gives true, "0" gives
                        // false, and a missing key, which optString reads as an empty string,
                        // gives true.
                        followData.hasNextPage = (!TextUtils.equals("0", data.optString("next_page")));
                    } else {
                        followData.hasNextPage = false;
                    }

                    JSONArray videos = data.optJSONArray("video_info");
                    if (videos != null && videos.length() > 0) {
                        // Duplicates are removed before parsing, so the card count can be lower
                        // than video_info's length.
                        JSONArray newVideo = VideoListDownloadWrapper.removeDuplicateVideos(videos);
                        for (int i = 0; i < newVideo.length(); i++) {
                            // getJSONObject throws on a non-object element, which ends the loop in
                            // the catch and skips the put, so the whole entry is lost.
                            JSONObject item = newVideo.getJSONObject(i);
                            VideoDataInfo video = VideoDataInfo.parse(item);
                            if (video != null) {
                                video.requestId = rid;
                                CardDataBO cardBO = new CardDataBO();
                                cardBO.type = 1;
                                cardBO.videos.add(video);
                                followData.cards.add(cardBO);
                                // 数据异常情况处理下。有数据，但没next_page
                                if (nextPage == null) {
                                    followData.hasNextPage = true;
                                }
                            }
                        }
                        // Stored even when no video parsed; an entry with zero cards gets no
                        // header in buildCardList and counts as below ten for recommendations.
                        dataMap.put(followData.type, followData);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理返回结果
     */
    private void parseRecommendVideos(JSONObject json) {
        // Fills entry "8" like parseFollowVideos but without duplicate removal or paging, flagging
        // each video isRecommend and giving its card order 1.
        if (json == null) {
            return;
        }

        try {
            int status = json.optInt("status");
            if (status == 200) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    FollowData followData = new FollowData();
                    followData.type = "8";
                    String rid = data.optString("rid");
                    followData.state = 1;

                    JSONArray videos = data.optJSONArray("video_info");
                    if (videos != null && videos.length() > 0) {
                        for (int i = 0; i < videos.length(); i++) {
                            // optJSONObject returns null for a non-object element instead of
                            // throwing, so one bad element does not end the loop.
                            JSONObject item = videos.optJSONObject(i);
                            VideoDataInfo video = VideoDataInfo.parse(item);
                            if (video != null) {
                                video.requestId = rid;
                                video.isRecommend = true;
                                CardDataBO cardBO = new CardDataBO();
                                cardBO.type = 1;
                                cardBO.order = 1;
                                cardBO.videos.add(video);
                                followData.cards.add(cardBO);
                            }
                        }
                        dataMap.put(followData.type, followData);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends sections to cardList in a fixed order: follow protocol card or short-video head,
     * topic cards, followed videos, recommended videos, then history, and finally hands the list
     * to listener.
     */
    private void buildCardList() {
        loadFinishTime = System.currentTimeMillis();
        // 加载耗时
        long time = loadFinishTime - requestStartTime;
        String timeStr = String.valueOf(time);
        int topicHeadSize = 0;
        // 处理话题列表部门
        FollowData topic = dataMap.get("4");
        if (topic != null) {
            List<CardDataBO> cardDataBOs = topic.cards;
            if (cardDataBOs.size() > 0) {
                CardDataBO cardData = cardDataBOs.get(0);
                if (cardData != null && cardData.extra != null) {
                    @SuppressWarnings("unchecked") ArrayList<TopicVideoInfo> topics = (ArrayList<TopicVideoInfo>) cardData.extra;
                    topicHeadSize = topics.size();
                }
            }
        }

        //  处理shortvideos头部数据
        FollowData followShortVideoHead = dataMap.get("0");
        // 未登陆或无权限情况下，不展示
        if ((AccountManager.getInstance().hasPrivilege() || followShortVideoHead == null || AccountManager.getInstance().getCurrentInfo().followingCount <= 0)) {
            // This branch runs when the account has privilege, there is no "0" entry, or
            // followingCount is 0 or less; only the else branch shows the short-video head.
            FollowData myFollowData = dataMap.get("1");
            int myFollowedVideoSize = myFollowData != null ? myFollowData.cards.size() : 0;

            // The 1063 card is added only if the flag allows it, there are no followed videos,
            // followingCount is 0 and there are no topics; e.g. followingCount 0 with two topics
            // adds none.
            if (!CommonsSDK.isFollowProtocolDisabled() && myFollowedVideoSize == 0 && AccountManager.getInstance().getCurrentInfo().followingCount == 0 && topicHeadSize == 0) {
                CardDataBO followProtocol = new CardDataBO();
                followProtocol.type = 1063;
                FollowData followData = new FollowData();
                followData.type = "10";
                followProtocol.extra = followData;
                cardList.add(followProtocol);
            }
        } else {
            List<CardDataBO> cardDataBOs = followShortVideoHead.cards;
            if (cardDataBOs.size() > 0) {
                CardDataBO cardData = cardDataBOs.get(0);
                // The head cards are added only when the parsed result has at least one item.
                if (cardData != null && cardData.extra != null && cardData.extra instanceof FeedMessage.Result) {
                    FeedMessage.Result shortVideos = (FeedMessage.Result) cardData.extra;
                    if (shortVideos.items != null && shortVideos.items.size() > 0) {
                        cardList.addAll(cardDataBOs);
                    }
                }
            }
        }

        //  处理推荐话题部门
        if (topicHeadSize > 0) {
            FollowData followTopic = dataMap.get("4");
            if (followTopic != null) {
                List<CardDataBO> cardDataBOs = followTopic.cards;
                if (cardDataBOs.size() > 0) {
                    CardDataBO cardData = cardDataBOs.get(0);
                    if (cardData != null && cardData.extra != null) {
                        @SuppressWarnings("unchecked") ArrayList<TopicVideoInfo> topics = (ArrayList<TopicVideoInfo>) cardData.extra;
                        List<CardDataBO> topicCardList = new ArrayList<>();
                        List<TopicVideoInfo> missTopicList = new ArrayList<>();
                        // With three or fewer topics, each one with at least three videos gets its
                        // own 1048 card; with more, only the first two such topics do. All others
                        // go into one 1051 card, e.g. five topics of four videos each give two
                        // 1048 cards and a 1051 card holding three topics.
                        if (topicHeadSize <= 3) {
                            for (int i = 0; i < topicHeadSize; i++) {
                                TopicVideoInfo topicVideoInfo = topics.get(i);
                                CardDataBO dataBO = new CardDataBO();
                                dataBO.type = 1048;
                                dataBO.extra = topicVideoInfo;
                                if (topicVideoInfo.videos.size() >= 3) {
                                    topicCardList.add(dataBO);
                                } else {
                                    missTopicList.add(topicVideoInfo);
                                }
                            }
                        } else {
                            int count = 0;
                            for (int i = 0; i < topicHeadSize; i++) {
                                TopicVideoInfo topicVideoInfo = topics.get(i);
                                CardDataBO dataBO = new CardDataBO();
                                dataBO.type = 1048;
                                dataBO.extra = topicVideoInfo;
                                if (topicVideoInfo.videos.size() >= 3 && count < 2) {
                                    topicCardList.add(dataBO);
                                    count++;
                                } else {
                                    missTopicList.add(topicVideoInfo);
                                }
                            }
                        }
                        if (topicCardList.size() > 0) {
                            cardList.addAll(topicCardList);
                        }
                        if (missTopicList.size() > 0) {
                            CardDataBO recommendTopicCard = new CardDataBO();
                            recommendTopicCard.type = 1051;
                            recommendTopicCard.extra = missTopicList;
                            cardList.add(recommendTopicCard);
                        }
                    }
                }
            }
        }

        // 处理Follow视频
        FollowData myFollow = dataMap.get("1");
        if (myFollow != null) {
            List<CardDataBO> cardDataBOs = myFollow.cards;
            if (cardDataBOs.size() > 0) {
                CardDataBO cardBO = new CardDataBO();
                // Each video section is preceded by a 1049 header card whose extra is a FollowData
                // carrying a section type: "6" here, "9" for recommended, "7" for history.
                cardBO.type = 1049;
                FollowData followData = new FollowData();
                followData.type = "6";
                cardBO.extra = followData;
                cardList.add(cardBO);
                cardList.addAll(cardDataBOs);
                hasNextPage = myFollow.hasNextPage;
            }
        }

        // 处理推荐视频
        FollowData recommend = dataMap.get("8");
        // Recommended videos appear only when followed videos are absent or fewer than ten, or the
        // account has privilege; e.g. 12 followed videos without privilege hide them.
        if ((myFollow == null || myFollow.cards.size() < 10 || AccountManager.getInstance().hasPrivilege()) && recommend != null) {
            List<CardDataBO> cardDataBOs = recommend.cards;
            if (cardDataBOs.size() > 0) {
                CardDataBO cardBO = new CardDataBO();
                cardBO.type = 1049;
                FollowData followData = new FollowData();
                followData.type = "9";
                cardBO.extra = followData;
                cardList.add(cardBO);
                cardList.addAll(cardDataBOs);
            }
        }

          // 处理我查看过的视频
        FollowData myHistory = dataMap.get("5");
        if (myHistory != null) {
            // Taken before the visibility check, so it is set even when history is hidden.
            hasMore = myHistory.hasNextPage;
        }
        // 未登陆或无权限情况下，不展示
        if ((AccountManager.getInstance().hasPrivilege() || myHistory == null || (myFollow != null && myFollow.hasNextPage && !myFollow.cards.isEmpty()))) {
            // History is hidden when it is absent, the account has privilege, or followed videos
            // are non-empty and have another page; it is then also dropped from dataMap, so a
            // later build will not see it.
            dataMap.remove("5");
        } else {
            List<CardDataBO> cardDataBOs = myHistory.cards;
            if (cardDataBOs.size() > 0) {
                CardDataBO cardBO = new CardDataBO();
                cardBO.type = 1049;
                FollowData followData = new FollowData();
                followData.type = "7";
                cardBO.extra = followData;
                cardList.add(cardBO);
                cardList.addAll(cardDataBOs);
            }
        }

        if (listener != null) {
            // cacheLoaded is passed as is; nothing in this class sets it back to false.
            listener.onDataLoaded(cardList, cacheLoaded);
        }
    }
}
