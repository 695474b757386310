/*
 * One entry in the list of fans of the user's tag. It holds the fan's HeadIcon, a plain BaseTag
 * parsed from the same JSON object, a last-time value, current experience and a private level
 * status.
 */
package com.cmcm.user.fansTag.bean;

import com.torrovex.cmvideo.chat.recycler.HeadIcon;

import org.json.JSONObject;

public class MyTagFans {
    public HeadIcon userInfo;
    public BaseTag tag;
    public long lastTime;
    public long tagExpCur;
    private int levelStatus;

    public static MyTagFans fromJson(JSONObject object) {
        if (object == null) {
            return null;
        }

        MyTagFans ret = new MyTagFans();
        ret.userInfo = HeadIcon.fromJson(object.optJSONObject("user_info"));
        ret.tag = new BaseTag();
        ret.tag.parseFromJson(object);
        ret.lastTime = object.optLong("lastTime");
        ret.levelStatus = object.optInt("levelStatus");
        ret.tagExpCur = object.optInt("tagExpCur");
        return ret;
    }
}
