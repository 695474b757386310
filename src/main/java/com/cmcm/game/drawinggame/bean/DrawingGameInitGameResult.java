package com.cmcm.game.drawinggame.bean;

import org.json.JSONObject;

/**
 * A drawing game prepared: its id, the step's time stamp and the doodle mode (1 increments, else the whole pad).
 */
public class DrawingGameInitGameResult {
    public String gameId = "";
    public long timeStamp;
    public int doodleMode;

    public static DrawingGameInitGameResult fromJson(JSONObject json) {
        DrawingGameInitGameResult result = new DrawingGameInitGameResult();
        if (json != null) {
            result.gameId = json.optString("gameid");
            result.timeStamp = json.optLong("timestamp");
            result.doodleMode = json.optInt("synctype");
        }
        return result;
    }

    @Override
    public String toString() {
        return "DrawingGameInitGameResult{gameId=" + gameId + ", timeStamp=" + timeStamp + "}";
    }
}
