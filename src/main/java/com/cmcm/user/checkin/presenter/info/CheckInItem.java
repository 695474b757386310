/*
 * Turns the server's JSON for one day of the check-in week into a CheckInItem: parse reads the
 * picture and description, then hands the "rewards" array to Reward.parseList, which calls
 * Reward.parse once for each object in it. Reward is Parcelable so a reward can travel inside an
 * intent. Its Parcel constructor must read the fields in the same order that writeToParcel writes
 * them: type, count, name, imageUrl.
 */
package com.cmcm.user.checkin.presenter.info;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One day of the seven-day check-in: its picture, its description and the rewards it gives.
 */
public class CheckInItem {

    /** A reward: its kind, how many, its name and its picture. */
    public static class Reward implements Parcelable {
        public int type;
        public int count;
        public String name;
        public String imageUrl;

        public Reward() {
        }

        /**
         * Reads the fields in the same order that writeToParcel writes them. Reordering one side
         * without the other shifts every later field, so a name could be read into imageUrl.
         */
        protected Reward(Parcel in) {
            type = in.readInt();
            count = in.readInt();
            name = in.readString();
            imageUrl = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeInt(count);
            dest.writeString(name);
            dest.writeString(imageUrl);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Reward> CREATOR = new Creator<Reward>() {
            @Override
            public Reward createFromParcel(Parcel in) {
                return new Reward(in);
            }

            @Override
            public Reward[] newArray(int size) {
                return new Reward[size];
            }
        };

        /**
         * The argument o must be non-null. Missing keys do not throw: they get the opt defaults.
         * The JSON key "image" is stored in imageUrl.
         */
        public static Reward parse(JSONObject o) {
            Reward reward = new Reward();
            reward.type = o.optInt("type");
            reward.count = o.optInt("count");
            reward.name = o.optString("name");
            reward.imageUrl = o.optString("image");
            return reward;
        }

        /** Reads an array of rewards; empty for none. */
        public static ArrayList<Reward> parseList(JSONArray array) {
            ArrayList<Reward> list = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // optJSONObject returns null for an element that is not an object. Such
                    // elements are skipped, so [{...}, 5, {...}] yields two rewards.
                    JSONObject o = array.optJSONObject(i);
                    if (o != null) {
                        list.add(parse(o));
                    }
                }
            }
            return list;
        }
    }

    public String imageUrl;
    public String desc;
    /**
     * parse replaces this list with the result of parseList, which is never null. A missing
     * "rewards" key therefore leaves an empty list, not null.
     */
    public ArrayList<Reward> rewards = new ArrayList<>();

    /**
     * The argument o must be non-null.
     */
    public static CheckInItem parse(JSONObject o) {
        CheckInItem item = new CheckInItem();
        item.imageUrl = o.optString("image");
        item.desc = o.optString("desc");
        item.rewards = Reward.parseList(o.optJSONArray("rewards"));
        return item;
    }
}
