package com.cmcm.user.guardin.message;

import org.json.JSONObject;

/** One guard of a host: who, with their avatar and name, and the guard level they hold. */
public class GuardFansInfo {
    public String uid;
    public String name;
    public String avatar;
    public int level;

    /** Reads one guard; null for no object. */
    public static GuardFansInfo parse(JSONObject o) {
        if (o == null) {
            return null;
        }
        GuardFansInfo info = new GuardFansInfo();
        info.uid = o.optString("uid");
        info.name = o.optString("name");
        info.avatar = o.optString("avatar");
        info.level = o.optInt("level");
        return info;
    }
}
