package com.cmcm.game.pkgame.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A strike of a PK game: a stretch of it (from startTime, for duration seconds) in which the
 * score counts with a ratio such as "x2", shown as the strike's text.
 */
public class PKStrikeInfoData implements Parcelable {

    public static final Creator<PKStrikeInfoData> CREATOR = new Creator<PKStrikeInfoData>() {
        @Override
        public PKStrikeInfoData createFromParcel(Parcel in) {
            return new PKStrikeInfoData(in);
        }

        @Override
        public PKStrikeInfoData[] newArray(int size) {
            return new PKStrikeInfoData[size];
        }
    };

    public int duration;
    public String ratio;
    public int startTime;

    public PKStrikeInfoData() {
    }

    protected PKStrikeInfoData(Parcel in) {
        duration = in.readInt();
        ratio = in.readString();
        startTime = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(duration);
        dest.writeString(ratio);
        dest.writeInt(startTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
