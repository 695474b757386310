package com.torrovex.cmvideo.chat.leaderboard;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel order must be contribution, rank, groupId, posType, link in both the constructor and
 * writeToParcel; changing one without the other corrupts values read back.
 */
public class PKInfo implements Parcelable {
    String contribution;
    int rank;
    String groupId;
    int posType;
    String link;

    public PKInfo() {
    }

    protected PKInfo(Parcel in) {
        contribution = in.readString();
        rank = in.readInt();
        groupId = in.readString();
        posType = in.readInt();
        link = in.readString();
    }

    public static final Creator<PKInfo> CREATOR = new Creator<PKInfo>() {
        @Override
        public PKInfo createFromParcel(Parcel in) {
            return new PKInfo(in);
        }

        @Override
        public PKInfo[] newArray(int size) {
            return new PKInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contribution);
        dest.writeInt(rank);
        dest.writeString(groupId);
        dest.writeInt(posType);
        dest.writeString(link);
    }
}
