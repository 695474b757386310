/*
 * Wraps the experience-update payload as a JsonMsgContent, so nothing is parsed into fields. The
 * byte and Parcel constructors both keep the JSON as it came, and encode returns it with the
 * sender's common data added.
 */
package com.calvatra.immsgmodel;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * The viewer's experience changed; the letter list skips it.
 */
@MessageTag(value = "app:expupdatemsgcontent", flag = 3)
public class ExpUpdateMsgContent extends JsonMsgContent {

    public static final Parcelable.Creator<ExpUpdateMsgContent> CREATOR = new Parcelable.Creator<ExpUpdateMsgContent>() {
        @Override
        public ExpUpdateMsgContent createFromParcel(Parcel source) {
            return new ExpUpdateMsgContent(source);
        }

        @Override
        public ExpUpdateMsgContent[] newArray(int size) {
            return new ExpUpdateMsgContent[size];
        }
    };

    /**
     * Malformed JSON leaves an empty JSON object instead of throwing.
     */
    public ExpUpdateMsgContent(byte[] data) {
        super(data);
    }

    public ExpUpdateMsgContent(Parcel in) {
        super(in);
    }
}
