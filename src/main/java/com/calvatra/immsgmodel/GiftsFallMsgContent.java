/*
 * Passes the falling-gifts payload on as a JsonMsgContent. Its JSON is kept whole, and encode
 * writes it back out with the sender's common data. It is sent and shown in every room state.
 */
package com.calvatra.immsgmodel;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * Gifts falling over a live room, played a second after it arrives.
 */
@MessageTag(value = "app:giftsfallmsgcontent", flag = 3)
public class GiftsFallMsgContent extends JsonMsgContent {

    public static final Parcelable.Creator<GiftsFallMsgContent> CREATOR = new Parcelable.Creator<GiftsFallMsgContent>() {
        @Override
        public GiftsFallMsgContent createFromParcel(Parcel source) {
            return new GiftsFallMsgContent(source);
        }

        @Override
        public GiftsFallMsgContent[] newArray(int size) {
            return new GiftsFallMsgContent[size];
        }
    };

    /**
     * Bytes that aren't valid JSON give an empty object, not an exception.
     */
    public GiftsFallMsgContent(byte[] data) {
        super(data);
    }

    public GiftsFallMsgContent(Parcel in) {
        super(in);
    }
}
