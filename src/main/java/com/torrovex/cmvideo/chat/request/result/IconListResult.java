/*
 * Holds a list of users, each read by Data.fromJson. parse reads a whole reply: the status, then
 * the count and the list inside data. parseList reads just an array, and RequestTopContributeList
 * also uses it for its rankings. Entries that are not objects are skipped in both paths.
 */
package com.torrovex.cmvideo.chat.request.result;

import com.cmcm.user.account.AccountInfoOptional;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A list of users with their faces, as a live's audience or a ranking holds them: status 200 is a
 * success, count is how many there are in all.
 */
public class IconListResult {
    public int status;
    public int count;
    public ArrayList<Data> data = new ArrayList<>();

    /** One user of the list. */
    public static class Data {
        public String uid = "";
        public String nickname = "";
        public String face = "";
        public String level = "";
        public String type = "";
        public int verify_type;
        public int contribute;
        public int headEffect;
        public String headEffectSrc = "";
        public int inVisible;
        public String badgeUrl = "";
        /**
         * Stays null when the user's JSON has no optional_right object.
         */
        public AccountInfoOptional.AccountOptionalRight mOptionalRight;

        /**
         * The caller must pass a non-null object; parseList checks this first. Missing string keys
         * read as "" and missing numbers as 0.
         */
        public static Data fromJson(JSONObject o) {
            Data d = new Data();
            d.uid = o.optString("uid");
            d.nickname = o.optString("nickname");
            d.face = o.optString("face");
            d.level = o.optString("level");
            d.type = o.optString("type");
            d.verify_type = o.optInt("verify_type");
            d.contribute = o.optInt("contribute");
            d.headEffect = o.optInt("head_effect");
            d.headEffectSrc = o.optString("head_effect_src");
            d.inVisible = o.optInt("invisible");
            d.badgeUrl = o.optString("badge_url");
            JSONObject right = o.optJSONObject("optional_right");
            if (right != null) {
                d.mOptionalRight = AccountInfoOptional.AccountOptionalRight.fromJson(right);
            }
            return d;
        }
    }

    public boolean isSuccess() {
        return status == 200;
    }

    public int getCount() {
        return count;
    }

    /**
     * A null array gives an empty list, and entries that are not JSON objects are left out. For
     * example, [{"uid":"a"}, 5] gives one user.
     */
    public static ArrayList<Data> parseList(JSONArray array) {
        ArrayList<Data> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o != null) {
                    list.add(Data.fromJson(o));
                }
            }
        }
        return list;
    }

    /** Reads a reply {status, data: {count, list: [...]}}; null for text that is not JSON. */
    public static IconListResult parse(String text) {
        try {
            JSONObject json = new JSONObject(text);
            IconListResult result = new IconListResult();
            result.status = json.optInt("status");
            JSONObject d = json.optJSONObject("data");
            if (d != null) {
                result.data = parseList(d.optJSONArray("list"));
                // When count is absent it falls back to the number of parsed users: a list of 3
                // with no count gives 3. Without a data object, count stays 0 and the list stays
                // empty.
                result.count = d.optInt("count", result.data.size());
            }
            return result;
        } catch (Exception e) {
            // Text that cannot be parsed gives null rather than an empty result, so callers must
            // check for null.
            return null;
        }
    }
}
