/*
 * Requests topic video lists for location type 101 and, on status 200, builds a Result of topics,
 * each carrying its own video cards. A topic is kept only when its order is odd and non-negative
 * and it lists at least minVideoCount videos. Each video becomes a card of type 1 holding just
 * that video. The list is re-sorted by ascending order after each topic is added. positionStyle
 * comes from the topic's index in the server's doclist, not its sorted position. The constructor
 * is protected, so instances come from subclasses or this package.
 */
package com.cmcm.user.message;

import android.text.TextUtils;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.live.utils.CommonConflict;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.cmcm.user.topic.bean.TopicVideoInfo;
import com.cmcm.user.topic.util.TopicUtil;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeatureTopicVideoMessage extends SessionManager.BaseSessionHttpMsg2 {
    /**
     * 1 when conflictEnabled is set and 3 otherwise, fixed once when the class is loaded.
     */
    private static final int minVideoCount = CommonConflict.conflictEnabled ? 1 : 3;
    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/topic/getTopicVideoList";
    }
    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        // The fixed location type is the only parameter and is signed like the others.
        params.put("location_type_id", "101");
        return SignatureGen.buildSignedParams(params);
    }
    @Override
    public int onRawResultContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return 2;
        }
        try {
            JSONObject json = new JSONObject(content);
            int statusCode = json.optInt("status");
            if (statusCode == 200) {
                // Status 200 counts as success even when no topic survives the filters, leaving
                // topics empty.
                setResultObject(parseResult(json));
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }
    private Result parseResult(JSONObject json) {
        Result result = new Result();
        JSONObject jsonData = json.optJSONObject("data");
        if (jsonData != null) {
            JSONArray docList = jsonData.optJSONArray("doclist");
            // Checking docList inside the loop condition means a missing doclist yields an empty
            // Result rather than an error.
            for (int i = 0; docList != null && i < docList.length(); i++) {
                JSONObject topicVid = docList.optJSONObject(i);
                if (topicVid != null) {
                    TopicVideoInfo topicVideo = new TopicVideoInfo();
                    JSONObject topic = topicVid.optJSONObject("topicinfo");
                    if (topic != null) {
                        int order = topic.optInt("order");
                        // Only topics with a non-negative odd order are kept
                        if (order < 0 || order % 2 == 0) {
                            continue;
                        }
                        topicVideo.order = order;
                        topicVideo.topicId = topic.optString("topicid");
                        topicVideo.topicName = topic.optString("topicname");
                        topicVideo.desc = topic.optString("desc");
                        topicVideo.img = topic.optString("img");
                        // Uses the raw doclist index i, counting skipped entries. If entry 0 is
                        // dropped, the first kept topic gets the style for index 1.
                        topicVideo.positionStyle = TopicUtil.styleForPosition(i);
                        JSONArray videos = topicVid.optJSONArray("videoinfo");
                        // The count includes null entries. With a minimum of 3, a topic listing
                        // two videos is dropped after its fields were already filled.
                        if (videos == null || videos.length() < minVideoCount) {
                            continue;
                        }
                        // Null video entries are skipped here after passing the count check. Three
                        // entries with one null pass the minimum yet yield only two cards.
                        for (int j = 0; j < videos.length(); j++) {
                            JSONObject video = videos.optJSONObject(j);
                            if (video != null) {
                                VideoDataInfo videoDataInfo = VideoDataInfo.fromJson(video);
                                CardDataBO cardDataBO = new CardDataBO();
                                cardDataBO.type = 1;
                                cardDataBO.videos.add(videoDataInfo);
                                topicVideo.cardList.add(cardDataBO);
                            }
                        }
                        result.topics.add(topicVideo);

                        // Re-sorts after every add, so topics arriving with orders 5, 1, 3 end up
                        // as 1, 3, 5. Because every kept order is non-negative, the subtraction
                        // cannot overflow.
                        Collections.sort(result.topics, new Comparator<TopicVideoInfo>() {
                            @Override
                            public int compare(TopicVideoInfo o1, TopicVideoInfo o2) {
                                if (o1 != null && o2 != null) {
                                    return o1.order - o2.order;
                                }
                                return 0;
                            }
                        });
                    }
                }
            }
        }
        return result;
    }
    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    protected FeatureTopicVideoMessage() {
        super(false);
    }

    /**
     * Topics are ascending by order once parsing finishes.
     */
    public static class Result {
        public List<TopicVideoInfo> topics = new ArrayList<TopicVideoInfo>();
    }

}
