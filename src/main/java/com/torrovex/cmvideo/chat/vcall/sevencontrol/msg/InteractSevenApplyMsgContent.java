/*
 * Carries a seven-seat call invitation between devices in two forms. encode and the byte[]
 * constructor turn it into UTF-8 JSON with the keys index, roomid, roomtype, solutionid, hostuid,
 * hostnickname, hostface, guestuid, hostcancel and ispreviewing. writeToParcel and the Parcel
 * constructor, reached through CREATOR, move the same ten fields in a fixed order. Both forms put
 * the base class's common data after this class's fields, and read it back after them. The getters
 * only read, and setisPreviewing is the one way to change a field after construction.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol.msg;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvatra.immsgmodel.BaseContent;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host calls a member (guestuid) to a seat (index) of the seven-seat call, with the call's
 * room, room type and streaming solution and the host's id, name and picture. ispreviewing is "1"
 * while the member is only previewed, not yet joined; hostcancel 1 takes the call back.
 */
@MessageTag(value = "app:interactsevenapplycontent", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class InteractSevenApplyMsgContent extends BaseContent {

    private int index;
    private String roomId = "";
    private int roomType;
    private int solutionId;
    private String hostUserId = "";
    private String hostNickName = "";
    private String hostHeadURL = "";
    private String guestUserId = "";
    private int hostCancel;
    /**
     * Starts as "0", and the field constructor does not set it, so a locally built message carries
     * "0" until setisPreviewing changes it.
     */
    private String isPreviewing = "0";

    public InteractSevenApplyMsgContent(int index, String roomId, int roomType, int solutionId, String hostUserId,
                                        String hostNickName, String hostHeadURL, String guestUserId, int hostCancel) {
        this.index = index;
        this.roomId = roomId;
        this.roomType = roomType;
        this.solutionId = solutionId;
        this.hostUserId = hostUserId;
        this.hostNickName = hostNickName;
        this.hostHeadURL = hostHeadURL;
        this.guestUserId = guestUserId;
        this.hostCancel = hostCancel;
    }

    /**
     * A null array or text that is not a JSON object is caught here, and every field then keeps
     * its initial value. The catch also covers readCommonDataFromJson, which runs only after all
     * ten fields are set.
     */
    public InteractSevenApplyMsgContent(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            // Missing keys fall back to 0 for numbers and "" for strings, so {"index":3} yields
            // seat 3 with an empty room id, room type 0 and hostCancel 0.
            index = json.optInt("index");
            roomId = json.optString("roomid", "");
            roomType = json.optInt("roomtype");
            solutionId = json.optInt("solutionid");
            hostUserId = json.optString("hostuid", "");
            hostNickName = json.optString("hostnickname", "");
            hostHeadURL = json.optString("hostface", "");
            guestUserId = json.optString("guestuid", "");
            hostCancel = json.optInt("hostcancel");
            isPreviewing = json.optString("ispreviewing", "0");
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException | NullPointerException e) {
            e.getMessage();
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes: int, string, int, int, four strings, int,
     * string, then the common data. Moving or adding a field on only one side shifts every later
     * read.
     */
    public InteractSevenApplyMsgContent(Parcel src) {
        index = ParcelUtils.readIntFromParcel(src);
        roomId = ParcelUtils.readFromParcel(src);
        roomType = ParcelUtils.readIntFromParcel(src);
        solutionId = ParcelUtils.readIntFromParcel(src);
        hostUserId = ParcelUtils.readFromParcel(src);
        hostNickName = ParcelUtils.readFromParcel(src);
        hostHeadURL = ParcelUtils.readFromParcel(src);
        guestUserId = ParcelUtils.readFromParcel(src);
        hostCancel = ParcelUtils.readIntFromParcel(src);
        isPreviewing = ParcelUtils.readFromParcel(src);
        readCommonDataFromParcel(src);
    }

    public static final Parcelable.Creator<InteractSevenApplyMsgContent> CREATOR = new Parcelable.Creator<InteractSevenApplyMsgContent>() {
        @Override
        public InteractSevenApplyMsgContent createFromParcel(Parcel source) {
            return new InteractSevenApplyMsgContent(source);
        }

        @Override
        public InteractSevenApplyMsgContent[] newArray(int size) {
            return new InteractSevenApplyMsgContent[size];
        }
    };

    /**
     * On a JSON or encoding error the result is an empty array rather than an exception.
     */
    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("index", index);
            json.put("roomid", roomId);
            json.put("roomtype", roomType);
            json.put("solutionid", solutionId);
            json.put("hostuid", hostUserId);
            json.put("hostnickname", hostNickName);
            json.put("hostface", hostHeadURL);
            json.put("guestuid", guestUserId);
            json.put("hostcancel", hostCancel);
            json.put("ispreviewing", isPreviewing);
            writeCommonDataToJson(json);
            return json.toString().getBytes("UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, index);
        ParcelUtils.writeToParcel(dest, roomId);
        ParcelUtils.writeToParcel(dest, roomType);
        ParcelUtils.writeToParcel(dest, solutionId);
        ParcelUtils.writeToParcel(dest, hostUserId);
        ParcelUtils.writeToParcel(dest, hostNickName);
        ParcelUtils.writeToParcel(dest, hostHeadURL);
        ParcelUtils.writeToParcel(dest, guestUserId);
        ParcelUtils.writeToParcel(dest, hostCancel);
        ParcelUtils.writeToParcel(dest, isPreviewing);
        writeCommonDataToParcel(dest);
    }

    /**
     * Returns 1.0 whatever roomState is, and probabilityOfShow below does the same.
     */
    @Override
    public double probabilityOfSend(int roomState) {
        return 1.0;
    }

    @Override
    public double probabilityOfShow(int roomState) {
        return 1.0;
    }

    public int getIndex() {
        return index;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getRoomType() {
        return roomType;
    }

    public int getSolutionId() {
        return solutionId;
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

    public String getGuestUserId() {
        return guestUserId;
    }

    /**
     * Only exactly 1 counts as cancelled, so 0 from a missing key or any other value, such as 2,
     * reads as not cancelled.
     */
    public boolean isHostCancelled() {
        return hostCancel == 1;
    }

    public String getisPreviewing() {
        return isPreviewing;
    }

    /**
     * Nothing checks the text, so any string set here is stored as is, and encode and
     * writeToParcel send it unchanged.
     */
    public void setisPreviewing(String isPreviewing) {
        this.isPreviewing = isPreviewing;
    }
}
