/*
 * Turns a match message's UTF-8 JSON bytes into its type and a bean, and keeps the parsed JSON so
 * that encode, writeToParcel and toString give it back. The parcel constructor and CREATOR both go
 * through the byte constructor, so a message read back from a parcel is parsed again from its JSON
 * text. encode writes the common data into the stored JSON before it is serialized.
 */
package com.cmcm.game.match.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvatra.immsgmodel.BaseContent;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A matched game's message to a player: its type (10005 the play ended, 10006 confirm the match, 10007 the replay is ready, otherwise a match found) and the bean its data makes.
 */
@MessageTag(value = "app:gamematchmessage", flag = 3)
public class GameMatchMessage extends BaseContent {

    /** The message as the room delivered it. */
    private JSONObject json = new JSONObject();
    private int type;
    private Object messageBean;


    public GameMatchMessage(byte[] data) {
        try {
            json = new JSONObject(new String(data, "UTF-8"));
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            // On unreadable bytes or bad JSON, readCommonDataFromJson is skipped and json becomes
            // empty, so type reads as 0, body is null and messageBean stays null.
            json = new JSONObject();
        }
        type = json.optInt("type");
        JSONObject body = json.optJSONObject("data");
        // Types 10006 and 10007 go to MatchBean.parse even when "data" is missing or not an
        // object. Any other type, 0 included, gets a MatchSuccessBean only when "data" is an
        // object.
        if (type == 10006 || type == 10007) {
            messageBean = GameMatchConstants.MatchBean.parse(body);
        } else if (body != null) {
            messageBean = GameMatchConstants.MatchSuccessBean.parse(body);
        }
    }

    public GameMatchMessage(Parcel in) {
        // Reads the string that writeToParcel wrote. A null string becomes empty bytes and so an
        // empty message of type 0.
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    public int getType() {
        return type;
    }

    /** A MatchBean for types 10006 and 10007, a MatchSuccessBean for a match found, else null. */
    public Object getMessageBean() {
        return messageBean;
    }

    @Override
    public byte[] encode() {
        // This changes the stored json itself, so a later toString also shows the common data.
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
     * A null text becomes an empty array. Every Java platform supports UTF-8, so the catch only
     * returns an empty array if getBytes throws.
     */
    private static byte[] toBytes(String text) {
        try {
            return (text == null ? "" : text).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public static final Parcelable.Creator<GameMatchMessage> CREATOR = new Parcelable.Creator<GameMatchMessage>() {
        @Override
        public GameMatchMessage createFromParcel(Parcel source) {
            return new GameMatchMessage(source);
        }

        @Override
        public GameMatchMessage[] newArray(int size) {
            return new GameMatchMessage[size];
        }
    };
}
