package com.cmcm.livesdk;

/**
 * What a web page asks to share: its link, picture and text, and where the share comes from
 * (appType, activityType: 2 for a web page).
 */
public class CalvaTraShareInfo {
    public String url;
    public String imageUrl;
    public String content;
    public int appType;
    public int activityType;
}
