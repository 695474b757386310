/*
 * Carries a user's name, logo and uid, a vid, a forbid value, a server-check flag, a role, and an
 * admin's name and uid as a chat payload tagged app:forbidspeakmsgcontent. These nine fields
 * travel as UTF-8 JSON through encode and the byte constructor. They also travel as a Parcel
 * through writeToParcel and the Parcel constructor. In both forms they are followed by the base
 * class's common data. The send and show probabilities are both fixed at 1.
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

@MessageTag(value = "app:forbidspeakmsgcontent", flag = 3)
public class ForbidSpeakMsgContent extends BaseContent {
    /**
     * The empty-string defaults remain only when the byte constructor's JSON parsing fails before
     * its setters run. Every other path overwrites them.
     */
    private String sLogo = "";
    private String sName = "";
    private String sUid = "";
    private String vid = "";
    private String adminName = "";
    private String adminUid = "";
    private int forbid;
    /**
     * The field constructor does not take this value, so a locally built message encodes it as 0
     * until setCheckedByServer is called.
     */
    private int checkedByServer  = 0;
    private int role = 0;

    /**
     * The parameter order differs from the field order. The name comes before the logo, and
     * adminUid comes before adminName, so callers must pass arguments in this order.
     */
    public ForbidSpeakMsgContent(String sName, String sLogo, String sUid, String vid, int forbid, int role, String adminUid
            , String adminName) {
        this.sName = sName;
        this.sLogo = sLogo;
        this.sUid = sUid;
        this.vid = vid;
        this.forbid = forbid;
        this.role = role;
        this.adminName = adminName;
        this.adminUid = adminUid;
    }

    /**
     * Reads each field with optString or optInt, so absent keys become empty strings or 0 rather
     * than errors. A malformed payload is caught, the remaining defaults stay in place, and the
     * common data is skipped.
     */
    public ForbidSpeakMsgContent(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            setLogo(jsonObject.optString("logo"));
            setName(jsonObject.optString("name"));
            setUid(jsonObject.optString("uid"));
            setVid(jsonObject.optString("vid"));
            setForbid(jsonObject.optInt("forbid"));
            setCheckedByServer(jsonObject.optInt("checkedByServer"));
            setRole(jsonObject.optInt("role"));
            setAdminName(jsonObject.optString("adminName"));
            setAdminUid(jsonObject.optString("adminUid"));
            readCommonDataFromJson(jsonObject);
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("logo", sLogo);
            jsonObject.put("name", sName);
            jsonObject.put("uid", sUid);
            jsonObject.put("vid", vid);
            jsonObject.put("forbid", forbid);
            jsonObject.put("checkedByServer", checkedByServer);
            jsonObject.put("role", role);
            jsonObject.put("adminName", adminName);
            jsonObject.put("adminUid", adminUid);

            writeCommonDataToJson(jsonObject);
        } catch (JSONException e) {
            e.getMessage();
        }

        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, sLogo);
        ParcelUtils.writeToParcel(dest, sName);
        ParcelUtils.writeToParcel(dest, sUid);
        ParcelUtils.writeToParcel(dest, vid);
        ParcelUtils.writeToParcel(dest, forbid);
        ParcelUtils.writeToParcel(dest, checkedByServer);
        ParcelUtils.writeToParcel(dest, role);
        ParcelUtils.writeToParcel(dest, adminName);
        ParcelUtils.writeToParcel(dest, adminUid);

        writeCommonDataToParcel(dest);
    }

    public ForbidSpeakMsgContent(Parcel in) {
        setLogo(ParcelUtils.readFromParcel(in));
        setName(ParcelUtils.readFromParcel(in));
        setUid(ParcelUtils.readFromParcel(in));
        setVid(ParcelUtils.readFromParcel(in));
        setForbid(ParcelUtils.readIntFromParcel(in));
        setCheckedByServer(ParcelUtils.readIntFromParcel(in));
        setRole(ParcelUtils.readIntFromParcel(in));
        setAdminName(ParcelUtils.readFromParcel(in));
        setAdminUid(ParcelUtils.readFromParcel(in));
        readCommonDataFromParcel(in);
    }

    public static final Parcelable.Creator<ForbidSpeakMsgContent> CREATOR = new Parcelable.Creator<ForbidSpeakMsgContent>() {

        @Override
        public ForbidSpeakMsgContent[] newArray(int size) {
            return new ForbidSpeakMsgContent[size];
        }

        @Override
        public ForbidSpeakMsgContent createFromParcel(Parcel source) {
            return new ForbidSpeakMsgContent(source);
        }
    };

    public String getName() {
        return sName;
    }

    public void setName(String nickname) {
        sName = nickname;
    }

    public String getLogo() {
        return sLogo;
    }

    public void setLogo(String logo) {
        sLogo = logo;
    }

    public void setUid(String uid) {
        sUid = uid;
    }

    public String getUid() {
        return sUid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getVid() {
        return vid;
    }

    public void setForbid(int forbid) {
        this.forbid = forbid;
    }

    public int getForbid() {
        return forbid;
    }

    @Override
    public double probabilityOfSend(int sendCount) {
        return 1;
    }

    @Override
    public double probabilityOfShow(int sensibilityProb) {
        return 1;
    }

    public int getCheckedByServer() {
        return checkedByServer;
    }

    public void setCheckedByServer(int checkedByServer) {
        this.checkedByServer = checkedByServer;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getAdminName() {
        return adminName;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public String getAdminUid() {
        return adminUid;
    }

    public void setAdminUid(String adminUid) {
        this.adminUid = adminUid;
    }

    @Override
    public String toString() {
        return "ForbidSpeakMsgContent{" +
                "sLogo='" + sLogo + '\'' +
                ", sName='" + sName + '\'' +
                ", sUid='" + sUid + '\'' +
                ", vid='" + vid + '\'' +
                ", forbid=" + forbid +
                ", checkedByServer=" + checkedByServer +
                ", role='" + role + '\'' +
                ", adminName=" + adminName +
                ", adminUid=" + adminUid +
                '}';
    }
}
