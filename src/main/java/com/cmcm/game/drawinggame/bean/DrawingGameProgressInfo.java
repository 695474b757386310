package com.cmcm.game.drawinggame.bean;

import com.cmcm.letter.vcall.GroupAudioUser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Where a room's drawing game stands: the game and its status, the step (1 preparing, 2 choosing
 * the language, 3 choosing the word, 4 drawing, 5 round over, 6 showing the rank) with its time
 * stamp and seconds, the user asked to play the step, the languages and words offered, the word
 * being drawn, the last answer, the players and the rank, and the doodle mode with the doodle
 * data not applied yet.
 */
public class DrawingGameProgressInfo {
    public String gameId = "";
    public int status;
    public int gameStep;
    public long timeStamp;
    public int countDownTime;
    public String askedUid = "";
    public String askedNickName = "";
    public String askedFace = "";
    public boolean autoPrepare;
    public ArrayList<DrawingGameLanguagesListInfo.LanguageItem> languages = new ArrayList<>();
    public ArrayList<DrawingGameWordsListInfo.WordItem> words = new ArrayList<>();
    public DrawingGameLanguagesListInfo.LanguageItem languageInfo = new DrawingGameLanguagesListInfo.LanguageItem();
    public DrawingGameWordsListInfo.WordItem wordInfo = new DrawingGameWordsListInfo.WordItem();
    public String answeredUid = "";
    public int answeredScore;
    public int operationType;
    public String correctAnswer = "";
    public ArrayList<GroupAudioUser> players = new ArrayList<>();
    public ArrayList<GroupAudioUser> rankPlayers = new ArrayList<>();
    public int doodleMode;
    public ArrayList<String> pendingDoodleData = new ArrayList<>();

    /** The progress as the room's beam list carries it. */
    public static DrawingGameProgressInfo fromJson(JSONObject json) {
        DrawingGameProgressInfo info = new DrawingGameProgressInfo();
        if (json == null) {
            return info;
        }
        info.gameId = json.optString("gameid");
        info.status = json.optInt("status");
        info.gameStep = json.optInt("step");
        info.timeStamp = json.optLong("timestamp");
        info.countDownTime = json.optInt("countdown");
        info.askedUid = json.optString("uid");
        info.askedNickName = json.optString("nickname");
        info.askedFace = json.optString("face");
        info.autoPrepare = json.optInt("autoprepare") == 1;
        info.languageInfo.languageName = json.optString("language");
        info.words = DrawingGameWordsListInfo.WordItem.listFromJson(json.optJSONArray("words"));
        info.wordInfo = DrawingGameWordsListInfo.WordItem.fromJson(json.optJSONObject("word"));
        info.correctAnswer = json.optString("answer");
        info.players = playersFromJson(json.optJSONArray("players"));
        info.doodleMode = json.optInt("synctype");
        JSONArray doodles = json.optJSONArray("doodles");
        for (int i = 0; doodles != null && i < doodles.length(); i++) {
            info.pendingDoodleData.add(doodles.optString(i));
        }
        return info;
    }

    /** The players of a drawing game's list: uid, name, face, seat and score. */
    public static ArrayList<GroupAudioUser> playersFromJson(JSONArray array) {
        ArrayList<GroupAudioUser> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                GroupAudioUser user = new GroupAudioUser();
                user.uid = item.optString("uid");
                user.nickname = item.optString("nickname");
                user.face = item.optString("face");
                user.position = item.optInt("position");
                user.gameScore = item.optInt("score");
                user.rank = item.optInt("rank");
                list.add(user);
            }
        }
        return list;
    }

    @Override
    public String toString() {
        return "DrawingGameProgressInfo{gameId=" + gameId + ", status=" + status + ", step=" + gameStep
                + ", timeStamp=" + timeStamp + ", asked=" + askedUid + "}";
    }
}
