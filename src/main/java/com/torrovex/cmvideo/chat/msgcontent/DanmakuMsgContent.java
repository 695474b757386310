/*
 * Holds one danmaku line (sender nickname, logo and uid, the text, an integer type and a
 * badContent flag) and moves it between JSON bytes and a Parcel, which carries the same JSON as a
 * UTF-8 string and rebuilds through the byte[] constructor. Missing keys keep the field defaults
 * ("", 0, false); badContent is the only field with a setter, and its new value is what encode and
 * parceling then carry.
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
 * Room message "app:danmakumsgcontent": JSON keys nickname, logo, message, uid, type, badContent, with the sender's common data.
 */
@MessageTag(value = "app:danmakumsgcontent", flag = 3)
public class DanmakuMsgContent extends BaseContent {

    private String userNickname = "";
    private String userLogoUrl = "";
    private String message = "";
    private String userId = "";
    /**
     * 0 when the key is absent, so an absent type and type 0 look the same.
     */
    private int type;
    private boolean badContent;

    public DanmakuMsgContent(byte[] data) {
        try {
            // If parsing fails every field keeps its default and readCommonDataFromJson is
            // skipped.
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            userNickname = json.optString("nickname", userNickname);
            userLogoUrl = json.optString("logo", userLogoUrl);
            message = json.optString("message", message);
            userId = json.optString("uid", userId);
            // optInt also reads numeric strings: "type":"3" gives 3; non-numeric text gives the
            // default 0.
            type = json.optInt("type", type);
            // optBoolean accepts true/false and the strings "true"/"false" in any case; anything
            // else gives false.
            badContent = json.optBoolean("badContent", badContent);
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.getMessage();
        }
    }

    public DanmakuMsgContent(Parcel in) {
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("nickname", userNickname);
            json.put("logo", userLogoUrl);
            json.put("message", message);
            json.put("uid", userId);
            json.put("type", type);
            json.put("badContent", badContent);
            writeCommonDataToJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
        // Returned even after a JSONException, with the keys put before it.
        return toBytes(json.toString());
    }

    public String getUserNickname() {
        return userNickname;
    }

    public String getUserLogoUrl() {
        return userLogoUrl;
    }

    public String getMessage() {
        return message;
    }

    public String getUserId() {
        return userId;
    }

    public int getType() {
        return type;
    }

    public boolean isBadContent() {
        return badContent;
    }

    /**
     * Changes what later encode and writeToParcel output carry.
     */
    public void setBadContent(boolean badContent) {
        this.badContent = badContent;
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
        // 1 for any room state.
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

    public static final Parcelable.Creator<DanmakuMsgContent> CREATOR = new Parcelable.Creator<DanmakuMsgContent>() {
        @Override
        public DanmakuMsgContent createFromParcel(Parcel source) {
            return new DanmakuMsgContent(source);
        }

        @Override
        public DanmakuMsgContent[] newArray(int size) {
            return new DanmakuMsgContent[size];
        }
    };
}
