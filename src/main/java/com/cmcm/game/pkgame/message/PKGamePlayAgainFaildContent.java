/*
 * Holds the room's UTF-8 JSON payload and reads only the vid from it. The parsed object is kept
 * whole, so encode, writeToParcel and toString return it with the common data written back. The
 * Parcel constructor and CREATOR go through the byte constructor, so a parcel round trip parses
 * the stored JSON string again.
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
 * A PK room message telling the hosts of a PK game that playing again failed (registered with the room's own message types).
 */
@MessageTag(value = "app:pkgameplayagainfaildcontent", flag = 3)
public class PKGamePlayAgainFaildContent extends BaseContent {

    /** The message as the room delivered it. */
    private JSONObject json = new JSONObject();
    private String vid = "";


    public PKGamePlayAgainFaildContent(byte[] data) {
        try {
            // If decoding or reading the common data throws, json becomes an empty object and vid
            // falls back to "".
            json = new JSONObject(new String(data, "UTF-8"));
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            json = new JSONObject();
        }
        vid = json.optString("vid");
    }

    public PKGamePlayAgainFaildContent(Parcel in) {
        // A null string read from the parcel becomes empty bytes, so it ends up as an empty
        // message with vid "".
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    public String getVid() {
        return vid;
    }

    @Override
    public byte[] encode() {
        // writeCommonDataToJson changes the held object, so toString after encode shows the common
        // data too.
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
        // Returns 1 whatever roomState is passed; the same holds for probabilityOfShow.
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
            // Null becomes empty bytes. UTF-8 support is required on every Java platform, so the
            // catch is not expected to run.
            return (text == null ? "" : text).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public static final Parcelable.Creator<PKGamePlayAgainFaildContent> CREATOR = new Parcelable.Creator<PKGamePlayAgainFaildContent>() {
        @Override
        public PKGamePlayAgainFaildContent createFromParcel(Parcel source) {
            return new PKGamePlayAgainFaildContent(source);
        }

        @Override
        public PKGamePlayAgainFaildContent[] newArray(int size) {
            return new PKGamePlayAgainFaildContent[size];
        }
    };
}
