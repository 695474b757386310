/*
 * Holds one chat message as a record of public fields and moves it across Android Parcels.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor reads them back in
 * that same order. The two must therefore change together: adding, removing or reordering a field
 * on only one side shifts every later value into the wrong field. PureMsg nests one of these for
 * each conversation entry.
 */
package com.cmcm.letter.data;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseMessage implements Parcelable {
    /**
     * Used by Parcel.readParcelable and for typed arrays; it only delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<BaseMessage> CREATOR = new Parcelable.Creator<BaseMessage>() {
        @Override
        public final BaseMessage createFromParcel(Parcel parcel) {
            return new BaseMessage(parcel);
        }

        @Override
        public final BaseMessage[] newArray(int i) {
            return new BaseMessage[i];
        }
    };
    public static final String TAG = "BaseMessage";
    /**
     * String fields start as "" so a message built with the no-arg constructor has no null text,
     * unlike one read from a Parcel that held nulls.
     */
    public String extra = "";
    public String extra1 = "";
    public String friendId = "";
    public String groupId = "";
    public int miniVersion;
    public String msgText = "";
    public long msgLocalTime;
    public int msgStatus;
    public long msgOnlineTime;
    public String reserved = "";
    public int sendStatus;
    public int sendOrReceive;
    public int type;
    public int needDisplayTime;
    public int version;
    public int flags;
    /** 1 a private letter, 2 a group message; the store notifies the listeners of that kind */
    public int conversationType;

    public BaseMessage() {
    }

    /**
     * Reads in exactly the writeToParcel order: friendId, msgText and extra, then the int and long
     * fields, then extra1, reserved, groupId, flags and conversationType.
     */
    protected BaseMessage(Parcel parcel) {
        this.friendId = parcel.readString();
        this.msgText = parcel.readString();
        this.extra = parcel.readString();
        this.sendOrReceive = parcel.readInt();
        this.type = parcel.readInt();
        this.msgStatus = parcel.readInt();
        this.msgLocalTime = parcel.readLong();
        this.msgOnlineTime = parcel.readLong();
        this.sendStatus = parcel.readInt();
        this.needDisplayTime = parcel.readInt();
        this.version = parcel.readInt();
        this.miniVersion = parcel.readInt();
        this.extra1 = parcel.readString();
        this.reserved = parcel.readString();
        this.groupId = parcel.readString();
        this.flags = parcel.readInt();
        this.conversationType = parcel.readInt();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * This order is the wire layout, so keep it in step with the Parcel constructor above.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.friendId);
        parcel.writeString(this.msgText);
        parcel.writeString(this.extra);
        parcel.writeInt(this.sendOrReceive);
        parcel.writeInt(this.type);
        parcel.writeInt(this.msgStatus);
        parcel.writeLong(this.msgLocalTime);
        parcel.writeLong(this.msgOnlineTime);
        parcel.writeInt(this.sendStatus);
        parcel.writeInt(this.needDisplayTime);
        parcel.writeInt(this.version);
        parcel.writeInt(this.miniVersion);
        parcel.writeString(this.extra1);
        parcel.writeString(this.reserved);
        parcel.writeString(this.groupId);
        parcel.writeInt(this.flags);
        parcel.writeInt(this.conversationType);
    }

    public String toString() {
        return "BaseMessage{" +
                "groupId='" + groupId + '\'' +
                ", friendId='" + friendId + '\'' +
                ", msgText='" + msgText + '\'' +
                ", extra='" + extra + '\'' +
                ", sendOrReceive=" + sendOrReceive +
                ", type=" + type +
                ", msgStatus=" + msgStatus +
                ", msgLocalTime=" + msgLocalTime +
                ", msgOnlineTime=" + msgOnlineTime +
                ", sendStatus=" + sendStatus +
                ", needDisplayTime=" + needDisplayTime +
                ", version=" + version +
                ", miniVersion=" + miniVersion +
                ", extra1='" + extra1 + '\'' +
                ", reserved='" + reserved + '\'' +
                '}';
    }
}
