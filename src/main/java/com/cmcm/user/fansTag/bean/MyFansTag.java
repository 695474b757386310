/*
 * Extends BaseTag with the viewer's progress on one fan tag: the owner's HeadIcon, a chosen flag,
 * level experience and daily activity counters. fromJson reads the shared keys through
 * parseFromJson plus these extra keys. toJson writes them under the same key names, including the
 * "tagBoderColor" spelling.
 */
package com.cmcm.user.fansTag.bean;

import com.torrovex.cmvideo.chat.recycler.HeadIcon;

import org.json.JSONObject;

public class MyFansTag extends BaseTag {
    public HeadIcon userInfo;

    public int chosen;

    // 距离升级最大经验
    public long tagExpMax;
    // 在该等级达到的经验值
    public long tagExpCur;
    // 每日增加的活跃值
    public long dayExpMax;
    // 当日增加的活跃值
    public long dayExpCur;
    // 当日扣减的活跃值
    public int dayExpDown;

    /**
     * Only the value 1 counts as chosen; 0 from a missing key and any other value read as not
     * chosen.
     */
    public final boolean isChosen() {
        return chosen == 1;
    }

    public static MyFansTag fromJson(JSONObject object) {
        if (object == null) {
            return null;
        }

        MyFansTag ret = new MyFansTag();
        // optJSONObject hands null to HeadIcon.fromJson when "user_info" is absent or is not a
        // JSON object.
        ret.userInfo = HeadIcon.fromJson(object.optJSONObject("user_info"));
        ret.parseFromJson(object);
        ret.tagExpMax = object.optLong("tagExpMax");
        ret.tagExpCur = object.optLong("tagExpCur");
        ret.dayExpMax = object.optLong("dayExpMax");
        ret.dayExpCur = object.optLong("dayExpCur");
        ret.dayExpDown = object.optInt("dayExpDown");
        ret.chosen = object.optInt("chosen");
        return ret;
    }

    /**
     * Returns "" both for a null tag and when building the JSON throws. user_info is stored as the
     * string returned by HeadIcon.toJsonString rather than as a nested object.
     */
    public static String toJson(MyFansTag tag) {
        if (tag == null) {
            return "";
        }

        try {
            JSONObject object = new JSONObject();
            object.put("user_info", HeadIcon.toJsonString(tag.userInfo));
            object.put("tagUid", tag.tagUid);
            object.put("tagUrl", tag.tagUrl);
            object.put("tagTxt", tag.tagTxt);
            object.put("tagLevel", tag.tagLevel);
            object.put("tagColorStart", tag.tagColorStart);
            object.put("tagColorEnd", tag.tagColorEnd);
            object.put("tagBoderColor", tag.tagBorderColor);
            object.put("tagExpMax", tag.tagExpMax);
            object.put("tagExpCur", tag.tagExpCur);
            object.put("dayExpMax", tag.dayExpMax);
            object.put("dayExpCur", tag.dayExpCur);
            object.put("dayExpDown", tag.dayExpDown);
            object.put("chosen", tag.chosen);
            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
