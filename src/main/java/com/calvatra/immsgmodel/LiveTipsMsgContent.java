/*
 * Carries a host tip as a JsonMsgContent, keeping the server's JSON untouched rather than parsed
 * into fields. A Parcel round trip goes through the same JSON text that encode produces.
 */
package com.calvatra.immsgmodel;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * A tip that the server shows the host of a live room.
 */
@MessageTag(value = "app:livetipsmsgcontent", flag = 3)
public class LiveTipsMsgContent extends JsonMsgContent {

    public static final Parcelable.Creator<LiveTipsMsgContent> CREATOR = new Parcelable.Creator<LiveTipsMsgContent>() {
        @Override
        public LiveTipsMsgContent createFromParcel(Parcel source) {
            return new LiveTipsMsgContent(source);
        }

        @Override
        public LiveTipsMsgContent[] newArray(int size) {
            return new LiveTipsMsgContent[size];
        }
    };

    public LiveTipsMsgContent(byte[] data) {
        super(data);
    }

    /**
     * Reads back the JSON string that writeToParcel wrote and parses it as the byte constructor
     * does.
     */
    public LiveTipsMsgContent(Parcel in) {
        super(in);
    }
}
