/*
 * Carries one leaderboard place between screens as a Parcelable and renders it as JSON. The Parcel
 * constructor reads the fields in the same order that writeToParcel writes them, and CREATOR
 * routes unparceling through that constructor. toString delegates to toJsonString.
 */
package com.torrovex.cmvideo.chat.leaderboard;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One place of a live's leaderboard: the user, the levels, and the diamonds given. Its JSON form
 * (toJsonString, toString) uses the keys that the server's rank lists use.
 */
public class ContributionUserInfo implements Parcelable {
    public int rank;
    public String uid = "";
    public String nickname = "";
    public String face = "";
    public int level;
    public int anchorLevel;
    public int diamondNum;

    public ContributionUserInfo() {
    }

    /**
     * Reads rank, uid, nickname, face, level, anchorLevel and diamondNum in exactly
     * writeToParcel's order; reordering either side alone shifts every later field. A string
     * written as null comes back null, not the "" default.
     */
    protected ContributionUserInfo(Parcel in) {
        rank = in.readInt();
        uid = in.readString();
        nickname = in.readString();
        face = in.readString();
        level = in.readInt();
        anchorLevel = in.readInt();
        diamondNum = in.readInt();
    }

    public static final Creator<ContributionUserInfo> CREATOR = new Creator<ContributionUserInfo>() {
        @Override
        public ContributionUserInfo createFromParcel(Parcel in) {
            return new ContributionUserInfo(in);
        }

        @Override
        public ContributionUserInfo[] newArray(int size) {
            return new ContributionUserInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rank);
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeString(face);
        dest.writeInt(level);
        dest.writeInt(anchorLevel);
        dest.writeInt(diamondNum);
    }

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds a fresh JSONObject on each call, with anchorLevel and diamondNum going out under
     * snake_case keys. If a put throws, the keys added before it are still returned.
     */
    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("rank", rank);
            json.put("uid", uid);
            json.put("nickname", nickname);
            json.put("face", face);
            json.put("level", level);
            json.put("anchor_level", anchorLevel);
            json.put("diamond_num", diamondNum);
        } catch (JSONException e) {
            e.getMessage();
        }
        return json.toString();
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
