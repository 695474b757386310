package com.cmcm.user.topic.message;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.user.topic.bean.TopicVideoInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The topics the user follows with their latest videos, as the follow page's batch reply carries
 * them ("myfollowedTopics").
 */
public class TopicFollowVideoListMessage {

    /**
     * Each entry of "doclist": its "topicinfo" (topicid, topicname, desc, img, subscribed) and its
     * "videoinfo" videos, one single-video card each. Entries without a topic are skipped.
     */
    public static List<TopicVideoInfo> parseTopics(JSONObject json) {
        List<TopicVideoInfo> topics = new ArrayList<TopicVideoInfo>();
        JSONArray docList = json == null ? null : json.optJSONArray("doclist");
        for (int i = 0; docList != null && i < docList.length(); i++) {
            JSONObject doc = docList.optJSONObject(i);
            JSONObject topic = doc == null ? null : doc.optJSONObject("topicinfo");
            if (topic == null) {
                continue;
            }
            TopicVideoInfo info = new TopicVideoInfo();
            info.topicId = topic.optString("topicid");
            info.topicName = topic.optString("topicname");
            info.desc = topic.optString("desc");
            info.img = topic.optString("img");
            info.isFollow = info.subscribeStatus = 1;
            JSONArray videos = doc.optJSONArray("videoinfo");
            for (int j = 0; videos != null && j < videos.length(); j++) {
                VideoDataInfo video = VideoDataInfo.fromJson(videos.optJSONObject(j));
                if (video != null) {
                    CardDataBO card = new CardDataBO();
                    card.type = 1;
                    card.videos.add(video);
                    info.cardList.add(card);
                }
            }
            topics.add(info);
        }
        return topics;
    }
}
