/*
 * A parcelable record of one box: id, coin total, remaining time, a treasure flag and a title.
 * writeToParcel and the Parcel constructor must keep the same field order. Building from
 * TreasureboxMsgContent marks the box as a treasure.
 */
package com.torrovex.cmvideo.chat.leaderboard;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvatra.immsgmodel.TreasureboxMsgContent;

public class BoxInfo implements Parcelable {

    public String packetId;
    public int totalCoin;
    public int leftTime;
    public boolean isTreasure = false;
    /**
     * The title defaults to "", which the grab dialog treats as no title and hides.
     */
    public String title = "";

    public static final Creator<BoxInfo> CREATOR = new Creator<BoxInfo>() {
        @Override
        public BoxInfo createFromParcel(Parcel in) {
            return new BoxInfo(in);
        }

        @Override
        public BoxInfo[] newArray(int size) {
            return new BoxInfo[size];
        }
    };

    public BoxInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a field added or moved must
     * change both.
     */
    protected BoxInfo(Parcel in) {
        packetId = in.readString();
        totalCoin = in.readInt();
        leftTime = in.readInt();
        // The boolean travels as one byte: 1 for true, 0 for false.
        isTreasure = in.readByte() != 0;
        title = in.readString();
    }

    /**
     * Only the packet id and title are copied, so totalCoin and leftTime stay 0.
     */
    public BoxInfo(TreasureboxMsgContent content) {
        this.packetId = content.packetId;
        this.isTreasure = true;
        this.title = content.treasureTitle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packetId);
        dest.writeInt(totalCoin);
        dest.writeInt(leftTime);
        dest.writeByte((byte) (isTreasure ? 1 : 0));
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // isTreasure and title are left out of this text.
        return "BoxInfo{" +
                "id='" + packetId + '\'' +
                ", totalCoin=" + totalCoin +
                ", leftTime='" + leftTime + '\'' +
                '}';
    }
}
