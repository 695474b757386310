package com.cmcm.user.guardin.message;

import org.json.JSONObject;

/** One guard of a host: who, with their avatar and name, the guard level they hold, whether it is the top guard and in stealth. */
public class GuardFansInfo {
    public String uid;
    public String name;
    public String avatar;
    public int level;
    /** The host's top guard, shown in the guard bar's main place. */
    public boolean isSuperGuard;
    /** Guards in stealth show the stealth icon in place of their avatar. */
    public boolean isStealth;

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
        info.isSuperGuard = o.optInt("super_guard") == 1;
        info.isStealth = o.optInt("stealth") == 1;
        return info;
    }
}
