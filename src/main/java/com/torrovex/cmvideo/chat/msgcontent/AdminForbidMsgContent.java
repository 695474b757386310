/*
 * Carries an admin's forbid action in a room. It holds who acted (the admin's name and uid), who
 * was acted on (the forbid uid and name), the vid, and two int codes, type and role. Values are
 * set by the seven-argument constructor or read from UTF-8 JSON bytes. encode() writes the same
 * keys back, so a parcel round trip, which stores encode() as a string and rebuilds through the
 * byte constructor, returns the same values. The class only carries the type and role codes and
 * gives them no meaning. Both probability methods return 1 for every room state.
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
 * Room message "app:adminforbidmsgcontent": JSON keys adminName, adminUid, forbidUid, forbidName, vid, type, role, with the sender's common data.
 */
@MessageTag(value = "app:adminforbidmsgcontent", flag = 3)
public class AdminForbidMsgContent extends BaseContent {

    private String adminName = "";
    private String adminUid = "";
    private String forbidUid = "";
    private String forbidName = "";
    private String vid = "";
    private int type;
    private int role;

    public AdminForbidMsgContent(String adminName, String adminUid, String forbidUid, String forbidName, String vid, int type, int role) {
        this.adminName = adminName;
        this.adminUid = adminUid;
        this.forbidUid = forbidUid;
        this.forbidName = forbidName;
        this.vid = vid;
        this.type = type;
        this.role = role;
    }

    public AdminForbidMsgContent(byte[] data) {
        try {
            // Missing keys keep their defaults: empty strings, and 0 for type and role. optInt
            // also accepts a numeric string, so "type":"2" reads as 2.
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            adminName = json.optString("adminName", adminName);
            adminUid = json.optString("adminUid", adminUid);
            forbidUid = json.optString("forbidUid", forbidUid);
            forbidName = json.optString("forbidName", forbidName);
            vid = json.optString("vid", vid);
            type = json.optInt("type", type);
            role = json.optInt("role", role);
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.getMessage();
        }
    }

    public AdminForbidMsgContent(Parcel in) {
        // If the parcel gives a null string, it becomes empty bytes; these fail to parse and leave
        // the message with default values.
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("adminName", adminName);
            json.put("adminUid", adminUid);
            json.put("forbidUid", forbidUid);
            json.put("forbidName", forbidName);
            json.put("vid", vid);
            // Type and role go out as JSON numbers while the ids stay strings, matching how the
            // byte constructor reads each of them.
            json.put("type", type);
            json.put("role", role);
            writeCommonDataToJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
        return toBytes(json.toString());
    }

    public String getAdminName() {
        return adminName;
    }

    public String getAdminUid() {
        return adminUid;
    }

    public String getForbidUid() {
        return forbidUid;
    }

    public String getForbidName() {
        return forbidName;
    }

    public String getVid() {
        return vid;
    }

    public int getType() {
        return type;
    }

    public int getRole() {
        return role;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel holds the full JSON text, common data included, rather than each field
        // written separately.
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

    private static byte[] toBytes(String text) {
        try {
            return (text == null ? "" : text).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public static final Parcelable.Creator<AdminForbidMsgContent> CREATOR = new Parcelable.Creator<AdminForbidMsgContent>() {
        @Override
        public AdminForbidMsgContent createFromParcel(Parcel source) {
            return new AdminForbidMsgContent(source);
        }

        @Override
        public AdminForbidMsgContent[] newArray(int size) {
            return new AdminForbidMsgContent[size];
        }
    };
}
