/*
 * Converts a system notice between four fields and UTF-8 JSON: the byte-array constructor decodes,
 * encode builds the reverse, and both hand the JSON object to the BaseContent common-data helpers.
 * The Parcel path reuses these two steps, writing the encoded JSON as one string and decoding it
 * again on read. Only the three-argument constructor replaces null arguments with empty strings,
 * and rank is set only by decoding.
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
 * Room message "app:systemmsgcontent": JSON keys message, uid, rank, name, with the sender's common data.
 */
@MessageTag(value = "app:systemmsgcontent", flag = 3)
public class SystemMsgContent extends BaseContent {

    /**
     * Defaults are in place before any constructor body runs; the byte-array constructor passes
     * them to optString and optInt as fallbacks, so a missing key keeps "" or 0.
     */
    private String message = "";
    private String userId = "";
    private int rank;
    private String name = "";

    public SystemMsgContent(String message) {
        this.message = message;
    }

    public SystemMsgContent(byte[] data) {
        try {
            // A parse failure jumps to the catch before any field is assigned, so malformed bytes
            // give a notice with every field at its default. optString turns a non-string value
            // into text, so a uid sent as the number 42 reads as "42".
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            message = json.optString("message", message);
            userId = json.optString("uid", userId);
            rank = json.optInt("rank", rank);
            name = json.optString("name", name);
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.getMessage();
        }
    }

    public SystemMsgContent(Parcel in) {
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("message", message);
            json.put("uid", userId);
            json.put("rank", rank);
            json.put("name", name);
            writeCommonDataToJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
        // A null message from the one-argument constructor is left out here, because put removes a
        // key whose value is null, so decoding the result gives "" for message.
        return toBytes(json.toString());
    }

    public String getMessage() {
        return message;
    }

    public String getUserId() {
        return userId;
    }

    public int getRank() {
        return rank;
    }

    public String getName() {
        return name;
    }

    public SystemMsgContent(String message, String userId, String name) {
        this.message = message == null ? "" : message;
        this.userId = userId == null ? "" : userId;
        this.name = name == null ? "" : name;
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

    public static final Parcelable.Creator<SystemMsgContent> CREATOR = new Parcelable.Creator<SystemMsgContent>() {
        @Override
        public SystemMsgContent createFromParcel(Parcel source) {
            return new SystemMsgContent(source);
        }

        @Override
        public SystemMsgContent[] newArray(int size) {
            return new SystemMsgContent[size];
        }
    };
}
