/*
 * Carries a room announcement as two strings, content and a type code, in UTF-8 JSON with the
 * sender's common data. Values come from the two-argument constructor or from bytes, and parcel
 * copies pass through encode() and back. isSupportType reads the type string as an int to decide
 * whether the announcement kind falls in the handled range. Both probabilities are 1 for every
 * room state.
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
 * Room message "app:announcemsgcontent": JSON keys content, type, with the sender's common data.
 */
@MessageTag(value = "app:announcemsgcontent", flag = 3)
public class AnnounceMsgContent extends BaseContent {

    private String content = "";
    /**
     * Kept as a string even though isSupportType treats it as a number, so a non-numeric type can
     * arrive and still be carried.
     */
    private String type = "";

    public AnnounceMsgContent(String content, String type) {
        this.content = content;
        this.type = type;
    }

    public AnnounceMsgContent(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            content = json.optString("content", content);
            // A type sent as a JSON number, such as 3, comes back from optString as "3", so
            // isSupportType still accepts it.
            type = json.optString("type", type);
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.getMessage();
        }
    }

    public AnnounceMsgContent(Parcel in) {
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("content", content);
            json.put("type", type);
            writeCommonDataToJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
        return toBytes(json.toString());
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    /** The list shows the announcement kinds 0 to 5; other kinds come from newer servers. */
    public boolean isSupportType() {
        try {
            // "3" gives true and "7" gives false. "-1" parses but is out of range, so it is false.
            // "", "2.5" or a null type all throw NumberFormatException and land in the catch.
            int t = Integer.parseInt(type);
            return t >= 0 && t <= 5;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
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

    public static final Parcelable.Creator<AnnounceMsgContent> CREATOR = new Parcelable.Creator<AnnounceMsgContent>() {
        @Override
        public AnnounceMsgContent createFromParcel(Parcel source) {
            return new AnnounceMsgContent(source);
        }

        @Override
        public AnnounceMsgContent[] newArray(int size) {
            return new AnnounceMsgContent[size];
        }
    };
}
