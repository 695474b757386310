/*
 * Parses the room's UTF-8 JSON payload into uid, diamonds and total, and keeps the parsed object
 * so encode and toString return it with the common data written in. The Parcel constructor and
 * CREATOR pass the string stored by writeToParcel back through the byte constructor, so the fields
 * are read again from the JSON.
 */
package com.cmcm.game.pkgame.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvatra.immsgmodel.BaseContent;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A PK room message with a surprise's diamonds for one side's host (uid) and the host's new total.
 */
@MessageTag(value = "app:pkgamesurprisecontent", flag = 3)
public class PKGameSurpriseContent extends BaseContent {

    /** The message as the room delivered it. */
    private JSONObject json = new JSONObject();
    /**
     * Public fields set once by the constructor; assigning them later does not change what encode
     * produces.
     */
    public String uid = "";
    public int diamonds;
    public int total;


    public PKGameSurpriseContent(byte[] data) {
        try {
            json = new JSONObject(new String(data, "UTF-8"));
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            // A JSONException leaves an empty object, so uid is "" and both counts are 0.
            json = new JSONObject();
        }
        // Missing keys give "" and 0. optInt also converts a numeric string, so "diamonds":"25"
        // reads as 25.
        uid = json.optString("uid");
        diamonds = json.optInt("diamonds");
        total = json.optInt("total");
    }

    public PKGameSurpriseContent(Parcel in) {
        // A null string from the parcel becomes empty bytes and so an empty message.
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    @Override
    public byte[] encode() {
        // Only the held JSON is encoded, with the common data added into it.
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
        // Returns 1 whatever roomState is passed, as does probabilityOfShow.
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

    private static byte[] toBytes(String text) {
        try {
            // Null becomes empty bytes. Every Java platform supports UTF-8, so the catch is not
            // expected to run.
            return (text == null ? "" : text).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public static final Parcelable.Creator<PKGameSurpriseContent> CREATOR = new Parcelable.Creator<PKGameSurpriseContent>() {
        @Override
        public PKGameSurpriseContent createFromParcel(Parcel source) {
            return new PKGameSurpriseContent(source);
        }

        @Override
        public PKGameSurpriseContent[] newArray(int size) {
            return new PKGameSurpriseContent[size];
        }
    };
}
