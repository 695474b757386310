package com.cmcm.game.pkgame.message;

import com.calvatra.immsgmodel.CMBaseMsgContent;
import com.calvatra.immsgmodel.CMMessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A layer message in which a PK host thanks a viewer (touid) in a live (vid), with the host's head picture (headurl).
 */
@CMMessageTag("calvatra:pkgamethankscontent")
public class PKGameThanksContent extends CMBaseMsgContent {
    /** The message as the room delivered it. */
    private JSONObject json = new JSONObject();
    private String touid = "";
    private String vid = "";
    private String headurl = "";

    public PKGameThanksContent(String content) {
        try {
            json = new JSONObject(content);
            touid = json.optString("touid");
            vid = json.optString("vid");
            headurl = json.optString("headurl");
            readCommonDataFromJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    public String getToUid() {
        return touid;
    }

    public String getVid() {
        return vid;
    }

    public String getHeadurl() {
        return headurl;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
