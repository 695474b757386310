package com.cmcm.game.drawinggame.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The words that a drawing game's drawer may pick from, as the choose-language request answers
 * them: the game, the step's time stamp and seconds, the language chosen and its words.
 */
public class DrawingGameWordsListInfo {
    public String gameId = "";
    public long timeStamp;
    public int countDownTime;
    public String languageName = "";
    public ArrayList<WordItem> words = new ArrayList<>();

    public static DrawingGameWordsListInfo fromJson(JSONObject json) {
        DrawingGameWordsListInfo info = new DrawingGameWordsListInfo();
        if (json != null) {
            info.gameId = json.optString("gameid");
            info.timeStamp = json.optLong("timestamp");
            info.countDownTime = json.optInt("countdown");
            info.languageName = json.optString("language");
            info.words = WordItem.listFromJson(json.optJSONArray("words"));
        }
        return info;
    }

    /** A word to draw: its id, the word and its kind (what the guessers see). */
    public static class WordItem {
        public String wordId = "";
        public String word = "";
        public String wordType = "";

        public static WordItem fromJson(JSONObject json) {
            WordItem item = new WordItem();
            if (json != null) {
                item.wordId = json.optString("wordid");
                item.word = json.optString("word");
                item.wordType = json.optString("wordtype");
            }
            return item;
        }

        public static ArrayList<WordItem> listFromJson(JSONArray array) {
            ArrayList<WordItem> list = new ArrayList<>();
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.add(fromJson(item));
                }
            }
            return list;
        }
    }
}
