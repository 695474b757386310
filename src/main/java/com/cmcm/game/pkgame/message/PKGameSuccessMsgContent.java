/*
 * Parses the room's UTF-8 JSON payload and hands the whole object to PKGamePositionData.parseJson,
 * keeping both the object and the result. encode and toString return the held object with the
 * common data written in. writeToParcel stores that JSON as a string, and the Parcel constructor
 * sends it back through the byte constructor, so the position data is parsed again after
 * unparcelling.
 */
package com.cmcm.game.pkgame.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvatra.immsgmodel.BaseContent;
import com.cmcm.game.pkgame.data.PKGamePositionData;
import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A PK room message that the PK has started: the hosts' positions when it carries them (else the room fetches them).
 */
@MessageTag(value = "app:pkgamesuccessmsgcontent", flag = 3)
public class PKGameSuccessMsgContent extends BaseContent {

    /** The message as the room delivered it. */
    private JSONObject json = new JSONObject();
    /**
     * Set once in the byte constructor to whatever parseJson returns.
     */
    private PKGamePositionData pkGamePositionData;


    public PKGameSuccessMsgContent(byte[] data) {
        try {
            json = new JSONObject(new String(data, "UTF-8"));
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            // On a JSONException, json becomes an empty object, and that empty object is what
            // parseJson receives below.
            json = new JSONObject();
        }
        // Runs after the try, so it runs even when the bytes failed to parse.
        pkGamePositionData = PKGamePositionData.parseJson(json);
    }

    public PKGameSuccessMsgContent(Parcel in) {
        // A null string from the parcel becomes empty bytes, which fail to parse, so parseJson
        // gets an empty object.
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    public PKGamePositionData getPkGamePositionData() {
        return pkGamePositionData;
    }

    @Override
    public byte[] encode() {
        // Writes the common data into the held object, which toString then also shows.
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
        // Returns 1 for any roomState; probabilityOfShow does the same.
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
            // Null text gives empty bytes. UTF-8 is required on every Java platform, so the
            // empty-array branch is not expected.
            return (text == null ? "" : text).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public static final Parcelable.Creator<PKGameSuccessMsgContent> CREATOR = new Parcelable.Creator<PKGameSuccessMsgContent>() {
        @Override
        public PKGameSuccessMsgContent createFromParcel(Parcel source) {
            return new PKGameSuccessMsgContent(source);
        }

        @Override
        public PKGameSuccessMsgContent[] newArray(int size) {
            return new PKGameSuccessMsgContent[size];
        }
    };
}
