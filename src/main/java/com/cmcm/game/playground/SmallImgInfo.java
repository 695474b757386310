package com.cmcm.game.playground;

import org.json.JSONObject;

/**
 * One of the small pictures a playground game's card shows under its icon.
 */
public class SmallImgInfo {
    public String url = "";

    public static SmallImgInfo parse(JSONObject json) {
        SmallImgInfo info = new SmallImgInfo();
        if (json != null) {
            info.url = json.optString("url");
        }
        return info;
    }
}
