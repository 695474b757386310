package com.cmcm.game.drawinggame.msgcontent;

import com.calvatra.immsgmodel.CMBaseMsgContent;
import com.calvatra.immsgmodel.CMMessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A layer message that a drawing game's player is choosing the words' language: the game, the step's time stamp and seconds, and the player.
 */
@CMMessageTag("calvatra:drawinggamechoosinglanguagemsgcontent")
public class DrawingGameChoosingLanguageMsgContent extends CMBaseMsgContent {
    /** The message as the room delivered it. */
    private JSONObject json = new JSONObject();
    public String mGameId = "";
    public long mTimeStamp;
    public int mCountDownTime;
    public String mAskedUid = "";
    public String mNickName = "";
    public String mFace = "";

    public DrawingGameChoosingLanguageMsgContent(String content) {
        try {
            json = new JSONObject(content);
            mGameId = json.optString("gameid");
            mTimeStamp = json.optLong("timestamp");
            mCountDownTime = json.optInt("countdown");
            mAskedUid = json.optString("uid");
            mNickName = json.optString("nickname");
            mFace = json.optString("face");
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
