/*
 * Holds one game entry, built from JSON by fromJson and carried between Android components as a
 * Parcelable. The parcel constructor reads in exactly the order writeToParcel writes: six strings,
 * then the color count and that many color ints.
 */
package com.cmcm.game.match.dao;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GameBean implements Parcelable {

    public String area;

    public String gameId;

    public String title;

    public String picUrl;

    public String gameUrl;

    public String status;

    public int playNum;

    /**
     * Starts empty, so readers get an empty list rather than null when no colors were parsed.
     */
    public List<Integer> colors = new ArrayList<>();


    public GameBean() {
    }

    /**
     * Must mirror writeToParcel field for field; playNum is not in the parcel, so an unparceled
     * copy has playNum 0.
     */
    protected GameBean(Parcel in) {
        area = in.readString();
        gameId = in.readString();
        title = in.readString();
        picUrl = in.readString();
        gameUrl = in.readString();
        status = in.readString();
        int count = in.readInt();
        colors = new ArrayList<>();
        for (int i = 0; i < count; ++i) {
            colors.add(in.readInt());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(area);
        dest.writeString(gameId);
        dest.writeString(title);
        dest.writeString(picUrl);
        dest.writeString(gameUrl);
        dest.writeString(status);
        dest.writeInt(colors.size());
        for (int i = 0; i < colors.size(); ++i) {
            dest.writeInt(colors.get(i));
        }
    }

    public static final Creator<GameBean> CREATOR = new Creator<GameBean>() {
        @Override
        public GameBean createFromParcel(Parcel in) {
            return new GameBean(in);
        }

        @Override
        public GameBean[] newArray(int size) {
            return new GameBean[size];
        }
    };

    public static GameBean fromJson(JSONObject data) {
        GameBean item = new GameBean();

        item.status = data.optString("status");
        item.area = data.optString("area", "");
        // Prefers "gameid", falls back to "game_id", and uses "0" when neither key is present.
        item.gameId = data.optString("gameid", data.optString("game_id", "0"));
        item.gameUrl = data.optString("game_url", "");
        item.picUrl = data.optString("pic", "");
        item.title = data.optString("title", "");
        // A missing playnum defaults to 120.
        item.playNum = data.optInt("playnum",120);

        String color = data.optString("color");

        // Each comma-separated entry goes through Color.parseColor, and one bad entry throws. The
        // catch swallows the error and item.colors stays the empty list, because the new list is
        // assigned only after every entry has parsed; for example, "#FF0000, #00FF00" fails on the
        // space before the second entry.
        try {
            if (!TextUtils.isEmpty(color)) {
                ArrayList<Integer> colors = new ArrayList<>();
                String[] subStr = color.split(",");
                for (int i = 0; i < subStr.length; ++i) {
                    int cstr = Color.parseColor(subStr[i]);
                    colors.add(cstr);
                }

                item.colors = colors;
            }
        } catch (Exception ignore) {

        }

        return item;
    }
}
