/*
 * Holds an invite room message as the JSON it arrived in, with current_life read out as an int.
 * Bytes and parcels share the byte constructor, because the Parcel constructor turns the stored
 * string back into UTF-8 bytes. encode merges the common data into the kept JSON, and
 * writeToParcel stores that text so the message can be rebuilt the same way.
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
 * A trivia room message on an invited user: the lives the viewer has now (current_life).
 */
@MessageTag(value = "app:triviauserinvitecontent", flag = 3)
public class TriviaUserInviteContent extends BaseContent {

    /** The message as the room delivered it. */
    private JSONObject json = new JSONObject();
    private int current_life;

    public TriviaUserInviteContent(byte[] data) {
        try {
            // A body that is not JSON is replaced by an empty object, so current_life reads 0
            // rather than the constructor failing.
            json = new JSONObject(new String(data, "UTF-8"));
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            json = new JSONObject();
        }
        // optInt gives 0 both for a missing key and for a non-numeric value, so a life count of 0
        // does not prove the key was present.
        current_life = json.optInt("current_life");
    }

    public TriviaUserInviteContent(Parcel in) {
        // A null parcel string becomes empty bytes, which fail to parse and leave the defaults.
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    public int getCurrent_life() {
        return current_life;
    }

    @Override
    public byte[] encode() {
        // Common data is written into the received JSON in place, so every key it came with is
        // kept in the encoded bytes.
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

    public static final Parcelable.Creator<TriviaUserInviteContent> CREATOR = new Parcelable.Creator<TriviaUserInviteContent>() {
        @Override
        public TriviaUserInviteContent createFromParcel(Parcel source) {
            return new TriviaUserInviteContent(source);
        }

        @Override
        public TriviaUserInviteContent[] newArray(int size) {
            return new TriviaUserInviteContent[size];
        }
    };
}
