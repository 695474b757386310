/*
 * Parses the server's reply to a submitted guess into plain fields. A missing key becomes an empty
 * string or 0.
 */
package com.cmcm.game.drawinggame.bean;

import org.json.JSONObject;

/**
 * A guess's answer: the game it was for and whether it was right (isCorrect 1).
 */
public class DrawingGameSubmitAnswerResult {
    public String gameId = "";
    public long timeStamp;
    public int isCorrect;

    public static DrawingGameSubmitAnswerResult fromJson(JSONObject json) {
        DrawingGameSubmitAnswerResult result = new DrawingGameSubmitAnswerResult();
        if (json != null) {
            result.gameId = json.optString("gameid");
            result.timeStamp = json.optLong("timestamp");
            // An absent key reads as 0, so it counts as a wrong answer. The answer callback
            // accepts only 1, and only with a matching game id.
            result.isCorrect = json.optInt("iscorrect");
        }
        return result;
    }

    @Override
    public String toString() {
        return "DrawingGameSubmitAnswerResult{gameId=" + gameId + ", timeStamp=" + timeStamp + "}";
    }
}
