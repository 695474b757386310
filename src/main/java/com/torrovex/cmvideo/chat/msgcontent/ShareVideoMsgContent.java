/*
 * Maps four string fields and one boolean flag to and from a flat UTF-8 JSON object and reuses
 * that JSON for parcels. Instances come from the four-argument constructor, from decoding bytes,
 * or from a parcel whose single string is decoded the same way. The guide flag is not part of the
 * constructor, so it is set with the setter before encode. Keys missing on decode leave the field
 * defaults.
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
 * Room message "app:sharevideomsgcontent": JSON keys logo, name, uid, gold, guide, with the sender's common data.
 */
@MessageTag(value = "app:sharevideomsgcontent", flag = 3)
public class ShareVideoMsgContent extends BaseContent {

    private String logo = "";
    /**
     * Serialized under the key "name", not "myName".
     */
    private String myName = "";
    private String uid = "";
    /**
     * Kept as text, so a JSON number such as 50 is read back as "50".
     */
    private String gold = "";
    /**
     * Serialized under the key "guide". It defaults to false and only changes through decoding or
     * the setter.
     */
    private boolean isGuideButton;

    /**
     * Leaves isGuideButton false. A null argument makes encode drop that key, since org.json's put
     * removes null values, and decoding then gives "".
     */
    public ShareVideoMsgContent(String logo, String myName, String uid, String gold) {
        this.logo = logo;
        this.myName = myName;
        this.uid = uid;
        this.gold = gold;
    }

    public ShareVideoMsgContent(byte[] data) {
        try {
            // A payload that is not a JSON object throws here and leaves all defaults in place.
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            logo = json.optString("logo", logo);
            myName = json.optString("name", myName);
            uid = json.optString("uid", uid);
            gold = json.optString("gold", gold);
            // optBoolean also accepts the text "true" or "false" in any case; any other value
            // keeps false.
            isGuideButton = json.optBoolean("guide", isGuideButton);
            // Common data is read last from the same object.
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.getMessage();
        }
    }

    public ShareVideoMsgContent(Parcel in) {
        // Decodes the string that writeToParcel stored. Null becomes empty bytes and leaves the
        // defaults.
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    @Override
    public byte[] encode() {
        // A fresh object on each call, so encoding does not mutate the instance.
        JSONObject json = new JSONObject();
        try {
            json.put("logo", logo);
            json.put("name", myName);
            json.put("uid", uid);
            json.put("gold", gold);
            json.put("guide", isGuideButton);
            writeCommonDataToJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
        // Bytes are returned even after a failed put, holding the keys added before it.
        return toBytes(json.toString());
    }

    public String getLogo() {
        return logo;
    }

    public String getMyName() {
        return myName;
    }

    public String getUid() {
        return uid;
    }

    public String getGold() {
        return gold;
    }

    public boolean getIsGuideButton() {
        return isGuideButton;
    }

    /**
     * Must be called before encode or writeToParcel for the flag to reach the payload.
     */
    public void setIsGuideButton(boolean isGuideButton) {
        this.isGuideButton = isGuideButton;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcels the encoded JSON text, so a parcelled copy decodes exactly like network bytes.
        ParcelUtils.writeToParcel(dest, new String(encode(), java.nio.charset.StandardCharsets.UTF_8));
    }

    @Override
    public double probabilityOfSend(int roomState) {
        // Returns 1 for every roomState.
        return 1;
    }

    @Override
    public double probabilityOfShow(int roomState) {
        return 1;
    }

    /**
     * Null is turned into "", and the catch covers the checked exception of naming the charset by
     * string.
     */
    private static byte[] toBytes(String text) {
        try {
            return (text == null ? "" : text).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public static final Parcelable.Creator<ShareVideoMsgContent> CREATOR = new Parcelable.Creator<ShareVideoMsgContent>() {
        @Override
        public ShareVideoMsgContent createFromParcel(Parcel source) {
            return new ShareVideoMsgContent(source);
        }

        @Override
        public ShareVideoMsgContent[] newArray(int size) {
            return new ShareVideoMsgContent[size];
        }
    };
}
