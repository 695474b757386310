/*
 * Carries a host's request to be followed through the room's messaging layer as UTF-8 JSON. Sent
 * copies are built from the three values and received ones from bytes. Parcel copies go through
 * the same JSON text: writeToParcel stores encode() as a string, and the Parcel constructor turns
 * it back into bytes for the byte constructor. encode() does not write the clickable flag, so it
 * is true again on every decoded copy. Both probability methods return 1 whatever the room state.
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
 * Room message "app:actressaskfollowermsgcontent": JSON keys hostid, name, logo, with the sender's common data.
 */
@MessageTag(value = "app:actressaskfollowermsgcontent", flag = 3)
public class ActressAskFollowerMsgContent extends BaseContent {

    private String hostId = "";
    private String name = "";
    private String logo = "";

    /** A host's ask to follow: the host's id, name and face (sent as "logo"). */
    public ActressAskFollowerMsgContent(String hostId, String name, String face) {
        this.hostId = hostId;
        this.name = name;
        this.logo = face;
    }

    public ActressAskFollowerMsgContent(byte[] data) {
        try {
            // A field whose key is absent keeps its current value, the empty string here. On bad
            // JSON the catch leaves every field empty and the common data unread.
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            hostId = json.optString("hostid", hostId);
            name = json.optString("name", name);
            logo = json.optString("logo", logo);
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.getMessage();
        }
    }

    public ActressAskFollowerMsgContent(Parcel in) {
        // A parcel round trip loses nothing that encode() wrote, since the byte constructor reads
        // back the same three keys.
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("hostid", hostId);
            json.put("name", name);
            json.put("logo", logo);
            writeCommonDataToJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
        return toBytes(json.toString());
    }

    public String getHostId() {
        return hostId;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    /** Local only: the follow button answers one tap until the follow call returns. */
    public boolean clickable = true;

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
     * Turns null into the empty string so the byte constructor always gets an array; that empty
     * text then fails to parse and lands in its catch.
     */
    private static byte[] toBytes(String text) {
        try {
            return (text == null ? "" : text).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public static final Parcelable.Creator<ActressAskFollowerMsgContent> CREATOR = new Parcelable.Creator<ActressAskFollowerMsgContent>() {
        @Override
        public ActressAskFollowerMsgContent createFromParcel(Parcel source) {
            return new ActressAskFollowerMsgContent(source);
        }

        @Override
        public ActressAskFollowerMsgContent[] newArray(int size) {
            return new ActressAskFollowerMsgContent[size];
        }
    };
}
