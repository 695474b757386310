/*
 * Carries one user id under the JSON key "uid", beside BaseContent's common sender data, encoded
 * as UTF-8 text. The string constructor builds outgoing content, which encode serializes, and
 * received bytes are decoded by the byte-array constructor. writeToParcel writes the same JSON as
 * a string. CREATOR reads it back through the Parcel constructor, which converts it to bytes for
 * the shared decoder.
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
 * Room message "app:leavechatroommsgcontent": JSON keys uid, with the sender's common data.
 */
@MessageTag(value = "app:leavechatroommsgcontent", flag = 3)
public class LeaveChatroomMsgContent extends BaseContent {

    /**
     * Starts empty, so a payload without "uid", or one that fails to parse, yields an empty id
     * rather than null.
     */
    private String uid = "";

    public LeaveChatroomMsgContent(String uid) {
        // A null id is stored as given. org.json's put with a null value removes the key, so such
        // content is sent without "uid" and decodes as empty.
        this.uid = uid;
    }

    public LeaveChatroomMsgContent(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            // The fallback is the current field value, the empty initial string.
            uid = json.optString("uid", uid);
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.getMessage();
        }
    }

    public LeaveChatroomMsgContent(Parcel in) {
        // Reuses the byte decoder. A null parcelled string gives an empty array, which fails to
        // parse and leaves the id empty.
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            // Common data is written after "uid", the order the decoder reads.
            writeCommonDataToJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
        return toBytes(json.toString());
    }

    public String getUid() {
        return uid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcels the encoded JSON text, so both paths share one format.
        ParcelUtils.writeToParcel(dest, new String(encode(), java.nio.charset.StandardCharsets.UTF_8));
    }

    @Override
    public double probabilityOfSend(int roomState) {
        // Returns 1 for any room state.
        return 1;
    }

    @Override
    public double probabilityOfShow(int roomState) {
        return 1;
    }

    private static byte[] toBytes(String text) {
        try {
            // Always returns an array; null text is encoded as an empty string.
            return (text == null ? "" : text).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public static final Parcelable.Creator<LeaveChatroomMsgContent> CREATOR = new Parcelable.Creator<LeaveChatroomMsgContent>() {
        @Override
        public LeaveChatroomMsgContent createFromParcel(Parcel source) {
            return new LeaveChatroomMsgContent(source);
        }

        @Override
        public LeaveChatroomMsgContent[] newArray(int size) {
            return new LeaveChatroomMsgContent[size];
        }
    };
}
