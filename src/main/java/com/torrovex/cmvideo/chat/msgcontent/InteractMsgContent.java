/*
 * Carries one step of a host–guest interaction in a room as UTF-8 JSON. It holds the room id and
 * type, the host's id, nickname and head URL, the guest's id, and three flags for agree, refuse
 * and cancel, alongside BaseContent's common sender data. A guest's answer is built with the
 * seven-argument constructor and serialized by encode. Received bytes are decoded field by field
 * in the byte-array constructor. The Parcel path writes and reads that same JSON text, so both
 * routes share one format. The getters expose the fields to callers.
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
 * Room message "app:interactmsgcontent": JSON keys guestUid, hostUid, hostName, hostFace, roomid, roomType, agree, refuse, cancel, with the sender's common data.
 */
@MessageTag(value = "app:interactmsgcontent", flag = 3)
public class InteractMsgContent extends BaseContent {

    /**
     * The string fields start empty, and each optString fallback reuses that initial value, so a
     * missing key decodes to "" rather than null.
     */
    private String guestUserId = "";
    private String hostUserId = "";
    private String hostNickName = "";
    private String hostHeadURL = "";
    private String roomId = "";
    private int roomType;
    /**
     * The flags are independent booleans. Decoded values are taken exactly as sent, so none, one,
     * or several may be true.
     */
    private boolean guestAgreed;
    private boolean guestRefused;
    private boolean hostCancelled;

    /** A guest's answer to the host's call: agreed 1, refused 0. */
    public InteractMsgContent(String roomId, int roomType, String hostUserId, String hostNickName, String hostHeadURL,
                              String guestUserId, int agreed) {
        this.roomId = roomId;
        this.roomType = roomType;
        this.hostUserId = hostUserId;
        this.hostNickName = hostNickName;
        this.hostHeadURL = hostHeadURL;
        this.guestUserId = guestUserId;
        // Only 1 and 0 are mapped. 1 gives agree true and refuse false; 0 gives agree false and
        // refuse true; any other value, such as 2, leaves both false. This constructor never sets
        // hostCancelled, so a cancel can arrive only through decoded data.
        this.guestAgreed = agreed == 1;
        this.guestRefused = agreed == 0;
    }

    public InteractMsgContent(byte[] data) {
        try {
            // If this parse throws, none of the reads below run and every field keeps its initial
            // value: empty strings, 0 and false.
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            guestUserId = json.optString("guestUid", guestUserId);
            hostUserId = json.optString("hostUid", hostUserId);
            hostNickName = json.optString("hostName", hostNickName);
            hostHeadURL = json.optString("hostFace", hostHeadURL);
            roomId = json.optString("roomid", roomId);
            roomType = json.optInt("roomType", roomType);
            guestAgreed = json.optBoolean("agree", guestAgreed);
            guestRefused = json.optBoolean("refuse", guestRefused);
            // An absent key keeps the default because each fallback is the field's current value.
            hostCancelled = json.optBoolean("cancel", hostCancelled);
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.getMessage();
        }
    }

    public InteractMsgContent(Parcel in) {
        // Converts the parcelled string to bytes and reuses the decoder. A null string becomes an
        // empty array, which fails to parse and leaves all defaults.
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("guestUid", guestUserId);
            json.put("hostUid", hostUserId);
            json.put("hostName", hostNickName);
            json.put("hostFace", hostHeadURL);
            json.put("roomid", roomId);
            json.put("roomType", roomType);
            json.put("agree", guestAgreed);
            json.put("refuse", guestRefused);
            // All three flags are written on every encode, even when false, so the receiver reads
            // explicit values rather than relying on its defaults.
            json.put("cancel", hostCancelled);
            // Common data follows the typed keys, the same order the decoder reads.
            writeCommonDataToJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
        return toBytes(json.toString());
    }

    public String getGuestUserId() {
        return guestUserId;
    }

    public String getHostUserId() {
        return hostUserId;
    }

    public String getHostNickName() {
        return hostNickName;
    }

    public String getHostHeadURL() {
        return hostHeadURL;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getRoomType() {
        return roomType;
    }

    public boolean isGuestAgreed() {
        return guestAgreed;
    }

    public boolean isGuestRefused() {
        return guestRefused;
    }

    public boolean isHostCancelled() {
        return hostCancelled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcels the exact encoded JSON, so a parcelled copy decodes like a received message.
        ParcelUtils.writeToParcel(dest, new String(encode(), java.nio.charset.StandardCharsets.UTF_8));
    }

    @Override
    public double probabilityOfSend(int roomState) {
        // Returns 1 regardless of room state.
        return 1;
    }

    @Override
    public double probabilityOfShow(int roomState) {
        return 1;
    }

    private static byte[] toBytes(String text) {
        try {
            // Always returns a non-null array; null text is treated as an empty string.
            return (text == null ? "" : text).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public static final Parcelable.Creator<InteractMsgContent> CREATOR = new Parcelable.Creator<InteractMsgContent>() {
        @Override
        public InteractMsgContent createFromParcel(Parcel source) {
            return new InteractMsgContent(source);
        }

        @Override
        public InteractMsgContent[] newArray(int size) {
            return new InteractMsgContent[size];
        }
    };
}
