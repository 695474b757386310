/*
 * Carries an administrator event for a host's video: the host and admin uids and names, the video
 * id, an integer type and a super flag. It is encoded as UTF-8 JSON under short wire keys that
 * differ from the field names, and it is also written to a Parcel. Every constructor first sets
 * the five string fields to "" before assigning the real values. The Parcel and JSON constructors
 * assign through the public setters, so a setter change affects decoding too.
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
 * The tag value is the name the IM library uses to map incoming messages to this class.
 */
@MessageTag(value = "app:managermsgcontent", flag = 3)
public class ManagerMsgContent extends BaseContent {
    public static final Parcelable.Creator<ManagerMsgContent> CREATOR = new Parcelable.Creator<ManagerMsgContent>() {
        @Override
        public final ManagerMsgContent createFromParcel(Parcel in) {
            return new ManagerMsgContent(in);
        }

        @Override
        public final ManagerMsgContent[] newArray(int size) {
            return new ManagerMsgContent[size];
        }
    };
    private String adminName;
    private String adminUid;
    /**
     * Passed through unchanged in both formats; the shown code gives no meaning to its values.
     */
    private int type;
    private String hostName;
    private String hostUid;
    /**
     * Kept as an int, 1 or 0, so it can be written as an integer; getIsSuper() turns it back into
     * a boolean.
     */
    private int isSuper;
    private String videoId;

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
     * The "" assignments are replaced at once by the arguments, so a null argument still leaves
     * that field null; the boolean isSuper becomes 1 or 0.
     */
    public ManagerMsgContent(String hostUid, String hostName,
                             String adminUid, String adminName,
                             String videoId, boolean isSuper,
                             int type) {
        this.hostUid = "";
        this.hostName = "";
        this.adminUid = "";
        this.adminName = "";
        this.videoId = "";
        this.hostUid = hostUid;
        this.hostName = hostName;
        this.adminUid = adminUid;
        this.adminName = adminName;
        this.videoId = videoId;
        this.type = type;
        this.isSuper = isSuper ? 1 : 0;
    }

    /**
     * Reads host uid, host name, admin uid, admin name, video id, type and isSuper, then the
     * common data, which is the order writeToParcel writes.
     */
    public ManagerMsgContent(Parcel in) {
        this.hostUid = "";
        this.hostName = "";
        this.adminUid = "";
        this.adminName = "";
        this.videoId = "";
        setHostUid(ParcelUtils.readFromParcel(in));
        setHostName(ParcelUtils.readFromParcel(in));
        setAdminUid(ParcelUtils.readFromParcel(in));
        setAdminName(ParcelUtils.readFromParcel(in));
        setVideoId(ParcelUtils.readFromParcel(in));
        setType(ParcelUtils.readIntFromParcel(in));
        setIsSuper(ParcelUtils.readIntFromParcel(in));
        readCommonDataFromParcel(in);
    }

    /**
     * If the UTF-8 conversion fails or the JSON does not parse, the fields stay at "" from the
     * lines above and type and isSuper stay 0.
     */
    public ManagerMsgContent(byte[] data) {
        this.hostUid = "";
        this.hostName = "";
        this.adminUid = "";
        this.adminName = "";
        this.videoId = "";
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Key mapping: "tuid" is the host uid, "name" the host name, "userid" the admin uid
            // and "managername" the admin name; optString without a fallback returns "" when a key
            // is missing.
            setHostUid(jsonObject.optString("tuid"));
            setHostName(jsonObject.optString("name"));
            setAdminUid(jsonObject.optString("userid"));
            setAdminName(jsonObject.optString("managername"));
            setVideoId(jsonObject.optString("videoid"));
            setType(jsonObject.optInt("type"));
            // A missing "isSuper" key gives 0, which getIsSuper() reports as false.
            setIsSuper(jsonObject.optInt("isSuper"));
            readCommonDataFromJson(jsonObject);
        } catch (JSONException e2) {
            e2.getMessage();
        }
    }

    /**
     * Uses the same short keys the byte[] constructor reads, so renaming a key on one side alone
     * breaks decoding.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tuid", this.hostUid);
            jsonObject.put("name", this.hostName);
            jsonObject.put("userid", this.adminUid);
            jsonObject.put("managername", this.adminName);
            jsonObject.put("videoid", this.videoId);
            jsonObject.put("type", this.type);
            jsonObject.put("isSuper", this.isSuper);
            writeCommonDataToJson(jsonObject);
        } catch (JSONException e) {
            e.getMessage();
        }
        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Defines the Parcel layout the Parcel constructor reads; the common data goes last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, this.hostUid);
        ParcelUtils.writeToParcel(dest, this.hostName);
        ParcelUtils.writeToParcel(dest, this.adminUid);
        ParcelUtils.writeToParcel(dest, this.adminName);
        ParcelUtils.writeToParcel(dest, this.videoId);
        ParcelUtils.writeToParcel(dest, Integer.valueOf(this.type));
        ParcelUtils.writeToParcel(dest, Integer.valueOf(this.isSuper));
        writeCommonDataToParcel(dest);
    }

    public String getHostUid() {
        return this.hostUid;
    }

    public void setHostUid(String hostUid) {
        this.hostUid = hostUid;
    }

    public String getHostName() {
        return this.hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getAdminUid() {
        return this.adminUid;
    }

    public void setAdminUid(String adminUid) {
        this.adminUid = adminUid;
    }

    public String getAdminName() {
        return this.adminName;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVideoId() {
        return this.videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /**
     * True only for exactly 1; 0, 2 or any other stored value yields false.
     */
    public boolean getIsSuper() {
        return this.isSuper == 1;
    }

    /**
     * Stores the raw int without normalising it, so decoded values other than 0 and 1 are kept as
     * received.
     */
    public void setIsSuper(int isSuper) {
        this.isSuper = isSuper;
    }
}
