package com.cmcm.game.pkgame.message;

import com.calvatra.immsgmodel.CMBaseMsgContent;
import com.calvatra.immsgmodel.CMMessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A layer message with a host's answer to a PK invite: whether it was accepted, the host it is addressed to (touid) and the rejection result (rejectres, -1 when the friend ended it).
 */
@CMMessageTag("calvatra:pkgameacceptcontent")
public class PKGameAcceptContent extends CMBaseMsgContent {
    /** The message as the room delivered it. */
    private JSONObject json = new JSONObject();
    private boolean accept;
    private String touid = "";
    private int rejectres;
    private String vid = "";

    public PKGameAcceptContent(String content) {
        try {
            json = new JSONObject(content);
            accept = json.optBoolean("accept");
            touid = json.optString("touid");
            rejectres = json.optInt("rejectres");
            vid = json.optString("vid");
            readCommonDataFromJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    public boolean getAccept() {
        return accept;
    }

    public String getToUid() {
        return touid;
    }

    public int getRejectres() {
        return rejectres;
    }

    public String getVid() {
        return vid;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
