/*
 * Carries one user id under the JSON key "uid", beside BaseContent's common sender data, encoded
 * as UTF-8 text. The string constructor builds outgoing content for encode, and received bytes are
 * decoded by the byte-array constructor. writeToParcel stores the same JSON as a string. CREATOR
 * rebuilds it through the Parcel constructor, which converts the string back to bytes and reuses
 * the byte-array decoder, so the Parcel path and the message path use one format.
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
 * Room message "app:interactendusermsgcontent": JSON keys uid, with the sender's common data.
 */
@MessageTag(value = "app:interactendusermsgcontent", flag = 3)
public class InteractEndUserMsgContent extends BaseContent {

    /**
     * Starts empty, so a payload without "uid", or one that fails to parse, decodes to an empty id
     * rather than null.
     */
    private String endUserId = "";

    public InteractEndUserMsgContent(String endUserId) {
        // The id is stored as given, null included. org.json's put with a null value removes the
        // key, so a null id is sent without "uid" and the receiver decodes it as empty.
        this.endUserId = endUserId;
    }

    public InteractEndUserMsgContent(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            // The fallback is the field's current value, the empty string from its initializer.
            endUserId = json.optString("uid", endUserId);
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.getMessage();
        }
    }

    public InteractEndUserMsgContent(Parcel in) {
        // Rebuilds through the byte-array decoder. A null parcelled string becomes an empty array,
        // which fails to parse and leaves the id empty.
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", endUserId);
            // Common data is written after "uid", in the order the decoder reads it back.
            writeCommonDataToJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
        return toBytes(json.toString());
    }

    public String getEndUserId() {
        return endUserId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcels the encoded JSON text, so the Parcel and byte-array paths stay identical.
        ParcelUtils.writeToParcel(dest, new String(encode(), java.nio.charset.StandardCharsets.UTF_8));
    }

    @Override
    public double probabilityOfSend(int roomState) {
        // Returns 1 for any room state; the argument is not consulted.
        return 1;
    }

    @Override
    public double probabilityOfShow(int roomState) {
        return 1;
    }

    private static byte[] toBytes(String text) {
        try {
            // Never returns null: null text becomes an empty string before encoding.
            return (text == null ? "" : text).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public static final Parcelable.Creator<InteractEndUserMsgContent> CREATOR = new Parcelable.Creator<InteractEndUserMsgContent>() {
        @Override
        public InteractEndUserMsgContent createFromParcel(Parcel source) {
            return new InteractEndUserMsgContent(source);
        }

        @Override
        public InteractEndUserMsgContent[] newArray(int size) {
            return new InteractEndUserMsgContent[size];
        }
    };
}
