/*
 * Models a room invitation exchanged between a host and a guest, and the guest's answer to it. It
 * is turned into UTF-8 JSON bytes by encode() and read back by the byte[] constructor. It is
 * written to a Parcel by writeToParcel() and read back by the Parcel constructor. Both formats
 * place the base class's common data after guestAgreed and before roomType, so the two sides of
 * each format must keep the same order. The guestAgreed code is read through four boolean
 * predicates rather than a getter.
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
 * The tag value is the type name under which the IM library registers and routes this content.
 */
@MessageTag(value = "app:interact2msgcontent", flag = 3)
public class Interact2MsgContent extends BaseContent {
    /**
     * Rebuilds instances from a Parcel by delegating to the Parcel constructor, which must read in
     * writeToParcel's order.
     */
    public static final Parcelable.Creator<Interact2MsgContent> CREATOR = new Parcelable.Creator<Interact2MsgContent>() {
        @Override
        public final Interact2MsgContent createFromParcel(Parcel in) {
            return new Interact2MsgContent(in);
        }

        @Override
        public final Interact2MsgContent[] newArray(int size) {
            return new Interact2MsgContent[size];
        }
    };
    /**
     * These are the two values isPreviewing takes by default or in the constants; the field itself
     * holds a String, not a boolean.
     */
    public static final String PREVIEW_CLOSE = "0";
    public static final String PREVIEW_OPEN = "1";
    /**
     * Codes: -1 means a host invitation, 0 refused, 1 agreed and 2 host cancelled, as the is*
     * predicates test them; any other value makes all four predicates false.
     */
    private int guestAgreed;
    private String guestUserId;
    private String hostHeadURL;
    private String hostNickName;
    private String hostUserId;
    private int identity;
    private String isPreviewing;
    private String roomId;
    private int roomType;
    /**
     * Stored in JSON under the key "solution", not "solutionId", both when encoding and decoding.
     */
    private int solutionId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public double probabilityOfSend(int networkType) {
        return 1.0d;
    }

    @Override
    public double probabilityOfShow(int networkType) {
        return 1.0d;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, with the common base data
     * between guestAgreed and roomType; reordering either side shifts every later value.
     */
    public Interact2MsgContent(Parcel in) {
        // These defaults are overwritten by the reads below; they only mirror the other
        // constructors' starting state.
        this.guestAgreed = -1;
        this.roomType = 0;
        this.isPreviewing = PREVIEW_CLOSE;
        this.roomId = ParcelUtils.readFromParcel(in);
        this.hostUserId = ParcelUtils.readFromParcel(in);
        this.hostNickName = ParcelUtils.readFromParcel(in);
        this.hostHeadURL = ParcelUtils.readFromParcel(in);
        this.guestUserId = ParcelUtils.readFromParcel(in);
        this.guestAgreed = ParcelUtils.readIntFromParcel(in);
        readCommonDataFromParcel(in);
        this.roomType = ParcelUtils.readIntFromParcel(in);
        this.solutionId = ParcelUtils.readIntFromParcel(in);
        this.isPreviewing = ParcelUtils.readFromParcel(in);
        this.identity = ParcelUtils.readIntFromParcel(in);
    }

    /**
     * Builds a fresh message; identity is left at 0 and isPreviewing at PREVIEW_CLOSE until their
     * setters are called.
     */
    public Interact2MsgContent(String _roomId, int _roomType, int _solutionId, String _hostUserId, String _hostNickname, String _hostHeadUrl, String _guestUserId, int _guestAgreed) {
        this.guestAgreed = -1;
        this.roomType = 0;
        this.isPreviewing = PREVIEW_CLOSE;
        this.roomId = _roomId;
        this.hostUserId = _hostUserId;
        this.hostNickName = _hostNickname;
        this.hostHeadURL = _hostHeadUrl;
        this.guestUserId = _guestUserId;
        this.guestAgreed = _guestAgreed;
        this.roomType = _roomType;
        this.solutionId = _solutionId;
    }

    /**
     * Parses UTF-8 JSON; a missing key falls back to "" for strings, -1 for guestAgreed, 0 for
     * roomType, solution and identity, and PREVIEW_CLOSE for isPreviewing. For example,
     * {"roomId":"r1","guestAgreed":1} gives roomId "r1", isGuestAgreed() true and roomType 0. If
     * parsing throws, the exception is swallowed and the defaults set above remain.
     */
    public Interact2MsgContent(byte[] data) {
        this.guestAgreed = -1;
        this.roomType = 0;
        this.isPreviewing = PREVIEW_CLOSE;
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            this.roomId = jsonObject.optString("roomId", "");
            this.hostUserId = jsonObject.optString("hostUserId", "");
            this.hostNickName = jsonObject.optString("hostNickName", "");
            this.hostHeadURL = jsonObject.optString("hostHeadURL", "");
            this.guestUserId = jsonObject.optString("guestUserId", "");
            this.guestAgreed = jsonObject.optInt("guestAgreed", -1);
            readCommonDataFromJson(jsonObject);
            this.roomType = jsonObject.optInt("roomType", 0);
            // The key must stay "solution" to match encode().
            this.solutionId = jsonObject.optInt("solution", 0);
            this.isPreviewing = jsonObject.optString("isPreviewing", PREVIEW_CLOSE);
            this.identity = jsonObject.optInt("identity");
        } catch (JSONException e2) {
            e2.getMessage();
        }
    }

    /**
     * Writes the same keys the byte[] constructor reads; org.json drops a key whose value is null,
     * so a null string field decodes on the other side as "".
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomId", this.roomId);
            jsonObject.put("hostUserId", this.hostUserId);
            jsonObject.put("hostNickName", this.hostNickName);
            jsonObject.put("hostHeadURL", this.hostHeadURL);
            jsonObject.put("guestUserId", this.guestUserId);
            jsonObject.put("guestAgreed", this.guestAgreed);
            writeCommonDataToJson(jsonObject);
            jsonObject.put("roomType", this.roomType);
            jsonObject.put("solution", this.solutionId);
            jsonObject.put("isPreviewing", this.isPreviewing);
            jsonObject.put("identity", this.identity);
        } catch (JSONException e) {
            e.getMessage();
        }
        try {
            // UTF-8 matches the charset the byte[] constructor decodes with; null is returned only
            // if that charset is unsupported.
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * The write order here defines the Parcel layout the Parcel constructor depends on.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, this.roomId);
        ParcelUtils.writeToParcel(dest, this.hostUserId);
        ParcelUtils.writeToParcel(dest, this.hostNickName);
        ParcelUtils.writeToParcel(dest, this.hostHeadURL);
        ParcelUtils.writeToParcel(dest, this.guestUserId);
        ParcelUtils.writeToParcel(dest, Integer.valueOf(this.guestAgreed));
        writeCommonDataToParcel(dest);
        ParcelUtils.writeToParcel(dest, Integer.valueOf(this.roomType));
        ParcelUtils.writeToParcel(dest, Integer.valueOf(this.solutionId));
        ParcelUtils.writeToParcel(dest, this.isPreviewing);
        ParcelUtils.writeToParcel(dest, Integer.valueOf(this.identity));
    }

    public String getRoomId() {
        return this.roomId;
    }

    public String getHostUserId() {
        return this.hostUserId;
    }

    public String getHostNickName() {
        return this.hostNickName;
    }

    public String getHostHeadURL() {
        return this.hostHeadURL;
    }

    public String getGuestUserId() {
        return this.guestUserId;
    }

    /**
     * True only for code 1; the default -1 reads as an invitation instead.
     */
    public boolean isGuestAgreed() {
        return this.guestAgreed == 1;
    }

    public boolean isGuestRefused() {
        return this.guestAgreed == 0;
    }

    public boolean isHostInvitation() {
        return this.guestAgreed == -1;
    }

    public boolean isHostCancelled() {
        return this.guestAgreed == 2;
    }

    public int getRoomType() {
        return this.roomType;
    }

    public int getSolutionId() {
        return this.solutionId;
    }

    /**
     * Stores any string as given; only PREVIEW_OPEN and PREVIEW_CLOSE are defined as values.
     */
    public void setisPreviewing(String _isPreviewing) {
        this.isPreviewing = _isPreviewing;
    }

    public String getisPreviewing() {
        return this.isPreviewing;
    }

    public int getIdentity() {
        return this.identity;
    }

    /**
     * Apart from decoding, this setter is the only way identity gets a nonzero value, since the
     * field constructor leaves it 0.
     */
    public void setIdentity(int identity) {
        this.identity = identity;
    }
}
