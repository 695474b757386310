package com.cmcm.game.pkgame.message;

import com.calvatra.immsgmodel.CMBaseMsgContent;
import com.calvatra.immsgmodel.CMMessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A layer message with the result of a PK match for one host (touid), with the sender's common data.
 */
@CMMessageTag("calvatra:pkgamematchresultcontent")
public class PKGameMatchResultContent extends CMBaseMsgContent {
    /** The message as the room delivered it. */
    private JSONObject json = new JSONObject();
    private String touid = "";
    private String uid = "";
    private String vid = "";

    public PKGameMatchResultContent(String content) {
        try {
            json = new JSONObject(content);
            touid = json.optString("touid");
            uid = json.optString("uid");
            vid = json.optString("vid");
            readCommonDataFromJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    public String getToUid() {
        return touid;
    }

    public String getUid() {
        return uid;
    }

    public String getVid() {
        return vid;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
