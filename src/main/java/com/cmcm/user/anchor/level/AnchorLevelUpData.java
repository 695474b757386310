/*
 * Carries a level-up result: a star count, a level, a star-up flag, a frame value and a list of
 * privileges. Each privilege is an AnchorPrivInfo with a type, a description and an image url.
 * Both classes are read and written as JSON and as a Parcel, and each Parcel reader must keep its
 * writer's field order. On malformed JSON the fromJson methods log the exception and return the
 * object with whatever fields were set before the failure.
 */
package com.cmcm.user.anchor.level;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AnchorLevelUpData implements Parcelable {
    /**
     * Read from the JSON keys star, level and isstarup; a missing key leaves 0.
     */
    public int star, level, isStarUp;
    /**
     * Filled from the decorativeFrame key by fromJson, and 0 when that key is absent.
     */
    public int newTitleBg = 0;
    /**
     * Starts empty. fromJson replaces it only when privNew is an array, so a missing key leaves an
     * empty list rather than null.
     */
    public ArrayList<AnchorPrivInfo> privList = new ArrayList<>();

    public static final class AnchorPrivInfo implements Parcelable {
        public int type;
        public String desc, url;

        public AnchorPrivInfo() {
        }

        /**
         * Must read in the order writeToParcel writes: type, then desc, then url.
         */
        public AnchorPrivInfo(Parcel in) {
            type = in.readInt();
            desc = in.readString();
            url = in.readString();
        }

        public final String toJson() {
            JSONObject object = new JSONObject();
            try {
                object.put("type", type);
                object.put("desc", desc);
                object.put("url", url);
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
            return object.toString();
        }

        /**
         * Missing keys give type 0 and empty strings; on a parse failure the exception is logged
         * and a blank object is returned.
         */
        public static AnchorPrivInfo fromJson(final String json) {
            AnchorPrivInfo anchorPrivInfo = new AnchorPrivInfo();
            try {
                JSONObject object = new JSONObject(json);
                anchorPrivInfo.type = object.optInt("type");
                anchorPrivInfo.desc = object.optString("desc");
                anchorPrivInfo.url = object.optString("url");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return anchorPrivInfo;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeString(desc);
            dest.writeString(url);
        }

        @Override
        public String toString() {
            return "AnchorPrivInfo{" +
                    "desc='" + desc + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }

        public static final Creator<AnchorPrivInfo> CREATOR = new Creator<AnchorPrivInfo>() {
            @Override
            public AnchorPrivInfo createFromParcel(Parcel in) {
                return new AnchorPrivInfo(in);
            }

            @Override
            public AnchorPrivInfo[] newArray(int size) {
                return new AnchorPrivInfo[size];
            }
        };
    }

    public static AnchorLevelUpData fromJson(final String json) {
        AnchorLevelUpData data = new AnchorLevelUpData();
        // Null or empty input returns a default object with all numbers 0 and an empty privilege
        // list.
        if (TextUtils.isEmpty(json)) {
            return data;
        }
        try {
            JSONObject object = new JSONObject(json);
            data.star = object.optInt("star");
            data.isStarUp = object.optInt("isstarup");
            data.level = object.optInt("level");
            JSONArray array = object.optJSONArray("privNew");
            if (array != null) {
                data.privList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    // Each element is read as a string and parsed again, which matches toJson
                    // storing each privilege as JSON text. An element that is an object is turned
                    // into its text by optString and parsed the same way.
                    AnchorPrivInfo anchorPrivInfo = AnchorPrivInfo.fromJson(array.optString(i));
                    data.privList.add(anchorPrivInfo);
                }
            }
            data.newTitleBg = object.optInt("decorativeFrame");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    public final String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("star", star);
            object.put("level", level);
            object.put("isstarup", isStarUp);
            if (privList != null) {
                JSONArray array = new JSONArray();
                for (AnchorPrivInfo priv : privList) {
                    // Each privilege is stored as its JSON text, so privNew becomes an array of
                    // strings, not nested objects.
                    array.put(priv.toJson());
                }
                object.put("privNew", array);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return object.toString();
    }


    public AnchorLevelUpData() {
    }

    /**
     * Reads star, isStarUp, level and then the list, the same order writeToParcel uses; changing
     * one order without the other puts values in the wrong fields.
     */
    public AnchorLevelUpData(Parcel in) {
        star = in.readInt();
        isStarUp = in.readInt();
        level = in.readInt();
        privList = in.createTypedArrayList(AnchorPrivInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(star);
        dest.writeInt(isStarUp);
        dest.writeInt(level);
        dest.writeTypedList(privList);
    }

    @Override
    public String toString() {
        return "AnchorLevelUpData{" +
                "star=" + star +
                ", level=" + level +
                ", isStarUp=" + isStarUp +
                ", newTitleBG=" + newTitleBg +
                ", privList=" + privList.toString() +
                '}';
    }

    public static final Creator<AnchorLevelUpData> CREATOR = new Creator<AnchorLevelUpData>() {
        @Override
        public AnchorLevelUpData createFromParcel(Parcel in) {
            return new AnchorLevelUpData(in);
        }

        @Override
        public AnchorLevelUpData[] newArray(int size) {
            return new AnchorLevelUpData[size];
        }
    };
}
