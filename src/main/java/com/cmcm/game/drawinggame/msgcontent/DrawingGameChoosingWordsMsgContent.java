package com.cmcm.game.drawinggame.msgcontent;

import com.calvatra.immsgmodel.CMBaseMsgContent;
import com.calvatra.immsgmodel.CMMessageTag;
import com.cmcm.game.drawinggame.bean.DrawingGameWordsListInfo;

import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A layer message that a drawing game's player is choosing the word: the game, the step's time stamp and seconds, the player, the language and the words offered.
 */
@CMMessageTag("calvatra:drawinggamechoosingwordsmsgcontent")
public class DrawingGameChoosingWordsMsgContent extends CMBaseMsgContent {
    /** The message as the room delivered it. */
    private JSONObject json = new JSONObject();
    public String mGameId = "";
    public long mTimeStamp;
    public int mCountDownTime;
    public String mAskedUid = "";
    public String mNickName = "";
    public String mFace = "";
    public String mLanguageName = "";
    public ArrayList<DrawingGameWordsListInfo.WordItem> mWordsList = new ArrayList<>();

    public DrawingGameChoosingWordsMsgContent(String content) {
        try {
            json = new JSONObject(content);
            mGameId = json.optString("gameid");
            mTimeStamp = json.optLong("timestamp");
            mCountDownTime = json.optInt("countdown");
            mAskedUid = json.optString("uid");
            mNickName = json.optString("nickname");
            mFace = json.optString("face");
            mLanguageName = json.optString("language");
            mWordsList = DrawingGameWordsListInfo.WordItem.listFromJson(json.optJSONArray("words"));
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
