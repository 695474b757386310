package com.calvatra.immsgmodel;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

import org.json.JSONException;

/**
 * The birthday animation that a guest of a music match call plays for the room: who sends it
 * (nickname, avatar, uid) and the sticker to play.
 */
@MessageTag(value = "app:birthdayanimmsgcontent", flag = 3)
public class BirthdayAnimMsgContent extends JsonMsgContent {

    public static final Parcelable.Creator<BirthdayAnimMsgContent> CREATOR = new Parcelable.Creator<BirthdayAnimMsgContent>() {
        @Override
        public BirthdayAnimMsgContent createFromParcel(Parcel source) {
            return new BirthdayAnimMsgContent(source);
        }

        @Override
        public BirthdayAnimMsgContent[] newArray(int size) {
            return new BirthdayAnimMsgContent[size];
        }
    };

    public BirthdayAnimMsgContent(String nickname, String avatar, String uid, String stickerUrl) {
        try {
            json.put("nickname", nickname);
            json.put("avatar", avatar);
            json.put("uid", uid);
            json.put("sticker_url", stickerUrl);
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    public BirthdayAnimMsgContent(byte[] data) {
        super(data);
    }

    public BirthdayAnimMsgContent(Parcel in) {
        super(in);
    }
}
