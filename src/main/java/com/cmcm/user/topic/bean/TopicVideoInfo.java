package com.cmcm.user.topic.bean;

import com.cmcm.homepage.presenter.bo.CardDataBO;

import java.util.ArrayList;

/**
 * One topic with its videos: the topic's fields as the topic replies give them, and the videos as
 * single-video cards. cardList, videoCards, videoList and videos are one list under the names its
 * readers use.
 */
public class TopicVideoInfo {
    public String topicId;
    public String topicName;
    public String img;
    public String desc;
    public String shareUrl;
    /** The number of lives under the topic. */
    public int num;
    /** 1 when the user follows (subscribed to) the topic. */
    public int isFollow;
    /** The subscription state that the topic lists show; 1 is subscribed. */
    public int subscribeStatus;
    public int order;
    public int positionStyle;
    public ArrayList<String> headerUrls = new ArrayList<String>();
    public ArrayList<CardDataBO> cardList = new ArrayList<CardDataBO>();
    public ArrayList<CardDataBO> videoCards = cardList;
    public ArrayList<CardDataBO> videoList = cardList;
    public ArrayList<CardDataBO> videos = cardList;
}
