/*
 * Adds to BaseTag the fields for changing the user's own tag: a change time, a gold amount and a
 * status. fromJson reads these three after the shared keys.
 */
package com.cmcm.user.fansTag.bean;

import org.json.JSONObject;

public class MyTag extends BaseTag {
    public long changeTime;
    public int changeGold;
    public int tagStatus;

    public static MyTag fromJson(JSONObject object) {
        if (object == null) {
            return null;
        }

        MyTag ret = new MyTag();
        ret.parseFromJson(object);
        ret.changeTime = object.optLong("changeTime");
        ret.changeGold = object.optInt("changeGold");
        ret.tagStatus = object.optInt("tagStatus");

        return ret;
    }

    /**
     * Returns a new MyTag with all seven BaseTag fields and the three own fields copied, so
     * reassigning fields on the copy leaves the original unchanged. A null input gives null.
     */
    public static MyTag copy(MyTag old) {
        if (null == old) return null;
        MyTag ret = new MyTag();
        ret.setTagUid(old.tagUid);
        ret.setTagTxt(old.tagTxt);
        ret.setTagUrl(old.tagUrl);
        ret.setTagLevel(old.tagLevel);
        ret.setTagColorStart(old.tagColorStart);
        ret.setTagColorEnd(old.tagColorEnd);
        ret.setTagBorderColor(old.tagBorderColor);
        ret.changeGold = old.changeGold;
        ret.changeTime = old.changeTime;
        ret.tagStatus = old.tagStatus;
        return ret;
    }
}
