/*
 * Holds an answer-publish room message as the JSON it arrived in, with index, gid and user read
 * out as text. Bytes and parcels share the byte constructor, because the Parcel constructor turns
 * the stored string back into UTF-8 bytes. encode writes the common data into the kept JSON before
 * serialising it, and writeToParcel stores that text so a parcel round trip keeps every key.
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
 * A trivia room message that publishes the answer of a question: its index, the game (gid) and the user data.
 */
@MessageTag(value = "app:triviagamequestionpublishcontent", flag = 3)
public class TriviaGameQuestionPublishContent extends BaseContent {

    /** The message as the room delivered it. */
    private JSONObject json = new JSONObject();
    private String index = "";
    private String gid = "";
    private String user = "";

    public TriviaGameQuestionPublishContent(byte[] data) {
        try {
            // Input that is not JSON gives an empty object, so all three fields read "" instead of
            // the constructor failing.
            json = new JSONObject(new String(data, "UTF-8"));
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            json = new JSONObject();
        }
        // index is read as text, unlike the int index of the next-question message, so a number 3
        // in the JSON comes back as "3" and a missing key comes back as "".
        index = json.optString("index");
        gid = json.optString("gid");
        // optString returns a non-text value as its JSON text, so an object under user arrives as
        // a string the caller must parse.
        user = json.optString("user");
    }

    public TriviaGameQuestionPublishContent(Parcel in) {
        // A null parcel string becomes empty bytes and therefore gives the empty defaults.
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    public String getIndex() {
        return index;
    }

    public String getGid() {
        return gid;
    }

    public String getUser() {
        return user;
    }

    @Override
    public byte[] encode() {
        // The common data goes into the kept JSON itself, so keys this class does not read survive
        // encoding.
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

    public static final Parcelable.Creator<TriviaGameQuestionPublishContent> CREATOR = new Parcelable.Creator<TriviaGameQuestionPublishContent>() {
        @Override
        public TriviaGameQuestionPublishContent createFromParcel(Parcel source) {
            return new TriviaGameQuestionPublishContent(source);
        }

        @Override
        public TriviaGameQuestionPublishContent[] newArray(int size) {
            return new TriviaGameQuestionPublishContent[size];
        }
    };
}
