package com.cmcm.game.drawinggame.bean;

import org.json.JSONObject;

/**
 * A drawing game broken off: its id and the time stamp of the break.
 */
public class DrawingGameBreakGameResult {
    public String gameId = "";
    public long timeStamp;

    public static DrawingGameBreakGameResult fromJson(JSONObject json) {
        DrawingGameBreakGameResult result = new DrawingGameBreakGameResult();
        if (json != null) {
            result.gameId = json.optString("gameid");
            result.timeStamp = json.optLong("timestamp");
        }
        return result;
    }

    @Override
    public String toString() {
        return "DrawingGameBreakGameResult{gameId=" + gameId + ", timeStamp=" + timeStamp + "}";
    }
}
