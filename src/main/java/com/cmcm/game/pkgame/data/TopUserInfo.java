/*
 * Carries one top supporter across a parcel. The Parcel constructor reads uid, logo and score in
 * exactly the order writeToParcel writes them, so adding or moving a field means changing both
 * methods the same way.
 */
package com.cmcm.game.pkgame.data;

import android.os.Parcel;
import android.os.Parcelable;

/** One of a PK host's top three supporters: uid, picture (logo) and the score they gave. */
public class TopUserInfo implements Parcelable {

    /**
     * Lets Android rebuild an instance, or an array of them, from a parcel through the protected
     * Parcel constructor.
     */
    public static final Creator<TopUserInfo> CREATOR = new Creator<TopUserInfo>() {
        @Override
        public TopUserInfo createFromParcel(Parcel in) {
            return new TopUserInfo(in);
        }

        @Override
        public TopUserInfo[] newArray(int size) {
            return new TopUserInfo[size];
        }
    };

    public String uid;
    public String logo;
    public int score;

    public TopUserInfo() {
    }

    /**
     * Strings may come back null if they were written as null.
     */
    protected TopUserInfo(Parcel in) {
        uid = in.readString();
        logo = in.readString();
        score = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(logo);
        dest.writeInt(score);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
