/*
 * Maps a notice with name, uid and url between string fields and UTF-8 JSON. The byte-array
 * constructor decodes and encode builds the same keys back, each also handing the object to the
 * BaseContent common-data helpers. There is no field-setting constructor, so instances come only
 * from bytes or from a parcel, whose string holds the encoded JSON and is decoded again.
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
 * Room message "app:userfirstfollowmsgcontent": JSON keys name, uid, url, with the sender's common data.
 */
@MessageTag(value = "app:userfirstfollowmsgcontent", flag = 3)
public class UserFirstFollowMsgContent extends BaseContent {

    private String name = "";
    private String uid = "";
    private String url = "";

    public UserFirstFollowMsgContent(byte[] data) {
        try {
            // Fields already hold "" when this runs, and each optString uses that as its fallback,
            // so an absent key gives "". Bytes that do not parse reach the catch before any
            // assignment, and every field stays empty.
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            name = json.optString("name", name);
            uid = json.optString("uid", uid);
            url = json.optString("url", url);
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.getMessage();
        }
    }

    public UserFirstFollowMsgContent(Parcel in) {
        // writeToParcel stored encode's output as a string, and this reads it back through the
        // byte-array constructor, so a parcel round trip is an encode followed by a decode.
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("uid", uid);
            json.put("url", url);
            writeCommonDataToJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
        return toBytes(json.toString());
    }

    public String getName() {
        return name;
    }

    public String getUid() {
        return uid;
    }

    public String getUrl() {
        return url;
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
     * UTF-8 is a charset every Java platform must support, so the empty-array branch only answers
     * the checked exception.
     */
    private static byte[] toBytes(String text) {
        try {
            return (text == null ? "" : text).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public static final Parcelable.Creator<UserFirstFollowMsgContent> CREATOR = new Parcelable.Creator<UserFirstFollowMsgContent>() {
        @Override
        public UserFirstFollowMsgContent createFromParcel(Parcel source) {
            return new UserFirstFollowMsgContent(source);
        }

        @Override
        public UserFirstFollowMsgContent[] newArray(int size) {
            return new UserFirstFollowMsgContent[size];
        }
    };
}
