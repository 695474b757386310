/*
 * Carries a host-leave event for a room: an int status, the uid (kept in sUid), a logo, the room
 * id and the vid. The five-argument constructor fills it for sending, and the byte constructor
 * reads it from UTF-8 JSON. encode() writes the same keys, and the parcel path reuses that JSON
 * text in both directions. Both probability methods always return 1.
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
 * Room message "app:anchorleavemsgcontent": JSON keys status, uid, logo, roomid, vid, with the sender's common data.
 */
@MessageTag(value = "app:anchorleavemsgcontent", flag = 3)
public class AnchorLeaveMsgContent extends BaseContent {

    private int status;
    private String sUid = "";
    private String logo = "";
    private String roomId = "";
    private String vid = "";

    public AnchorLeaveMsgContent(int status, String sUid, String logo, String roomId, String vid) {
        this.status = status;
        this.sUid = sUid;
        this.logo = logo;
        this.roomId = roomId;
        this.vid = vid;
    }

    public AnchorLeaveMsgContent(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            // A missing or non-numeric status stays 0.
            status = json.optInt("status", status);
            // The wire keys are "uid" and "roomid", not the field names; any change here must
            // match encode().
            sUid = json.optString("uid", sUid);
            logo = json.optString("logo", logo);
            roomId = json.optString("roomid", roomId);
            vid = json.optString("vid", vid);
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.getMessage();
        }
    }

    public AnchorLeaveMsgContent(Parcel in) {
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // Status is written as a number and read back with optInt, so a round trip leaves it
            // unchanged.
            json.put("status", status);
            json.put("uid", sUid);
            json.put("logo", logo);
            json.put("roomid", roomId);
            json.put("vid", vid);
            writeCommonDataToJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
        return toBytes(json.toString());
    }

    public int getStatus() {
        return status;
    }

    /**
     * Returns the value sent under the "uid" key.
     */
    public String getsUid() {
        return sUid;
    }

    public String getLogo() {
        return logo;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getVid() {
        return vid;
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

    /**
     * Null text becomes empty bytes, so the byte constructor's parse fails and every field stays
     * at its default.
     */
    private static byte[] toBytes(String text) {
        try {
            return (text == null ? "" : text).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public static final Parcelable.Creator<AnchorLeaveMsgContent> CREATOR = new Parcelable.Creator<AnchorLeaveMsgContent>() {
        @Override
        public AnchorLeaveMsgContent createFromParcel(Parcel source) {
            return new AnchorLeaveMsgContent(source);
        }

        @Override
        public AnchorLeaveMsgContent[] newArray(int size) {
            return new AnchorLeaveMsgContent[size];
        }
    };
}
