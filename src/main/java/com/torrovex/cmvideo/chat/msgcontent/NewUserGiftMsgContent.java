/*
 * Carries a single name string between the room's JSON wire form and Android parcels. The byte
 * constructor parses UTF-8 JSON and encode builds it back. The Parcel constructor and
 * writeToParcel reuse those two by passing the encoded text as one string, so the parcel and wire
 * forms cannot drift apart. The name starts as "" and keeps that value when the key is missing or
 * the bytes do not parse.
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
 * Room message "app:newusergiftmsgcontent": JSON keys name, with the sender's common data.
 */
@MessageTag(value = "app:newusergiftmsgcontent", flag = 3)
public class NewUserGiftMsgContent extends BaseContent {

    /**
     * Set only by decoding, since there is no setter; it stays "" when the payload has no "name"
     * key.
     */
    private String name = "";

    public NewUserGiftMsgContent(byte[] data) {
        try {
            // The payload must be one JSON object. Text such as "[1,2]" throws here, which leaves
            // name and the common data unread.
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            // optString falls back to the current value, so a missing key keeps "". A numeric
            // value such as 7 comes back as the text "7".
            name = json.optString("name", name);
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.getMessage();
        }
    }

    public NewUserGiftMsgContent(Parcel in) {
        // Reads the one string that writeToParcel wrote and decodes it through the byte
        // constructor. A null string turns into empty bytes, which fail to parse and leave the
        // defaults.
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            writeCommonDataToJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
        // Even after a JSONException the partly filled object is serialized, so callers always get
        // bytes back.
        return toBytes(json.toString());
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcels the encoded JSON as text so that reading it back runs the same decoding as
        // network bytes.
        ParcelUtils.writeToParcel(dest, new String(encode(), java.nio.charset.StandardCharsets.UTF_8));
    }

    @Override
    public double probabilityOfSend(int roomState) {
        // Returns 1 for every roomState.
        return 1;
    }

    @Override
    public double probabilityOfShow(int roomState) {
        return 1;
    }

    /**
     * Null becomes "" before getBytes. The empty-array branch only covers the checked exception
     * that naming the charset by string requires.
     */
    private static byte[] toBytes(String text) {
        try {
            return (text == null ? "" : text).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public static final Parcelable.Creator<NewUserGiftMsgContent> CREATOR = new Parcelable.Creator<NewUserGiftMsgContent>() {
        @Override
        public NewUserGiftMsgContent createFromParcel(Parcel source) {
            return new NewUserGiftMsgContent(source);
        }

        @Override
        public NewUserGiftMsgContent[] newArray(int size) {
            return new NewUserGiftMsgContent[size];
        }
    };
}
