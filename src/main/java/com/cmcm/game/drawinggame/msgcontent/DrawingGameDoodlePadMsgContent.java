package com.cmcm.game.drawinggame.msgcontent;

import com.calvatra.immsgmodel.CMBaseMsgContent;
import com.calvatra.immsgmodel.CMMessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A layer message with the drawer's doodle: the game, the sync type (whole pad or increment), the doodle's position and its data.
 */
@CMMessageTag("calvatra:drawinggamedoodlepadmsgcontent")
public class DrawingGameDoodlePadMsgContent extends CMBaseMsgContent {
    /** The message as the room delivered it. */
    private JSONObject json = new JSONObject();
    public String mGameId = "";
    public int mSyncType;
    public int mDoodlePosition;
    public String mDoodleJson = "";

    public DrawingGameDoodlePadMsgContent(String content) {
        try {
            json = new JSONObject(content);
            mGameId = json.optString("gameid");
            mSyncType = json.optInt("synctype");
            mDoodlePosition = json.optInt("position");
            mDoodleJson = json.optString("doodle");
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
