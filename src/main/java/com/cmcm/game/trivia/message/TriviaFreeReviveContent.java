/*
 * Holds a free-revive room message as the JSON it arrived in, with type and key read out of it.
 * Raw bytes and parcels both go through the byte constructor. encode writes the common data back
 * into that same JSON and serialises it, and writeToParcel stores that text, so a message keeps
 * every key it had across a parcel trip.
 */
package com.cmcm.game.trivia.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvatra.immsgmodel.BaseContent;
import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A trivia room message granting a free revive: its type (1 revives) and the key that tells one grant from another.
 */
@MessageTag(value = "app:triviafreerevivecontent", flag = 3)
public class TriviaFreeReviveContent extends BaseContent {

    /** The message as the room delivered it. */
    private JSONObject json = new JSONObject();
    private int type;
    private String key = "";

    public TriviaFreeReviveContent(byte[] data) {
        try {
            // If the bytes are not JSON, json is reset to an empty object, so type reads 0 and key
            // reads "" and the constructor does not fail.
            json = new JSONObject(new String(data, "UTF-8"));
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            json = new JSONObject();
        }
        type = json.optInt("type");
        key = json.optString("key");
    }

    public TriviaFreeReviveContent(Parcel in) {
        // A null or empty string from the parcel becomes an empty byte array, which is not JSON,
        // so the message falls back to the defaults.
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    public int getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    @Override
    public byte[] encode() {
        // This writes into the kept JSON itself, so the keys it received stay in the encoded text
        // next to the common data.
        writeCommonDataToJson(json);
        return toBytes(json.toString());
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

    @Override
    public String toString() {
        return json.toString();
    }

    /**
     * UTF-8 is a charset every Java platform must support, so the empty-array branch is a
     * formality.
     */
    private static byte[] toBytes(String text) {
        try {
            return (text == null ? "" : text).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public static final Parcelable.Creator<TriviaFreeReviveContent> CREATOR = new Parcelable.Creator<TriviaFreeReviveContent>() {
        @Override
        public TriviaFreeReviveContent createFromParcel(Parcel source) {
            return new TriviaFreeReviveContent(source);
        }

        @Override
        public TriviaFreeReviveContent[] newArray(int size) {
            return new TriviaFreeReviveContent[size];
        }
    };
}
