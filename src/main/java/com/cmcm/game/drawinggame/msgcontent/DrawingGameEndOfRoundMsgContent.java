package com.cmcm.game.drawinggame.msgcontent;

import com.calvatra.immsgmodel.CMBaseMsgContent;
import com.calvatra.immsgmodel.CMMessageTag;
import com.cmcm.game.drawinggame.bean.DrawingGameProgressInfo;
import com.cmcm.letter.vcall.GroupAudioUser;

import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A layer message that a drawing game's round is over: the game, time stamp and seconds, the drawer, the language, the word's kind, the right answer and the players with their scores.
 */
@CMMessageTag("calvatra:drawinggameendofroundmsgcontent")
public class DrawingGameEndOfRoundMsgContent extends CMBaseMsgContent {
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
    public String mCorrectAnswer = "";
    public ArrayList<GroupAudioUser> mPlayersList = new ArrayList<>();

    public DrawingGameEndOfRoundMsgContent(String content) {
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
            mCorrectAnswer = json.optString("answer");
            mPlayersList = DrawingGameProgressInfo.playersFromJson(json.optJSONArray("players"));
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
