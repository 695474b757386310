package com.cmcm.game.drawinggame.msgcontent;

import com.calvatra.immsgmodel.CMBaseMsgContent;
import com.calvatra.immsgmodel.CMMessageTag;
import com.cmcm.game.drawinggame.bean.DrawingGameProgressInfo;
import com.cmcm.letter.vcall.GroupAudioUser;

import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A layer message that a drawing game shows its rank: the game, time stamp and seconds, and the players in rank order.
 */
@CMMessageTag("calvatra:drawinggameendshowrankmsgcontent")
public class DrawingGameEndShowRankMsgContent extends CMBaseMsgContent {
    /** The message as the room delivered it. */
    private JSONObject json = new JSONObject();
    public String mGameId = "";
    public long mTimeStamp;
    public int mCountDownTime;
    public ArrayList<GroupAudioUser> mPlayersList = new ArrayList<>();

    public DrawingGameEndShowRankMsgContent(String content) {
        try {
            json = new JSONObject(content);
            mGameId = json.optString("gameid");
            mTimeStamp = json.optLong("timestamp");
            mCountDownTime = json.optInt("countdown");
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
