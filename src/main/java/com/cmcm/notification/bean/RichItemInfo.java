package com.cmcm.notification.bean;

import org.json.JSONObject;

/**
 * A host the user gave to (his contribution), and whether his live notices reach the user
 * (noticeStatus 1 on, 0 off).
 */
public class RichItemInfo {
    public String uid;
    public String name;
    public String avatarUrl;
    public int contribution;
    public int noticeStatus;

    public static RichItemInfo parse(JSONObject jo) {
        RichItemInfo item = new RichItemInfo();
        item.uid = jo.optString("uid");
        item.name = jo.optString("name");
        item.avatarUrl = jo.optString("face");
        item.contribution = jo.optInt("contribution");
        item.noticeStatus = jo.optInt("status");
        return item;
    }
}
