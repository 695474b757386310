/*
 * Holds one content string for a room message and converts it between UTF-8 JSON bytes, which the
 * byte constructor decodes and encode produces, and parcels. The Parcel constructor and
 * writeToParcel pass the encoded JSON as a single string and send it back through the same
 * decoder. A message can also be built locally from a string and then encoded for sending.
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
 * Room message "app:newuserjoinmsgcontent": JSON keys content, with the sender's common data.
 */
@MessageTag(value = "app:newuserjoinmsgcontent", flag = 3)
public class NewUserJoinMsgContent extends BaseContent {

    /**
     * Starts as "" and only changes through a constructor.
     */
    private String content = "";

    /**
     * A null content is kept as given. Because org.json's put removes a key whose value is null,
     * encode then omits "content", and decoding that output yields "".
     */
    public NewUserJoinMsgContent(String content) {
        this.content = content;
    }

    public NewUserJoinMsgContent(byte[] data) {
        try {
            // Bytes that do not form a JSON object throw here, leaving content as "" and the
            // common data unread.
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            // A missing key keeps the current "". Non-string values are returned as their text, so
            // true becomes "true".
            content = json.optString("content", content);
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.getMessage();
        }
    }

    public NewUserJoinMsgContent(Parcel in) {
        // Reverses writeToParcel: it takes the single string and decodes it like network bytes. A
        // null string gives empty bytes and the defaults.
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("content", content);
            writeCommonDataToJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
        // The result is bytes even when a put failed, holding whatever was added before the
        // failure.
        return toBytes(json.toString());
    }

    public String getContent() {
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the same JSON that encode returns, which keeps parcels and wire bytes identical.
        ParcelUtils.writeToParcel(dest, new String(encode(), java.nio.charset.StandardCharsets.UTF_8));
    }

    @Override
    public double probabilityOfSend(int roomState) {
        // Returns 1 whatever the roomState.
        return 1;
    }

    @Override
    public double probabilityOfShow(int roomState) {
        return 1;
    }

    /**
     * Maps null to "" so getBytes is never called on null.
     */
    private static byte[] toBytes(String text) {
        try {
            return (text == null ? "" : text).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public static final Parcelable.Creator<NewUserJoinMsgContent> CREATOR = new Parcelable.Creator<NewUserJoinMsgContent>() {
        @Override
        public NewUserJoinMsgContent createFromParcel(Parcel source) {
            return new NewUserJoinMsgContent(source);
        }

        @Override
        public NewUserJoinMsgContent[] newArray(int size) {
            return new NewUserJoinMsgContent[size];
        }
    };
}
