package com.cmcm.game.pkgame.message;

import com.calvatra.immsgmodel.CMBaseMsgContent;
import com.calvatra.immsgmodel.CMMessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A layer message with the progress of a PK punishment: the score gifted so far (curscore) and the score that completes it (maxscore), as strings.
 */
@CMMessageTag("calvatra:pkgamesendpunishgift")
public class PKGameSendPunishGift extends CMBaseMsgContent {
    /** The message as the room delivered it. */
    private JSONObject json = new JSONObject();
    private String curscore = "";
    private String maxscore = "";

    public PKGameSendPunishGift(String content) {
        try {
            json = new JSONObject(content);
            curscore = json.optString("curscore");
            maxscore = json.optString("maxscore");
            readCommonDataFromJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    public String getCurscore() {
        return curscore;
    }

    public String getMaxscore() {
        return maxscore;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
