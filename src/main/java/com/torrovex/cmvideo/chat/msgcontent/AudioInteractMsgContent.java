/*
 * Carries an audio-interaction result in a room: the user's name, their level and a result URL,
 * read from UTF-8 JSON with the sender's common data. There is no value constructor. Instances
 * come from bytes, a parcel or a JSON string, and the latter two both go through the byte
 * constructor. encode() writes the same three keys back, so a parcel round trip keeps them. The
 * class is tagged under both a "calvatra:" and an "app:" name, and both probabilities are 1.
 */
package com.torrovex.cmvideo.chat.msgcontent;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvatra.immsgmodel.BaseContent;
import com.calvatra.immsgmodel.CMMessageTag;
import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Room message "app:audiointeractmsgcontent": JSON keys uname, userLevel, resultUrl, with the sender's common data.
 */
@CMMessageTag("calvatra:audiointeractmsgcontent")
@MessageTag(value = "app:audiointeractmsgcontent", flag = 3)
public class AudioInteractMsgContent extends BaseContent {

    private String uname = "";
    private int userLevel;
    private String resultUrl = "";

    public AudioInteractMsgContent(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            uname = json.optString("uname", uname);
            // A missing or non-numeric level stays 0, and the string fields stay empty when their
            // keys are absent.
            userLevel = json.optInt("userLevel", userLevel);
            resultUrl = json.optString("resultUrl", resultUrl);
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.getMessage();
        }
    }

    public AudioInteractMsgContent(Parcel in) {
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    /** Built from the JSON that the layer envelope carries. */
    public AudioInteractMsgContent(String content) {
        // A null string gives empty bytes, whose parse fails and leaves every field at its
        // default.
        this(toBytes(content));
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("uname", uname);
            // userLevel goes out as a JSON number, matching the optInt that reads it back in.
            json.put("userLevel", userLevel);
            json.put("resultUrl", resultUrl);
            writeCommonDataToJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
        return toBytes(json.toString());
    }

    public String getUname() {
        return uname;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public String getResultUrl() {
        // Returned as it was received; nothing checks that it is a well-formed URL.
        return resultUrl;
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

    public static final Parcelable.Creator<AudioInteractMsgContent> CREATOR = new Parcelable.Creator<AudioInteractMsgContent>() {
        @Override
        public AudioInteractMsgContent createFromParcel(Parcel source) {
            return new AudioInteractMsgContent(source);
        }

        @Override
        public AudioInteractMsgContent[] newArray(int size) {
            return new AudioInteractMsgContent[size];
        }
    };
}
