package com.torrovex.cmvideo.chat.leaderboard;

import com.calvatra.immsgmodel.CMBaseMsgContent;
import com.calvatra.immsgmodel.CMMessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A layer message that a live's leaderboard changed; the room passes its JSON on as it came, with
 * the sender's common data.
 */
@CMMessageTag("calvatra:leaderboardchangecontentmessage")
public class LeaderBoardChangeContentMessage extends CMBaseMsgContent {
    private JSONObject json = new JSONObject();

    public LeaderBoardChangeContentMessage(String content) {
        try {
            json = new JSONObject(content);
            readCommonDataFromJson(json);
        } catch (JSONException e) {
            json = new JSONObject();
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
