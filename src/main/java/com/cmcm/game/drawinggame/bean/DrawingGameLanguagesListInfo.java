package com.cmcm.game.drawinggame.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The languages that a drawing game's words come in, as the start request answers them: the game,
 * the step's time stamp and seconds, and the languages.
 */
public class DrawingGameLanguagesListInfo {
    public String gameId = "";
    public long timeStamp;
    public int countDownTime;
    public ArrayList<LanguageItem> languages = new ArrayList<>();

    public static DrawingGameLanguagesListInfo fromJson(JSONObject json) {
        DrawingGameLanguagesListInfo info = new DrawingGameLanguagesListInfo();
        if (json != null) {
            info.gameId = json.optString("gameid");
            info.timeStamp = json.optLong("timestamp");
            info.countDownTime = json.optInt("countdown");
            JSONArray array = json.optJSONArray("languages");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    LanguageItem language = new LanguageItem();
                    language.languageId = item.optString("languageid");
                    language.languageName = item.optString("language");
                    info.languages.add(language);
                }
            }
        }
        return info;
    }

    /** A language of the words: its id and name. */
    public static class LanguageItem {
        public String languageId = "";
        public String languageName = "";
    }
}
