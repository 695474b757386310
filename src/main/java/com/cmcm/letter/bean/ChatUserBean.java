package com.cmcm.letter.bean;

import org.json.JSONObject;

/**
 * A user of the recent contacts or of the hosts now live with a chat: who (uid, nickname, avatar,
 * sex), its state (type 0 live in vid, 1 online) and for how long, in seconds.
 */
public class ChatUserBean {
    public String uid = "";
    public String nickname = "";
    public String faceUrl = "";
    public int sex;
    public int type;
    public String vid = "";
    public long time;

    /** The user of a list entry; null for an entry that is not an object. */
    public static ChatUserBean fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        ChatUserBean bean = new ChatUserBean();
        bean.uid = json.optString("uid");
        bean.nickname = json.optString("nickname");
        bean.faceUrl = json.optString("face");
        bean.sex = json.optInt("sex");
        bean.type = json.optInt("type");
        bean.vid = json.optString("vid");
        bean.time = json.optLong("time");
        return bean;
    }
}
