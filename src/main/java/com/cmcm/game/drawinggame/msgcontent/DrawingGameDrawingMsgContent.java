package com.cmcm.game.drawinggame.msgcontent;

import com.calvatra.immsgmodel.CMBaseMsgContent;
import com.calvatra.immsgmodel.CMMessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A layer message of a drawing game's drawing step: the game, time stamp and seconds, the drawer, the language and the word's kind, and the operation (1 the drawer changed, 2 a right answer with its user and score).
 */
@CMMessageTag("calvatra:drawinggamedrawingmsgcontent")
public class DrawingGameDrawingMsgContent extends CMBaseMsgContent {
    /** The message as the room delivered it. */
    private JSONObject json = new JSONObject();
    public String mGameId = "";
    public long mTimeStamp;
    public int mCountDownTime;
    public String mAskedUid = "";
    public String mNickName = "";
    public String mFace = "";
    public String mLanguageName = "";
    public String mWordType = "";
    public int mOperationType;
    public String mAnsweredUid = "";
    public int mAnsweredScore;

    public DrawingGameDrawingMsgContent(String content) {
        try {
            json = new JSONObject(content);
            mGameId = json.optString("gameid");
            mTimeStamp = json.optLong("timestamp");
            mCountDownTime = json.optInt("countdown");
            mAskedUid = json.optString("uid");
            mNickName = json.optString("nickname");
            mFace = json.optString("face");
            mLanguageName = json.optString("language");
            mWordType = json.optString("wordtype");
            mOperationType = json.optInt("operation");
            mAnsweredUid = json.optString("answereduid");
            mAnsweredScore = json.optInt("answeredscore");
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
