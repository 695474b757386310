/*
 * Keeps a world message as the JSON object it arrived in, and is registered under two tags: the
 * room tag and a CMMessageTag. All three constructors end in the byte-array one, which parses
 * UTF-8 and lets BaseContent read the common data; encode writes that data back into the held
 * object and serializes it, so keys the class never reads pass through.
 */
package com.torrovex.cmvideo.chat.msgcontent;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvatra.immsgmodel.BaseContent;
import com.calvatra.immsgmodel.CMMessageTag;
import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Room message "app:worldmessagecontent" that the app passes on: it keeps its JSON payload as it came, with the
 * sender's common data.
 */
@CMMessageTag("calvatra:worldmessagecontent")
@MessageTag(value = "app:worldmessagecontent", flag = 3)
public class WorldMessageContent extends BaseContent {

    /** The message as the room delivered it; the app passes it on as it came. */
    private JSONObject json = new JSONObject();

    public WorldMessageContent(byte[] data) {
        try {
            // A parse failure, including the empty bytes that a null string or null parcel text
            // gives, leaves an empty object through the catch.
            json = new JSONObject(new String(data, "UTF-8"));
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            json = new JSONObject();
        }
    }

    public WorldMessageContent(Parcel in) {
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    /** Built from the JSON that the layer envelope carries. */
    public WorldMessageContent(String content) {
        // The text is turned into UTF-8 bytes first so that string content and room bytes share
        // one decoding path.
        this(toBytes(content));
    }

    @Override
    public byte[] encode() {
        // Writes into the held object itself, so the field carries the common data after this
        // call.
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

    private static byte[] toBytes(String text) {
        try {
            return (text == null ? "" : text).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public static final Parcelable.Creator<WorldMessageContent> CREATOR = new Parcelable.Creator<WorldMessageContent>() {
        @Override
        public WorldMessageContent createFromParcel(Parcel source) {
            return new WorldMessageContent(source);
        }

        @Override
        public WorldMessageContent[] newArray(int size) {
            return new WorldMessageContent[size];
        }
    };
}
