/*
 * Holds a follow notice (fuid, name and an integer type) and moves it between JSON bytes and a
 * Parcel, which carries the same JSON as a UTF-8 string and rebuilds through the byte[]
 * constructor. There is no setter or field constructor, so values come only from decoded JSON,
 * with "" or 0 for missing keys.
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
 * Room message "app:followactressservermsgcontent": JSON keys fuid, name, type, with the sender's common data.
 */
@MessageTag(value = "app:followactressservermsgcontent", flag = 3)
public class FollowActressServerMsgContent extends BaseContent {

    private String fuid = "";
    private String name = "";
    /**
     * 0 when absent, so absence and type 0 read the same.
     */
    private int type;

    public FollowActressServerMsgContent(byte[] data) {
        try {
            // On a parse failure the fields keep their defaults and readCommonDataFromJson is
            // skipped.
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            fuid = json.optString("fuid", fuid);
            name = json.optString("name", name);
            // optInt accepts numeric strings: "type":"2" gives 2, while "abc" leaves 0.
            type = json.optInt("type", type);
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.getMessage();
        }
    }

    public FollowActressServerMsgContent(Parcel in) {
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("fuid", fuid);
            json.put("name", name);
            json.put("type", type);
            writeCommonDataToJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
        // Bytes are returned even after a JSONException, carrying the keys put before it.
        return toBytes(json.toString());
    }

    public String getFuid() {
        return fuid;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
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
        // 1 for any room state.
        return 1;
    }

    @Override
    public double probabilityOfShow(int roomState) {
        return 1;
    }

    private static byte[] toBytes(String text) {
        try {
            // null gives empty bytes, so decoding leaves fuid and name "" and type 0.
            return (text == null ? "" : text).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public static final Parcelable.Creator<FollowActressServerMsgContent> CREATOR = new Parcelable.Creator<FollowActressServerMsgContent>() {
        @Override
        public FollowActressServerMsgContent createFromParcel(Parcel source) {
            // Rebuilds through the Parcel constructor, which reads the JSON string back.
            return new FollowActressServerMsgContent(source);
        }

        @Override
        public FollowActressServerMsgContent[] newArray(int size) {
            return new FollowActressServerMsgContent[size];
        }
    };
}
