/*
 * Parses the reply to the drawer's word choice into plain fields, and toString shows only the id
 * and time stamp.
 */
package com.cmcm.game.drawinggame.bean;

import org.json.JSONObject;

/**
 * The word the drawer chose: the game, the step's time stamp and seconds, the language, the word and its kind.
 */
public class DrawingGameChooseWordResult {
    public String gameId = "";
    public long timeStamp;
    public int countDownTime;
    public String languageName = "";
    public String word = "";
    public String wordType = "";

    public static DrawingGameChooseWordResult fromJson(JSONObject json) {
        DrawingGameChooseWordResult result = new DrawingGameChooseWordResult();
        // A null json returns the defaults, which are empty strings and zeros. The opt getters
        // also give an empty string or 0 for a missing key instead of throwing.
        if (json != null) {
            result.gameId = json.optString("gameid");
            result.timeStamp = json.optLong("timestamp");
            // Read as a whole number of seconds.
            result.countDownTime = json.optInt("countdown");
            result.languageName = json.optString("language");
            result.word = json.optString("word");
            result.wordType = json.optString("wordtype");
        }
        return result;
    }

    @Override
    public String toString() {
        return "DrawingGameChooseWordResult{gameId=" + gameId + ", timeStamp=" + timeStamp + "}";
    }
}
