package com.cmcm.user.topic.bean;

/** A video shown in a topic list, with how many times it was seen, for the exposure report. */
public class RecordVideoInfo {
    public String videoId;
    public String ext;
    public int count;
}
