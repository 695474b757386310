/*
 * Holds one chat message about a VIP level change: a badge image URL, gradient start and end
 * colours, a border colour, the level, the type and a page URL. It converts three ways: from UTF-8
 * JSON bytes through the byte-array constructor, to JSON bytes through encode, and to and from a
 * Parcel through writeToParcel and the Parcel constructor that CREATOR calls. In every format the
 * BaseContent common data comes after the fields declared here. The show and send probabilities
 * are always 1.
 */
package com.cmcm.user.viplevel;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvatra.immsgmodel.BaseContent;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag value is the type name under which messages of this class are registered with the Rong
 * IM library.
 */
@MessageTag(value = "app:vipupdatemsgcontent", flag = 3)
public class VipLevelUpdateContentMsg extends BaseContent {
    public String vipUrl;
    public String vipColorStart;
    public String vipColorEnd;
    /**
     * The field name and its JSON key are both spelled "vipBoderColor", and encode and decode must
     * use the same spelling.
     */
    public String vipBoderColor;
    public int vipLevel;
    public int vipType;
    public String vipPageUrl;       // vip跳转url

    /**
     * Reads the fields in the same order writeToParcel writes them, then the common part last, so
     * any change to the order on one side must be made on the other too.
     */
    public VipLevelUpdateContentMsg(Parcel in) {
        vipUrl = in.readString();
        vipColorStart = in.readString();
        vipColorEnd = in.readString();
        vipBoderColor = in.readString();
        vipLevel = in.readInt();
        vipType = in.readInt();
        vipPageUrl = in.readString();
        //赋值公共部分
        readCommonDataFromParcel(in);
    }

    public VipLevelUpdateContentMsg() {

    }

    /**
     * On malformed JSON the JSONException is caught and the fields keep their defaults (null
     * strings, zero ints); a missing key gives "" for a string and 0 for an int.
     */
    public VipLevelUpdateContentMsg(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            JSONObject json = new JSONObject(jsonStr);

            vipUrl = json.optString("vipUrl");
            vipColorStart = json.optString("vipColorStart");
            vipColorEnd = json.optString("vipColorEnd");
            vipBoderColor = json.optString("vipBoderColor");
            vipLevel = json.optInt("vipLevel");
            vipType = json.optInt("vipType");
            vipPageUrl = json.optString("vipPageUrl");
            // The common BaseContent fields are read from the same JSON object, so they share one
            // flat key space with the keys above.
            readCommonDataFromJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("vipUrl", vipUrl);
            jsonObj.put("vipColorStart", vipColorStart);
            jsonObj.put("vipColorEnd", vipColorEnd);
            jsonObj.put("vipBoderColor", vipBoderColor);
            jsonObj.put("vipLevel", vipLevel);
            jsonObj.put("vipType", vipType);
            jsonObj.put("vipPageUrl", vipPageUrl);
            writeCommonDataToJson(jsonObj);
        } catch (JSONException e) {
            e.getMessage();
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when the UTF-8 conversion throws.
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the same order the Parcel constructor reads.
        ParcelUtils.writeToParcel(dest, vipUrl);
        ParcelUtils.writeToParcel(dest, vipColorStart);
        ParcelUtils.writeToParcel(dest, vipColorEnd);
        ParcelUtils.writeToParcel(dest, vipBoderColor);
        // The ints are boxed so the Integer overload of ParcelUtils.writeToParcel is chosen.
        ParcelUtils.writeToParcel(dest, Integer.valueOf(vipLevel));
        ParcelUtils.writeToParcel(dest, Integer.valueOf(vipType));
        ParcelUtils.writeToParcel(dest, vipPageUrl);
        writeCommonDataToParcel(dest);
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are set.
        return 0;
    }

    /**
     * Parcelable 要求声明一个名为CREATOR的常量
     */
    public static final Parcelable.Creator<VipLevelUpdateContentMsg> CREATOR = new Parcelable.Creator() {
        @Override
        public VipLevelUpdateContentMsg createFromParcel(Parcel source) {
            //调用VipLevelUpdateContentMsg(Parcel in)构造函数，完成创建过程
            return new VipLevelUpdateContentMsg(source);
        }

        @Override
        public VipLevelUpdateContentMsg[] newArray(int size) {
            return new VipLevelUpdateContentMsg[size];
        }
    };

    @Override
    public double probabilityOfShow(int version) {
        // Returns 1 for every version, and so does probabilityOfSend.
        return 1;
    }

    @Override
    public double probabilityOfSend(int version) {
        return 1;
    }
}
