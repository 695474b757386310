/*
 * Maps a room message of six values between flat JSON keys and fields: message type, text, user
 * id, name, vid and interval. The inherited common data is read after the six keys and written
 * after them. The byte constructor and encode mirror each other, one key per field, so values set
 * through the six-argument constructor survive an encode followed by a decode. Parceling stores
 * the encoded text and rebuilds the message through the byte constructor.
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
 * Room message "app:globalforbidmsgcontent": JSON keys msgType, content, uid, name, vid, interval, with the sender's common data.
 */
@MessageTag(value = "app:globalforbidmsgcontent", flag = 3)
public class GlobalForbidMsgContent extends BaseContent {

    public int sMsgType;
    public String sForbidContent = "";
    public String uId = "";
    private String sName = "";
    private String vid = "";
    public int sInterval;

    /**
     * Arguments are stored as given. A null string is dropped from the JSON by put in encode, so
     * after a round trip that field reads back as the empty default.
     */
    public GlobalForbidMsgContent(int sMsgType, String sForbidContent, String uId, String sName, String vid, int sInterval) {
        this.sMsgType = sMsgType;
        this.sForbidContent = sForbidContent;
        this.uId = uId;
        this.sName = sName;
        this.vid = vid;
        this.sInterval = sInterval;
    }

    public GlobalForbidMsgContent(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            // Each key falls back to the field's current value, which here is its initializer. For
            // example, {"msgType":2} yields sMsgType 2, sInterval 0 and empty strings for the
            // rest.
            sMsgType = json.optInt("msgType", sMsgType);
            sForbidContent = json.optString("content", sForbidContent);
            uId = json.optString("uid", uId);
            sName = json.optString("name", sName);
            vid = json.optString("vid", vid);
            sInterval = json.optInt("interval", sInterval);
            // Common data is read only after the six keys succeed. If the parse above fails,
            // neither step happens and every field keeps its default.
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.getMessage();
        }
    }

    public GlobalForbidMsgContent(Parcel in) {
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // These key names must match those read in the byte constructor, or a round trip loses
            // the value.
            json.put("msgType", sMsgType);
            json.put("content", sForbidContent);
            json.put("uid", uId);
            json.put("name", sName);
            json.put("vid", vid);
            json.put("interval", sInterval);
            writeCommonDataToJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
        return toBytes(json.toString());
    }

    public int getSMsgType() {
        return sMsgType;
    }

    public String getSForbidContent() {
        return sForbidContent;
    }

    public String getUId() {
        return uId;
    }

    public String getSName() {
        return sName;
    }

    public String getVid() {
        return vid;
    }

    public int getSInterval() {
        return sInterval;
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
        // The room state is not consulted; every state gets 1, as in probabilityOfShow.
        return 1;
    }

    @Override
    public double probabilityOfShow(int roomState) {
        return 1;
    }

    /**
     * Maps null to zero bytes. UTF-8 support is required of every Java platform, so the catch
     * serves only to satisfy the checked exception.
     */
    private static byte[] toBytes(String text) {
        try {
            return (text == null ? "" : text).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public static final Parcelable.Creator<GlobalForbidMsgContent> CREATOR = new Parcelable.Creator<GlobalForbidMsgContent>() {
        @Override
        public GlobalForbidMsgContent createFromParcel(Parcel source) {
            return new GlobalForbidMsgContent(source);
        }

        @Override
        public GlobalForbidMsgContent[] newArray(int size) {
            return new GlobalForbidMsgContent[size];
        }
    };
}
