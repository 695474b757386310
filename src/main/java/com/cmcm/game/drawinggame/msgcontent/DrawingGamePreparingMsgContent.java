package com.cmcm.game.drawinggame.msgcontent;

import com.calvatra.immsgmodel.CMBaseMsgContent;
import com.calvatra.immsgmodel.CMMessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A layer message that a drawing game is preparing: the game, the step's time stamp, the user asked to start (uid, name, face) and whether the start is automatic.
 */
@CMMessageTag("calvatra:drawinggamepreparingmsgcontent")
public class DrawingGamePreparingMsgContent extends CMBaseMsgContent {
    /** The message as the room delivered it. */
    private JSONObject json = new JSONObject();
    public String mGameId = "";
    public long mTimeStamp;
    public String mUid = "";
    public String mNickName = "";
    public String mFace = "";
    public boolean mAutoPrepare;

    public DrawingGamePreparingMsgContent(String content) {
        try {
            json = new JSONObject(content);
            mGameId = json.optString("gameid");
            mTimeStamp = json.optLong("timestamp");
            mUid = json.optString("uid");
            mNickName = json.optString("nickname");
            mFace = json.optString("face");
            mAutoPrepare = json.optInt("autoprepare") == 1;
            readCommonDataFromJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    public boolean isAutoPrepare() {
        return mAutoPrepare;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
