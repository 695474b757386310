/*
 * Parses one fan-group welfare entry from JSON keys prefixed with "w" into public fields. A null
 * object yields null; missing keys give "" for the strings and 0 for type.
 */
package com.cmcm.user.fansTag.bean;

import org.json.JSONObject;

public class FansGroupWelfare {
    public String url;
    public String name;
    public String colorStart;
    public String colorEnd;
    public int type;
    public String borderColor;

    public static FansGroupWelfare fromJson(JSONObject object) {
        if (object == null) {
            return null;
        }

        FansGroupWelfare ret = new FansGroupWelfare();
        ret.url = object.optString("wUrl");
        ret.name = object.optString("wName");
        ret.type = object.optInt("wType");
        ret.colorStart = object.optString("wColorStart");
        ret.colorStart = object.optString("wColorStart");
        ret.colorEnd = object.optString("wColorEnd");
        ret.borderColor = object.optString("wBoderColor");
        return ret;
    }
}
