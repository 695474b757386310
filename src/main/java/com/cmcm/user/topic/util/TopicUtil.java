package com.cmcm.user.topic.util;

import android.text.TextUtils;

import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.user.topic.bean.TopicVideoInfo;

import java.util.List;

/**
 * Topic helpers: how a topic's name shows, the ids and names of a list of topics joined for a
 * report, and the topic action reports (table kewl_topic_action).
 */
public class TopicUtil {

    /** A topic name shows as a hash tag: "#name"; an empty name shows nothing. */
    public static String formatTopicName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        return name.startsWith("#") ? name : "#" + name;
    }

    public static String formatTopicTag(String name) {
        return formatTopicName(name);
    }

    /** Topics of a list alternate between the two card styles, 1 at even positions and 2 at odd. */
    public static int styleForPosition(int position) {
        return position % 2 == 0 ? 1 : 2;
    }

    /** The ids of the topics joined by ","; entries that are not topics are skipped. */
    public static String getTopicIds(List<?> topics) {
        StringBuilder sb = new StringBuilder();
        if (topics != null) {
            for (Object o : topics) {
                if (o instanceof TopicVideoInfo && !TextUtils.isEmpty(((TopicVideoInfo) o).topicId)) {
                    append(sb, ((TopicVideoInfo) o).topicId);
                }
            }
        }
        return sb.toString();
    }

    /** The names of the topics joined by ","; entries that are not topics are skipped. */
    public static String getTopicNames(List<?> topics) {
        StringBuilder sb = new StringBuilder();
        if (topics != null) {
            for (Object o : topics) {
                if (o instanceof TopicVideoInfo && !TextUtils.isEmpty(((TopicVideoInfo) o).topicName)) {
                    append(sb, ((TopicVideoInfo) o).topicName);
                }
            }
        }
        return sb.toString();
    }

    /** The ids of every video of the topics' cards joined by ",". */
    public static String joinVideoIds(List<TopicVideoInfo> topics) {
        StringBuilder sb = new StringBuilder();
        if (topics != null) {
            for (TopicVideoInfo topic : topics) {
                if (topic == null) {
                    continue;
                }
                for (CardDataBO card : topic.cardList) {
                    if (card == null || card.videos == null) {
                        continue;
                    }
                    for (VideoDataInfo video : card.videos) {
                        if (video != null && !TextUtils.isEmpty(video.videoId)) {
                            append(sb, video.videoId);
                        }
                    }
                }
            }
        }
        return sb.toString();
    }

    private static void append(StringBuilder sb, String value) {
        if (sb.length() > 0) {
            sb.append(',');
        }
        sb.append(value);
    }

    /** A topic tag, video or card action on a list: which tag style, which action, on which topic. */
    public static void reportAction(int tagAction, int videoAction, String topicId, String videoId, int topicAction,
            int position, String ext) {
        new BaseTracerImpl("kewl_topic_action").putInt("tag_action", tagAction).putInt("video_action", videoAction)
                .putString("topicid", topicId).putString("vid", videoId).putInt("topic_action", topicAction)
                .putInt("position", position).putString("ext", ext).report();
    }

    public static void report(int tagAction, int videoAction, String topicId, String videoId, int topicAction,
            int position, String ext) {
        reportAction(tagAction, videoAction, topicId, videoId, topicAction, position, ext);
    }

    public static void reportTopics(int tagAction, int videoAction, String topicIds, String videoId, int topicAction,
            int position, String ext) {
        reportAction(tagAction, videoAction, topicIds, videoId, topicAction, position, ext);
    }

    public static void reportCardAction(int tagAction, int videoAction, String videoIds, String topicId,
            int topicAction, int position, String ext) {
        reportAction(tagAction, videoAction, topicId, videoIds, topicAction, position, ext);
    }

    /** An action on the topic page: which action, topic and video, where, and how the page opened. */
    public static void reportAction(int action, String topicId, String videoId, int position, int count, String ext,
            byte pageFrom) {
        new BaseTracerImpl("kewl_topic_page").putInt("action", action).putString("topicid", topicId)
                .putString("vid", videoId).putInt("position", position).putInt("count", count).putString("ext", ext)
                .putByte("page_from", pageFrom).report();
    }

    public static void reportTopicAction(int action, String topicId, String videoId, int position, int count,
            String ext, byte pageFrom) {
        reportAction(action, topicId, videoId, position, count, ext, pageFrom);
    }
}
