/*
 * Carries a stop notice of uid, name, vid and stopType as UTF-8 JSON plus the base class's common
 * data. It is built either by the four-argument constructor for sending, or from received bytes or
 * a Parcel, and those last two both go through the byte constructor. encode rebuilds the JSON from
 * the fields on every call. writeToParcel stores that text, so a parcelled copy decodes the same
 * way as one from the room.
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
 * Room message "app:livevideostopmsgcontent": JSON keys uid, name, vid, stopType, with the sender's common data.
 */
@MessageTag(value = "app:livevideostopmsgcontent", flag = 3)
public class LiveVideoStopMsgContent extends BaseContent {

    private String uid = "";
    private String name = "";
    private String vid = "";
    private int stopType;

    /** The host's own stop notice, sent to the room when the live ends. */
    public LiveVideoStopMsgContent(String uid, String name, String vid, int stopType) {
        // Values are stored as given, null included; with the platform's org.json, putting a null
        // value drops that key, so a receiver decoding it gets the "" default.
        this.uid = uid;
        this.name = name;
        this.vid = vid;
        this.stopType = stopType;
    }

    public LiveVideoStopMsgContent(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            // Each key falls back to the field's initial value, so a message lacking "name" yields
            // an empty name rather than an error.
            uid = json.optString("uid", uid);
            name = json.optString("name", name);
            vid = json.optString("vid", vid);
            // A missing or non-numeric stopType leaves 0; a numeric string such as "2" becomes 2.
            stopType = json.optInt("stopType", stopType);
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.getMessage();
        }
    }

    public LiveVideoStopMsgContent(Parcel in) {
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("name", name);
            json.put("vid", vid);
            json.put("stopType", stopType);
            writeCommonDataToJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
        // The text is UTF-8 encoded here and decoded with UTF-8 again in writeToParcel, so no
        // characters change on the parcel round trip.
        return toBytes(json.toString());
    }

    public int getStopType() {
        return stopType;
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

    private static byte[] toBytes(String text) {
        try {
            return (text == null ? "" : text).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public static final Parcelable.Creator<LiveVideoStopMsgContent> CREATOR = new Parcelable.Creator<LiveVideoStopMsgContent>() {
        @Override
        public LiveVideoStopMsgContent createFromParcel(Parcel source) {
            return new LiveVideoStopMsgContent(source);
        }

        @Override
        public LiveVideoStopMsgContent[] newArray(int size) {
            return new LiveVideoStopMsgContent[size];
        }
    };
}
