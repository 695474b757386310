package com.cmcm.game.drawinggame.msgcontent;

import com.calvatra.immsgmodel.CMBaseMsgContent;
import com.calvatra.immsgmodel.CMMessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A layer message that a drawing game was broken off: the game and the time stamp.
 */
@CMMessageTag("calvatra:drawinggamebreakgamemsgcontent")
public class DrawingGameBreakGameMsgContent extends CMBaseMsgContent {
    /** The message as the room delivered it. */
    private JSONObject json = new JSONObject();
    public String mGameId = "";
    public long mTimeStamp;

    public DrawingGameBreakGameMsgContent(String content) {
        try {
            json = new JSONObject(content);
            mGameId = json.optString("gameid");
            mTimeStamp = json.optLong("timestamp");
            readCommonDataFromJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
