/*
 * Holds share text, tip text and an integer shareFrome, moving them between public fields and flat
 * JSON keys of the same names. The inherited common data is read after the three keys and written
 * after them. To build a message for sending, use the empty constructor and assign the fields
 * directly; encode then serialises whatever the fields hold. Parceling stores the encoded text and
 * rebuilds through the byte constructor.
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
 * Room message "app:guesssharemsgcontent": JSON keys shareTxt, tipTxt and shareFrome (where the share came from), with the sender's common data.
 */
@MessageTag(value = "app:guesssharemsgcontent", flag = 3)
public class GuessShareMsgContent extends BaseContent {

    /**
     * These fields are public and mutable, so callers may change them between encode calls; each
     * encode reads them afresh.
     */
    public String shareTxt = "";
    public String tipTxt = "";
    public int shareFrome;

    public GuessShareMsgContent() {
    }

    public GuessShareMsgContent(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            // Absent keys keep the defaults. For example, {"tipTxt":"t"} leaves shareTxt empty and
            // shareFrome 0.
            shareTxt = json.optString("shareTxt", shareTxt);
            tipTxt = json.optString("tipTxt", tipTxt);
            shareFrome = json.optInt("shareFrome", shareFrome);
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.getMessage();
        }
    }

    public GuessShareMsgContent(Parcel in) {
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // If a caller has set a text field to null, put drops that key, and a later decode
            // reads it back as empty.
            json.put("shareTxt", shareTxt);
            json.put("tipTxt", tipTxt);
            json.put("shareFrome", shareFrome);
            writeCommonDataToJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
        return toBytes(json.toString());
    }

    public String getShareTxt() {
        return shareTxt;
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
        // Both probability methods return 1 for any room state.
        return 1;
    }

    @Override
    public double probabilityOfShow(int roomState) {
        return 1;
    }

    /**
     * Maps null to zero bytes. A parcel holding nothing therefore decodes to a message with empty
     * texts and shareFrome 0.
     */
    private static byte[] toBytes(String text) {
        try {
            return (text == null ? "" : text).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public static final Parcelable.Creator<GuessShareMsgContent> CREATOR = new Parcelable.Creator<GuessShareMsgContent>() {
        @Override
        public GuessShareMsgContent createFromParcel(Parcel source) {
            return new GuessShareMsgContent(source);
        }

        @Override
        public GuessShareMsgContent[] newArray(int size) {
            return new GuessShareMsgContent[size];
        }
    };
}
