package com.torrovex.cmvideo.chat.msgcontent.layermsgcontent;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvatra.immsgmodel.BaseContent;
import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Room message "app:popsystemmsgcontent": JSON keys msg, type, uid, vid, with the sender's common data.
 */
@MessageTag(value = "app:popsystemmsgcontent", flag = 3)
public class PopSystemMsgContent extends BaseContent {

    private String msg = "";
    private int type;
    private String uid = "";
    private String vid = "";

    public PopSystemMsgContent(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            msg = json.optString("msg", msg);
            type = json.optInt("type", type);
            uid = json.optString("uid", uid);
            vid = json.optString("vid", vid);
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.getMessage();
        }
    }

    public PopSystemMsgContent(Parcel in) {
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("msg", msg);
            json.put("type", type);
            json.put("uid", uid);
            json.put("vid", vid);
            writeCommonDataToJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
        return toBytes(json.toString());
    }

    public String getMsg() {
        return msg;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getVid() {
        return vid;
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

    private static byte[] toBytes(String text) {
        try {
            return (text == null ? "" : text).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public static final Parcelable.Creator<PopSystemMsgContent> CREATOR = new Parcelable.Creator<PopSystemMsgContent>() {
        @Override
        public PopSystemMsgContent createFromParcel(Parcel source) {
            return new PopSystemMsgContent(source);
        }

        @Override
        public PopSystemMsgContent[] newArray(int size) {
            return new PopSystemMsgContent[size];
        }
    };
}
