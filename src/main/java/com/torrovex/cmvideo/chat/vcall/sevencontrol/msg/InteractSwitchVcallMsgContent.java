/*
 * Carries a video id, a room id, three int types and an optional music track as IM message content
 * in UTF-8 JSON and in Parcel form. Instances come from received JSON bytes or from a Parcel
 * through CREATOR, and setters let callers change fields before encode or writeToParcel. Both
 * pairs of serialise and restore methods must agree: the JSON pair on key names, the Parcel pair
 * on field order.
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

@MessageTag(value = "app:interactswitchcontent", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class InteractSwitchVcallMsgContent extends BaseContent {

    /**
     * vid  String
     * roomid String
     * vtype Int
     * solutionid, int
     * subtype, int
     * iheart_url, String
     * iheart_title, String
     */
    private String vid;
    private String roomid;
    private int vtype;
    private int solutionid;
    private int subtype;
    /**
     * Both music fields are stored under the JSON keys iheart_url and iheart_title, not under
     * these field names.
     */
    private String music_url;
    private String music_title;

    @Override
    public byte[] encode() {

        // Builds one JSON object of the seven fields followed by the base class's common data.
        JSONObject json = new JSONObject();
        try {

            // The key written here is "vid", the same key that decoding reads.
            json.put("vid", vid);
            json.put("roomid", roomid);
            json.put("vtype", vtype);
            json.put("solutionid",solutionid);
            json.put("subtype",subtype);
            // Music fields go out under the iheart_ keys, matching what the byte constructor
            // reads.
            json.put("iheart_url",music_url);
            json.put("iheart_title",music_title);
            writeCommonDataToJson(json);
        } catch (JSONException e) {
            // The exception is dropped, so encoding continues with the keys already put.
            e.getMessage();
        }

        try {
            return json.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // null is returned only when UTF-8 is unavailable.
            return null;
        }

    }

    /**
     * Restores fields from encode's JSON. If the JSON object cannot be built, the JSONException is
     * dropped and all fields stay null or 0.
     */
    public InteractSwitchVcallMsgContent(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            JSONObject json = new JSONObject(jsonStr);
            vid         = json.optString("vid", "");
            roomid       = json.optString("roomid","");
            // The int fields use optInt without a fallback, so a missing or non-numeric value
            // becomes 0.
            vtype       = json.optInt("vtype");
            solutionid = json.optInt("solutionid");
            subtype     = json.optInt("subtype");
            // Without a fallback, a missing music key yields the empty string, the same result vid
            // and roomid get from their explicit "" fallback.
            music_url       = json.optString("iheart_url");
            music_title     = json.optString("iheart_title");
            readCommonDataFromJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    /**
     * Lets Android rebuild instances from a Parcel via the Parcel constructor.
     */
    public static final Parcelable.Creator<InteractSwitchVcallMsgContent> CREATOR = new Parcelable.Creator<InteractSwitchVcallMsgContent>() {
        @Override
        public InteractSwitchVcallMsgContent createFromParcel(Parcel source) {
            return new InteractSwitchVcallMsgContent(source);
        }

        @Override
        public InteractSwitchVcallMsgContent[] newArray(int size) {
            return new InteractSwitchVcallMsgContent[size];
        }
    };

    /**
     * Returns 1.0 for any priority, as does probabilityOfShow.
     */
    @Override
    public double probabilityOfSend(int priority) {
        return 1.0;
    }

    @Override
    public double probabilityOfShow(int priority) {
        return 1.0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is the contract with the Parcel constructor: two strings, three ints, two
     * strings, then common data.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, vid);
        ParcelUtils.writeToParcel(dest, roomid);
        ParcelUtils.writeToParcel(dest, vtype);
        ParcelUtils.writeToParcel(dest, solutionid);
        ParcelUtils.writeToParcel(dest, subtype);
        ParcelUtils.writeToParcel(dest, music_url);
        ParcelUtils.writeToParcel(dest, music_title);
        writeCommonDataToParcel(dest);
    }

    /**
     * Must read in exactly the order writeToParcel writes.
     */
    public InteractSwitchVcallMsgContent(Parcel src) {
        vid = ParcelUtils.readFromParcel(src);
        roomid = ParcelUtils.readFromParcel(src);
        vtype = ParcelUtils.readIntFromParcel(src);
        solutionid = ParcelUtils.readIntFromParcel(src);
        subtype = ParcelUtils.readIntFromParcel(src);
        music_url = ParcelUtils.readFromParcel(src);
        music_title = ParcelUtils.readFromParcel(src);
        readCommonDataFromParcel(src);
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public int getVtype() {
        return vtype;
    }

    public void setVtype(int vtype) {
        this.vtype = vtype;
    }

    public int getSolutionid() {
        return solutionid;
    }

    public void setSolutionid(int solutionid) {
        this.solutionid = solutionid;
    }

    public int getSubtype() {
        return subtype;
    }

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    public String getMusic_url() {
        return music_url;
    }

    public void setMusic_url(String music_url) {
        this.music_url = music_url;
    }

    public String getMusic_title() {
        return music_title;
    }

    public void setMusic_title(String music_title) {
        this.music_title = music_title;
    }

    /**
     * Prints the music fields without quotes, unlike vid and roomid.
     */
    @Override
    public String toString() {
        return "InteractSwitchVcallMsgContent{" +
                "vid='" + vid + '\'' +
                ", roomid='" + roomid + '\'' +
                ", vtype=" + vtype +
                ", solutionid=" + solutionid +
                ", subtype=" + subtype +
                ", music_url=" + music_url +
                ", music_title=" + music_title +
                '}';
    }
}
