package com.torrovex.cmvideo.chat.frame;

import android.graphics.Rect;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The frame animations of the gifts that play as frames cut from sprite sheets (a gift has two
 * sheets, whose frames play one after the other), kept by gift id from the gift list's JSON.
 */
public class FrameAnimationConfig {
    private static final Map<String, AnimationConfig> CONFIGS = new HashMap<>();

    /** How one gift's sheets are cut and played. */
    public static class AnimationConfig {
        public String firstSpriteUrl = "";
        public String secondSpriteUrl = "";
        /** Frames in each sheet, and how many sit in a row of it. */
        public int frameCount;
        public int columns = 1;
        public int frameWidth;
        public int frameHeight;
        /** Milliseconds a frame shows. */
        public int frameDuration = 100;
        public int repeatCount = 1;

        public static AnimationConfig fromJson(JSONObject json) {
            AnimationConfig config = new AnimationConfig();
            config.firstSpriteUrl = json.optString("sprite1");
            config.secondSpriteUrl = json.optString("sprite2");
            config.frameCount = json.optInt("frames");
            config.columns = Math.max(1, json.optInt("columns", 1));
            config.frameWidth = json.optInt("width");
            config.frameHeight = json.optInt("height");
            config.frameDuration = json.optInt("duration", 100);
            config.repeatCount = Math.max(1, json.optInt("repeat", 1));
            return config;
        }

        /** The rect of frame index in its sheet (the frames of a sheet run row by row). */
        public Rect getFrameRect(int index) {
            int inSheet = frameCount > 0 ? index % frameCount : 0;
            int left = inSheet % columns * frameWidth;
            int top = inSheet / columns * frameHeight;
            return new Rect(left, top, left + frameWidth, top + frameHeight);
        }
    }

    /** Keeps the frame animation of a gift from its JSON text; a text that doesn't parse is skipped. */
    public static void put(String giftId, String json) {
        if (TextUtils.isEmpty(giftId) || TextUtils.isEmpty(json)) {
            return;
        }
        try {
            AnimationConfig config = AnimationConfig.fromJson(new JSONObject(json));
            synchronized (CONFIGS) {
                CONFIGS.put(giftId, config);
            }
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    /** The frame animation of a gift, or null when it has none. */
    public static AnimationConfig get(String giftId) {
        synchronized (CONFIGS) {
            return CONFIGS.get(giftId);
        }
    }
}
