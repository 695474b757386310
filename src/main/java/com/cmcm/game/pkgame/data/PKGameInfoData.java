package com.cmcm.game.pkgame.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The info of one PK game: its id, type and title, its length (pkTime, totalTime) and what is
 * left of the fight and the punishment's length (durationSeconds, duration), the punishment and its
 * gift with the progress towards it (curScore of maxScore, punishValueA of punishValueB), the
 * strikes and the background picture.
 */
public class PKGameInfoData implements Parcelable {

    public static final Creator<PKGameInfoData> CREATOR = new Creator<PKGameInfoData>() {
        @Override
        public PKGameInfoData createFromParcel(Parcel in) {
            return new PKGameInfoData(in);
        }

        @Override
        public PKGameInfoData[] newArray(int size) {
            return new PKGameInfoData[size];
        }
    };

    public String pkId;
    public int pkType;
    public String pkTitle;
    public String punish;
    public int pkTime;
    public int totalTime;
    public int ttl;
    public int punishTtl;
    public String backUrl;
    public int durationSeconds;
    /** The punishment's length in seconds, which the viewers count down once the fight ends. */
    public int duration;
    public int punishValueA;
    public int punishValueB;
    public int maxScore;
    public int curScore;
    /** How long after the end a retry may start, in milliseconds. */
    public long retryTime;
    /** The game's state: 1 or 3 while waiting for an opponent (3 in a quick match), 2 or 4 playing. */
    public int status;
    public int gameType;
    public int gameSubType;
    public boolean friendMatch;
    public boolean isQuickMatch;
    /** The seconds the end count shows, 0 when none; and the time the game was extended by. */
    public int endCount;
    public int extraTime;
    public PKPunishGift punishGift;
    public ArrayList<PKStrikeInfoData> strikeList = new ArrayList<>();
    /** How the host's match was made (3: a random match it joined) and whether this side is the host. */
    public int mMatchType;
    public boolean mIsHost;

    public PKGameInfoData() {
    }

    protected PKGameInfoData(Parcel in) {
        pkId = in.readString();
        pkType = in.readInt();
        pkTitle = in.readString();
        punish = in.readString();
        pkTime = in.readInt();
        totalTime = in.readInt();
        ttl = in.readInt();
        punishTtl = in.readInt();
        backUrl = in.readString();
        durationSeconds = in.readInt();
        duration = in.readInt();
        punishValueA = in.readInt();
        punishValueB = in.readInt();
        maxScore = in.readInt();
        curScore = in.readInt();
        retryTime = in.readLong();
        status = in.readInt();
        gameType = in.readInt();
        gameSubType = in.readInt();
        friendMatch = in.readInt() == 1;
        isQuickMatch = in.readInt() == 1;
        endCount = in.readInt();
        extraTime = in.readInt();
        punishGift = in.readParcelable(PKPunishGift.class.getClassLoader());
        in.readTypedList(strikeList, PKStrikeInfoData.CREATOR);
        mMatchType = in.readInt();
        mIsHost = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pkId);
        dest.writeInt(pkType);
        dest.writeString(pkTitle);
        dest.writeString(punish);
        dest.writeInt(pkTime);
        dest.writeInt(totalTime);
        dest.writeInt(ttl);
        dest.writeInt(punishTtl);
        dest.writeString(backUrl);
        dest.writeInt(durationSeconds);
        dest.writeInt(duration);
        dest.writeInt(punishValueA);
        dest.writeInt(punishValueB);
        dest.writeInt(maxScore);
        dest.writeInt(curScore);
        dest.writeLong(retryTime);
        dest.writeInt(status);
        dest.writeInt(gameType);
        dest.writeInt(gameSubType);
        dest.writeInt(friendMatch ? 1 : 0);
        dest.writeInt(isQuickMatch ? 1 : 0);
        dest.writeInt(endCount);
        dest.writeInt(extraTime);
        dest.writeParcelable(punishGift, flags);
        dest.writeTypedList(strikeList);
        dest.writeInt(mMatchType);
        dest.writeInt(mIsHost ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
