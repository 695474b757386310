/*
 * Holds one game-center entry read from a JSON object. fromJson reads each key with the opt
 * getters, so a missing key becomes an empty string or zero instead of throwing, and a null object
 * returns null.
 */
package com.torrovex.cmvideo.chat.gamecenter.bean;

import org.json.JSONObject;

public class GameCenterInfo {
    public String description;
    public String icon;
    public int type;
    public String gid;
    public String url;

    private long ctime;
    public String tdesc;
    public String turl;

    public static GameCenterInfo fromJson(JSONObject json) {
        if (json == null) return null;

        GameCenterInfo info = new GameCenterInfo();
        // The JSON key "desc" fills the description field; every other field takes the key with
        // its own name.
        info.description = json.optString("desc");
        info.icon = json.optString("icon");
        info.type = json.optInt("type");
        info.gid = json.optString("gid");
        info.url = json.optString("url");
        info.ctime = json.optLong("ctime");

        info.tdesc = json.optString("tdesc");
        info.turl = json.optString("turl");
        return info;
    }

}
