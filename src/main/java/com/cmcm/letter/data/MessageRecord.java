package com.cmcm.letter.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One page of stored messages of a conversation, newest first as the store returns them; an empty
 * list means the page is past the end.
 */
public class MessageRecord implements Parcelable {
    public static final Parcelable.Creator<MessageRecord> CREATOR = new Parcelable.Creator<MessageRecord>() {
        @Override
        public final MessageRecord createFromParcel(Parcel parcel) {
            return new MessageRecord(parcel);
        }

        @Override
        public final MessageRecord[] newArray(int i) {
            return new MessageRecord[i];
        }
    };

    public ArrayList<BaseMessage> messages = new ArrayList<>();

    public MessageRecord() {
    }

    public MessageRecord(ArrayList<BaseMessage> messages) {
        this.messages = messages;
    }

    protected MessageRecord(Parcel parcel) {
        this.messages = parcel.createTypedArrayList(BaseMessage.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(this.messages);
    }
}
