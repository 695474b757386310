/*
 * Holds a game-end room message as the JSON it arrived in, with the game id read out as gid. The
 * byte constructor handles both raw bytes and parcels, since the Parcel constructor turns the
 * stored string back into UTF-8 bytes. encode merges the common data into the kept JSON before
 * serialising it, and writeToParcel stores that text for the round trip.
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
 * A trivia room message that ends the game; the room releases its player on it.
 */
@MessageTag(value = "app:triviagameendcontent", flag = 3)
public class TriviaGameEndContent extends BaseContent {

    /** The message as the room delivered it. */
    private JSONObject json = new JSONObject();
    private String gid = "";

    public TriviaGameEndContent(byte[] data) {
        try {
            // A body that fails to parse leaves an empty JSON object, so gid is "" rather than
            // null and callers can compare it directly.
            json = new JSONObject(new String(data, "UTF-8"));
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            json = new JSONObject();
        }
        gid = json.optString("gid");
    }

    public TriviaGameEndContent(Parcel in) {
        // A null string read from the parcel becomes empty bytes and ends in the same empty
        // defaults as unreadable input.
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    public String getGid() {
        return gid;
    }

    @Override
    public byte[] encode() {
        // The kept JSON is updated in place, so repeated encodes carry the same keys plus the
        // current common data.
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

    private static byte[] toBytes(String text) {
        try {
            return (text == null ? "" : text).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    /**
     * Android finds a Parcelable's factory through a public static field named CREATOR; each
     * parcel is rebuilt through the Parcel constructor.
     */
    public static final Parcelable.Creator<TriviaGameEndContent> CREATOR = new Parcelable.Creator<TriviaGameEndContent>() {
        @Override
        public TriviaGameEndContent createFromParcel(Parcel source) {
            return new TriviaGameEndContent(source);
        }

        @Override
        public TriviaGameEndContent[] newArray(int size) {
            return new TriviaGameEndContent[size];
        }
    };
}
