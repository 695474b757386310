/*
 * Carries one count, shareNum, as UTF-8 JSON together with the base class's common data. Incoming
 * bytes are parsed once in the byte constructor, and encode builds a fresh object from the field
 * on each call. The Parcel path round-trips through that same JSON text, and a body that does not
 * parse leaves shareNum at 0.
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
 * Room message "app:livesharedoneuvmsgcontent": JSON keys shareNum, with the sender's common data.
 */
@MessageTag(value = "app:livesharedoneuvmsgcontent", flag = 3)
public class LiveShareDoneUVMsgContent extends BaseContent {

    private int shareNum;

    public LiveShareDoneUVMsgContent(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            // A missing or non-numeric value keeps 0, while a numeric string such as "12" is
            // parsed to 12.
            shareNum = json.optInt("shareNum", shareNum);
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.getMessage();
        }
    }

    public LiveShareDoneUVMsgContent(Parcel in) {
        // A null parcel string becomes zero bytes, which fail to parse, so the result has shareNum
        // 0.
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    @Override
    public byte[] encode() {
        // A new object on each call, so encoding twice gives the same text while the field is
        // unchanged.
        JSONObject json = new JSONObject();
        try {
            json.put("shareNum", shareNum);
            writeCommonDataToJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
        return toBytes(json.toString());
    }

    public int getShareNum() {
        return shareNum;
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
        // The value does not depend on roomState.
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

    public static final Parcelable.Creator<LiveShareDoneUVMsgContent> CREATOR = new Parcelable.Creator<LiveShareDoneUVMsgContent>() {
        @Override
        public LiveShareDoneUVMsgContent createFromParcel(Parcel source) {
            return new LiveShareDoneUVMsgContent(source);
        }

        @Override
        public LiveShareDoneUVMsgContent[] newArray(int size) {
            return new LiveShareDoneUVMsgContent[size];
        }
    };
}
