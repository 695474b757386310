package com.cmcm.game.playground;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A game of the playground's list: its id and page, name and icon, the small pictures under it,
 * how many people play it in rooms now, and its card's gradient colours.
 */
public class PlaygroundGameBo {
    public String gameId = "";
    public String url = "";
    public String name = "";
    public String iconUrl = "";
    public ArrayList<SmallImgInfo> smallImgs = new ArrayList<>();
    public int playerCount;
    public List<Integer> bgColors = new ArrayList<>();

    public static PlaygroundGameBo parse(JSONObject json) {
        PlaygroundGameBo bo = new PlaygroundGameBo();
        if (json == null) {
            return bo;
        }
        bo.gameId = json.optString("gameid");
        bo.url = json.optString("url");
        bo.name = json.optString("name");
        bo.iconUrl = json.optString("icon");
        bo.playerCount = json.optInt("players");
        JSONArray imgs = json.optJSONArray("small_imgs");
        for (int i = 0; imgs != null && i < imgs.length(); i++) {
            bo.smallImgs.add(SmallImgInfo.parse(imgs.optJSONObject(i)));
        }
        // Colours come as "#RRGGBB,#RRGGBB"; one that does not parse drops them all.
        String colors = json.optString("bg_color");
        if (!TextUtils.isEmpty(colors)) {
            try {
                List<Integer> parsed = new ArrayList<>();
                for (String color : colors.split(",")) {
                    parsed.add(Color.parseColor(color.trim()));
                }
                bo.bgColors = parsed;
            } catch (IllegalArgumentException e) {
                bo.bgColors = new ArrayList<>();
            }
        }
        return bo;
    }
}
