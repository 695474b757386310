package com.calvatra.immsgmodel;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * A roll of the dice in the room's monopoly game, shown in the room as it came.
 */
@MessageTag(value = "app:monopolydicemsgcontent", flag = 3)
public class MonopolyDiceMsgContent extends JsonMsgContent {

    public static final Parcelable.Creator<MonopolyDiceMsgContent> CREATOR = new Parcelable.Creator<MonopolyDiceMsgContent>() {
        @Override
        public MonopolyDiceMsgContent createFromParcel(Parcel source) {
            return new MonopolyDiceMsgContent(source);
        }

        @Override
        public MonopolyDiceMsgContent[] newArray(int size) {
            return new MonopolyDiceMsgContent[size];
        }
    };

    public MonopolyDiceMsgContent(byte[] data) {
        super(data);
    }

    public MonopolyDiceMsgContent(Parcel in) {
        super(in);
    }
}
