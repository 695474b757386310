/*
 * Holds one conversation's id and unread count and carries them through a Parcel. writeToParcel
 * writes id then count, and the Parcel constructor reads them back in that same order.
 */
package com.cmcm.letter.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The unread messages of one conversation: its id and how many are unread.
 */
public class UnReadMsgInfo implements Parcelable {
    /**
     * Lets Parcel rebuild single instances and arrays, as createTypedArrayList does for lists of
     * these.
     */
    public static final Parcelable.Creator<UnReadMsgInfo> CREATOR = new Parcelable.Creator<UnReadMsgInfo>() {
        @Override
        public final UnReadMsgInfo createFromParcel(Parcel parcel) {
            return new UnReadMsgInfo(parcel);
        }

        @Override
        public final UnReadMsgInfo[] newArray(int i) {
            return new UnReadMsgInfo[i];
        }
    };

    public String id;
    public int unreadCount;

    public UnReadMsgInfo(String id, int unreadCount) {
        this.id = id;
        this.unreadCount = unreadCount;
    }

    /**
     * Reads in writeToParcel's order, string first and then int; swapping either side would
     * misread both fields.
     */
    protected UnReadMsgInfo(Parcel parcel) {
        this.id = parcel.readString();
        this.unreadCount = parcel.readInt();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.id);
        parcel.writeInt(this.unreadCount);
    }
}
