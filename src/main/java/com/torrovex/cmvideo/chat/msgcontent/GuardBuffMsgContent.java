/*
 * Carries two integers, countdown and sleeptime, between JSON keys and private fields, together
 * with the inherited common data. Decoding fills the two fields and then the common data from one
 * JSONObject. encode builds a new object holding the two keys, then adds the common data. No
 * constructor or setter takes the values directly, so they come only from decoded bytes, including
 * the bytes of a parcel.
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
 * Room message "app:guardbuffmsgcontent": JSON keys countdown, sleeptime, with the sender's common data.
 */
@MessageTag(value = "app:guardbuffmsgcontent", flag = 3)
public class GuardBuffMsgContent extends BaseContent {

    private int countdown;
    private int sleeptime;

    public GuardBuffMsgContent(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            // A missing key keeps the field at its default of 0. For example, {"countdown":30}
            // gives countdown 30 and sleeptime 0.
            countdown = json.optInt("countdown", countdown);
            sleeptime = json.optInt("sleeptime", sleeptime);
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.getMessage();
        }
    }

    public GuardBuffMsgContent(Parcel in) {
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // Both keys are written even when 0, so a decode of this output never needs its
            // fallbacks.
            json.put("countdown", countdown);
            json.put("sleeptime", sleeptime);
            writeCommonDataToJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
        return toBytes(json.toString());
    }

    public int getCountdown() {
        return countdown;
    }

    public int getSleeptime() {
        return sleeptime;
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
        // Returns 1 for every room state; the argument is not read.
        return 1;
    }

    @Override
    public double probabilityOfShow(int roomState) {
        return 1;
    }

    /**
     * Maps null to zero bytes, which the byte constructor fails to parse, leaving both counts at
     * 0.
     */
    private static byte[] toBytes(String text) {
        try {
            return (text == null ? "" : text).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public static final Parcelable.Creator<GuardBuffMsgContent> CREATOR = new Parcelable.Creator<GuardBuffMsgContent>() {
        @Override
        public GuardBuffMsgContent createFromParcel(Parcel source) {
            return new GuardBuffMsgContent(source);
        }

        @Override
        public GuardBuffMsgContent[] newArray(int size) {
            return new GuardBuffMsgContent[size];
        }
    };
}
