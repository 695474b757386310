/*
 * Parses lottery announcements, filling two parallel sets of fields from the same JSON values so
 * the draw page and the scrolling bar can each read their own names.
 */
package com.cmcm.market.fragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 转盘抽奖的中奖播报：中奖用户的昵称与等级、动作（如“抽中了”）与奖品名。抽奖页读 nickName 、 iconType 、
 * actionText 、 prizeName ，滚动播报条读同一播报的 name 、 level 、 title 、 content 。
 */
public class AnnounceInfo {
    public String nickName;
    /** 用户等级，决定昵称前的等级图标。 */
    public int iconType;
    public String actionText;
    public String prizeName;

    public String name;
    public int level;
    public String title;
    public String content;

    public static AnnounceInfo parse(JSONObject json) {
        AnnounceInfo info = new AnnounceInfo();
        info.nickName = json.optString("nickName");
        // The JSON key is level; it is stored as iconType and then copied to level below.
        info.iconType = json.optInt("level");
        info.actionText = json.optString("actionText");
        info.prizeName = json.optString("prizeName");
        // The second set is copied from the first only here, so setting one field later does not
        // update its twin.
        info.name = info.nickName;
        info.level = info.iconType;
        info.title = info.actionText;
        info.content = info.prizeName;
        return info;
    }

    /**
     * A null array gives an empty list, and entries that are not objects are skipped.
     */
    public static ArrayList<AnnounceInfo> parseList(JSONArray array) {
        ArrayList<AnnounceInfo> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                list.add(parse(json));
            }
        }
        return list;
    }
}
