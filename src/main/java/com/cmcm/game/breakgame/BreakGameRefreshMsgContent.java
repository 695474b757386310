package com.cmcm.game.breakgame;

import com.calvatra.immsgmodel.CMBaseMsgContent;
import com.calvatra.immsgmodel.CMMessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A layer message that refreshes the break game of a live room; the room passes it on as it came, with the sender's common data.
 */
@CMMessageTag("calvatra:breakgamerefreshmsgcontent")
public class BreakGameRefreshMsgContent extends CMBaseMsgContent {
    /** The message as the room delivered it. */
    private JSONObject json = new JSONObject();
    private String vid = "";

    public BreakGameRefreshMsgContent(String content) {
        try {
            json = new JSONObject(content);
            vid = json.optString("vid");
            readCommonDataFromJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    public String getVid() {
        return vid;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
