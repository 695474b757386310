package com.cmcm.user.topic.listener;

import com.cmcm.user.topic.bean.TopicVideoInfo;

/** Hears the topic that a topic page's video list loaded with its first page; null on failure. */
public interface OnTopicDetailResultListener {
    void onTopicVideoResult(TopicVideoInfo info);
}
