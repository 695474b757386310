/*
 * Carries a reward notice of uname, contentType, rewardType and rewardValue as UTF-8 JSON plus the
 * base class's common data. The byte constructor fills the four fields from matching keys, and
 * encode writes them back under the same keys. The Parcel constructor and writeToParcel reuse that
 * JSON text. Each field has a getter and no setter, so an instance changes only through its
 * constructors.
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
 * Room message "app:maskgamerewardmsgcontent": JSON keys uname, contentType, rewardType, rewardValue, with the sender's common data.
 */
@MessageTag(value = "app:maskgamerewardmsgcontent", flag = 3)
public class MaskGameRewardMsgContent extends BaseContent {

    private String uname = "";
    private int contentType;
    private int rewardType;
    private int rewardValue;

    public MaskGameRewardMsgContent(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            // Each lookup defaults to the field's initial value, so absent keys give "" or 0, and
            // these lookups never throw once the object is parsed.
            uname = json.optString("uname", uname);
            contentType = json.optInt("contentType", contentType);
            rewardType = json.optInt("rewardType", rewardType);
            // optInt coerces and truncates: 12.9 or "12.9" gives 12, while a non-numeric string
            // leaves 0.
            rewardValue = json.optInt("rewardValue", rewardValue);
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.getMessage();
        }
    }

    public MaskGameRewardMsgContent(Parcel in) {
        // A null parcel string becomes zero bytes, which fail to parse, so every field keeps its
        // default.
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    @Override
    public byte[] encode() {
        // Built fresh from the fields on each call, so the output reflects only their current
        // values and the common data.
        JSONObject json = new JSONObject();
        try {
            json.put("uname", uname);
            json.put("contentType", contentType);
            json.put("rewardType", rewardType);
            json.put("rewardValue", rewardValue);
            writeCommonDataToJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
        return toBytes(json.toString());
    }

    public String getUname() {
        return uname;
    }

    public int getContentType() {
        return contentType;
    }

    public int getRewardType() {
        return rewardType;
    }

    public int getRewardValue() {
        return rewardValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // CREATOR's createFromParcel reads this string back through the byte constructor.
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

    public static final Parcelable.Creator<MaskGameRewardMsgContent> CREATOR = new Parcelable.Creator<MaskGameRewardMsgContent>() {
        @Override
        public MaskGameRewardMsgContent createFromParcel(Parcel source) {
            return new MaskGameRewardMsgContent(source);
        }

        @Override
        public MaskGameRewardMsgContent[] newArray(int size) {
            return new MaskGameRewardMsgContent[size];
        }
    };
}
