package com.cmcm.user.topic.event;

/**
 * Posted on the event bus when the user subscribed to a topic (status 1) or left it (0);
 * subscribeStatus holds the same.
 */
public class TopicSubscribeEvent {
    public final String topicId;
    public final int status;
    public final int subscribeStatus;

    public TopicSubscribeEvent(String topicId, int status) {
        this.topicId = topicId;
        this.status = status;
        this.subscribeStatus = status;
    }
}
