/*
 * Parcelable record of a user shown as a chat head, with profile, ranking and display fields.
 * Identity is the uid alone: equals and hashCode ignore every other field, so list lookups such as
 * indexOf or remove match any HeadIcon with the same uid. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them. fromJson builds an instance from a JSON object, and
 * toJsonString writes back only the user name and avatar.
 */
package com.torrovex.cmvideo.chat.recycler;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

public class HeadIcon implements Parcelable {
    public String uid;
    public String userName;
    public String avatarUrl;
    public String visibleFlag;
    public int level;
    public int rank;
    public int score;
    public int state;
    public String extra;
    /**
     * Stays 0 unless the seven-argument constructor, fromJson or a parcel sets it.
     */
    public int type = 0;
    public boolean verified = false;
    public String badge = "";

    public HeadIcon(String uid) {
        this.uid = uid;
    }

    public HeadIcon(String uid, String uname, String headIcon, String visibleFlag, int level, int score) {
        this.uid = uid;
        this.userName = uname;
        this.avatarUrl = headIcon;
        this.visibleFlag = visibleFlag;
        this.level = level;
        this.score = score;
    }

    public HeadIcon(String uid, String uname, String headIcon, String visibleFlag, int level, int score, int type) {
        this.uid = uid;
        this.userName = uname;
        this.avatarUrl = headIcon;
        this.visibleFlag = visibleFlag;
        this.level = level;
        this.score = score;
        this.type = type;
    }

    @Override
    public boolean equals(Object other) {
        // instanceof is false for null, so a null argument also ends in false.
        if (other != null && other instanceof HeadIcon) {
            HeadIcon hi = (HeadIcon) other;
            // TextUtils.equals treats two null uids as equal, so two icons with no uid are equal.
            return TextUtils.equals(hi.uid, uid);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null uid hashes to 0, which matches equals treating all null-uid icons as the same.
        if (uid != null) {
            return uid.hashCode();
        }
        return 0;
    }

    /**
     * The read order must match writeToParcel field for field; a field added to one side must go
     * at the same place in the other, or every later value is read into the wrong field.
     */
    protected HeadIcon(Parcel in) {
        uid = in.readString();
        userName = in.readString();
        avatarUrl = in.readString();
        visibleFlag = in.readString();
        level = in.readInt();
        rank = in.readInt();
        score = in.readInt();
        state = in.readInt();
        extra = in.readString();
        type = in.readInt();
        // The boolean is stored as one byte, 1 for true and 0 for false.
        verified = in.readByte() != 0;
        badge = in.readString();
    }

    public static final Creator<HeadIcon> CREATOR = new Creator<HeadIcon>() {
        @Override
        public HeadIcon createFromParcel(Parcel in) {
            return new HeadIcon(in);
        }

        @Override
        public HeadIcon[] newArray(int size) {
            return new HeadIcon[size];
        }
    };

    public final boolean isVisible() {
        // Any value other than "1" counts as visible, including an empty string; visibleFlag must
        // not be null here.
        return !visibleFlag.equals("1");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns null for a null object; absent keys fall back to optString's empty string and
     * optInt's 0, and verified and badge keep their field defaults.
     */
    public static HeadIcon fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        String uid = jsonObject.optString("");
        String uname = jsonObject.optString("uname");
        String headIcon = jsonObject.optString("face");
        String visibleFlag = jsonObject.optString("");
        int level = jsonObject.optInt("");
        int rank = jsonObject.optInt("");
        int score = jsonObject.optInt("");
        int state = jsonObject.optInt("", 0);
        String extra = jsonObject.optString("");
        int type = jsonObject.optInt("", 0);
        HeadIcon icon = new HeadIcon(uid, uname, headIcon, visibleFlag, level, score, type);
        // No constructor takes rank, state or extra, so they are set after construction.
        icon.rank = rank;
        icon.state = state;
        icon.extra = extra;
        return icon;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(userName);
        dest.writeString(avatarUrl);
        dest.writeString(visibleFlag);
        dest.writeInt(level);
        dest.writeInt(rank);
        dest.writeInt(score);
        dest.writeInt(state);
        dest.writeString(extra);
        dest.writeInt(type);
        dest.writeByte((byte) (verified ? 1 : 0));
        dest.writeString(badge);
    }

    /**
     * A null icon, or any exception while building the object, gives an empty string rather than
     * null.
     */
    public static String toJsonString(HeadIcon icon) {
        if (icon == null) {
            return "";
        }
        JSONObject jsonObject = null;
        try{
            jsonObject = new JSONObject();
            jsonObject.put("uname", icon.userName);
            jsonObject.put("face", icon.avatarUrl);

            return jsonObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }


}
