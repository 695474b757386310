/*
 * Carries a user's uid and level between the room and the app as UTF-8 JSON, along with the common
 * data handled by the base class. The byte constructor reads the two keys, and encode writes them
 * back under the same names. The Parcel constructor and writeToParcel reuse that JSON text, so a
 * parcelled copy decodes through the same path as a received one. Missing or malformed input
 * leaves uid as "" and level as 0.
 */
package com.torrovex.cmvideo.chat.msgcontent;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvatra.immsgmodel.BaseContent;
import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Room message "app:levelupmsgcontent": JSON keys uid, level, with the sender's common data.
 */
@MessageTag(value = "app:levelupmsgcontent", flag = 3)
public class LevelUpMsgContent extends BaseContent {

    private String uid = "";
    private int level;

    public LevelUpMsgContent(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            // Each lookup falls back to the field's current value, its initializer, so a missing
            // key keeps "" or 0 without throwing.
            uid = json.optString("uid", uid);
            // optInt coerces the value: "7" and 7.9 both give 7, while "x" leaves 0.
            level = json.optInt("level", level);
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.getMessage();
        }
    }

    public LevelUpMsgContent(Parcel in) {
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("level", level);
            writeCommonDataToJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
        return toBytes(json.toString());
    }

    public String getUid() {
        return uid;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serialises through encode so that CREATOR can rebuild the object with the byte
        // constructor.
        ParcelUtils.writeToParcel(dest, new String(encode(), java.nio.charset.StandardCharsets.UTF_8));
    }

    @Override
    public double probabilityOfSend(int roomState) {
        return 1;
    }

    @Override
    public double probabilityOfShow(int roomState) {
        return 1;
    }

    private static byte[] toBytes(String text) {
        try {
            return (text == null ? "" : text).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public static final Parcelable.Creator<LevelUpMsgContent> CREATOR = new Parcelable.Creator<LevelUpMsgContent>() {
        @Override
        public LevelUpMsgContent createFromParcel(Parcel source) {
            return new LevelUpMsgContent(source);
        }

        @Override
        public LevelUpMsgContent[] newArray(int size) {
            return new LevelUpMsgContent[size];
        }
    };
}
