package com.cmcm.game.trivia.data;

import org.json.JSONObject;

/**
 * A trivia session on the time line: its id, title, start time and prize.
 */
public class TriviaTimeLineData {
    public String id = "";
    public String title = "";
    public long startTime;
    public String bonus = "";

    public static TriviaTimeLineData parse(JSONObject json) {
        TriviaTimeLineData data = new TriviaTimeLineData();
        if (json != null) {
            data.id = json.optString("id");
            data.title = json.optString("title");
            data.startTime = json.optLong("starttime");
            data.bonus = json.optString("bonus");
        }
        return data;
    }
}
