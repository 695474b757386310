package com.cmcm.user.account;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user fields that every account carries: id, name, avatar, level and country. AccountInfo
 * writes its own fields to a Parcel after these, so the order here must not change.
 */
public class BasicUserInfo implements Parcelable {
    public String uid = "";
    public String nickname = "";
    public String face = "";
    public long level;
    /**
     * hashUid(uid) ^ level, kept beside the level so a level changed alone no longer matches.
     */
    public long levelChecksum;
    public String country = "";
    public String countryCode = "";

    public BasicUserInfo() {
    }

    public BasicUserInfo(Parcel in) {
        uid = in.readString();
        nickname = in.readString();
        face = in.readString();
        level = in.readLong();
        levelChecksum = in.readLong();
        country = in.readString();
        countryCode = in.readString();
    }

    public static long hashUid(String uid) {
        return uid == null ? 0 : uid.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeString(face);
        dest.writeLong(level);
        dest.writeLong(levelChecksum);
        dest.writeString(country);
        dest.writeString(countryCode);
    }
}
