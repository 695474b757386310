package com.cmcm.game.leveltemplet;

import android.text.TextUtils;

import com.calvatra.immsgmodel.BaseContent;
import com.cmcm.user.account.AccountManager;
import com.torrovex.cmvideo.chat.msgcontent.LevelTempletGiftMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.LevelTempletStarRefreshMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.LevelTempletStartMsgContent;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A room's level game: a game of steps (levels) that the room's gifts climb. The room hands it the
 * game's messages as they arrive; it keeps the game's state, step and the gifts of the step, and
 * tells the room (its callback) of a start, of a step reached and of the gifts' counts.
 */
public class LevelTempletGame {

    /** What the room does as the game moves on. */
    public interface LevelGameCallback {
        /** The game started (or was joined) at a step: the top gifter's count, mine and the top gifter's name. */
        void onTempletStart(int mode, int step, int state, int max, StarInfo starInfo, int count, int myCount,
                            String topName);

        /** The host's stars reached another step. */
        void onLevelTempletProgress(int step);

        /** A gift of the step: the top gifter's name, count and mine. */
        void onLevelGameUpdate(String topName, int count, int myCount);
    }

    /** 0 while no level is being played, else the state the game's start message gave. */
    public int state;
    public int step;
    public int max;
    private final StarInfo starInfo = new StarInfo();
    private final Map<String, Integer> counts = new HashMap<>();
    private String topName = "";
    private int topCount;
    private final LevelGameCallback callback;

    public LevelTempletGame(LevelGameCallback callback) {
        this.callback = callback;
    }

    /** A start: the step's gifts are counted anew. */
    public void onStart(LevelTempletStartMsgContent msg) {
        JSONObject json = toJson(msg);
        state = json.optInt("state");
        step = json.optInt("step");
        max = json.optInt("max");
        counts.clear();
        topName = "";
        topCount = 0;
        callback.onTempletStart(json.optInt("mode"), step, state, max, starInfo, 0, 0, topName);
    }

    /** A gift sent in the game: the sender's count grows, and the top gifter is the one with the most. */
    public void onGift(LevelTempletGiftMsgContent msg) {
        JSONObject json = toJson(msg);
        String uid = json.optString("uid");
        Integer old = counts.get(uid);
        int count = (old == null ? 0 : old) + json.optInt("count");
        counts.put(uid, count);
        if (count > topCount) {
            topCount = count;
            topName = json.optString("nickname");
        }
        Integer mine = counts.get(AccountManager.getInstance().getCurrentInfo().uid);
        callback.onLevelGameUpdate(topName, topCount, mine == null ? 0 : mine);
    }

    /** The host's stars refreshed: a new step is told to the room once. */
    public void onStarRefresh(LevelTempletStarRefreshMsgContent msg) {
        int newStep = toJson(msg).optInt("step", step);
        if (newStep != step) {
            step = newStep;
            callback.onLevelTempletProgress(step);
        }
    }

    private static JSONObject toJson(BaseContent msg) {
        String text = new String(msg.encode(), StandardCharsets.UTF_8);
        try {
            return new JSONObject(TextUtils.isEmpty(text) ? "{}" : text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * The stars the host holds in a level game; the start and restart of a game hand it to the
     * room.
     */
    public static class StarInfo {
    }
}
