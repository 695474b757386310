/*
 * Turns a room message between UTF-8 JSON bytes and a single JSONObject. Every constructor path
 * ends in the byte constructor, which parses the text and then reads the sender's common fields
 * from it. encode writes those fields back into the same object before serializing it, so json is
 * also the state that gets sent. Parceling goes through encode, so a parcelled copy is rebuilt
 * from the same JSON text.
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
 * Room message "app:bulletinshopmsgcontent": the live's shop entry (action, "del" to take it away;
 * desc and icon of the entry); it keeps its JSON payload as it came, with the sender's common data.
 */
@MessageTag(value = "app:bulletinshopmsgcontent", flag = 3)
public class BulletinShopMsgContent extends BaseContent {

    /** The message as the room delivered it; the app passes it on as it came. */
    private JSONObject json = new JSONObject();

    public BulletinShopMsgContent(byte[] data) {
        try {
            // Empty bytes, such as toBytes makes from a null parcel string, do not parse as JSON
            // and end in the catch below.
            json = new JSONObject(new String(data, "UTF-8"));
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            // After bad input no common data is read, and every getter returns an empty string.
            json = new JSONObject();
        }
    }

    public BulletinShopMsgContent(Parcel in) {
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    @Override
    public byte[] encode() {
        // This writes into the stored object itself, so json keeps these fields after encode
        // returns.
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

    public String getAction() {
        // optString gives an empty string when the key is absent, as after a failed parse.
        return json.optString("action");
    }

    public String getShopEntryDesc() {
        return json.optString("desc");
    }

    public String getShopIcon() {
        return json.optString("icon");
    }

    private static byte[] toBytes(String text) {
        try {
            // A null string becomes zero bytes instead of throwing.
            return (text == null ? "" : text).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public static final Parcelable.Creator<BulletinShopMsgContent> CREATOR = new Parcelable.Creator<BulletinShopMsgContent>() {
        @Override
        public BulletinShopMsgContent createFromParcel(Parcel source) {
            return new BulletinShopMsgContent(source);
        }

        @Override
        public BulletinShopMsgContent[] newArray(int size) {
            return new BulletinShopMsgContent[size];
        }
    };
}
