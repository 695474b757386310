/*
 * Carries the end-of-call signal as a single int, endmsgtype. encode and the byte[] constructor
 * use UTF-8 JSON, and writeToParcel, CREATOR and the Parcel constructor use a Parcel; both forms
 * follow the int with the base class's common data.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol.msg;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvatra.immsgmodel.BaseContent;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host ends the seven-seat call for the whole room. endmsgtype 0 is a plain end, which the
 * room's members answer by leaving the call.
 */
@MessageTag(value = "app:interactsevenendcontent", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class InteractSevenEndContent extends BaseContent {

    private int endMsgType;

    public InteractSevenEndContent(int endMsgType) {
        this.endMsgType = endMsgType;
    }

    /**
     * Null data or text that is not a JSON object is caught and leaves endMsgType at 0, the plain
     * end. A missing key also gives 0, so an empty object {} reads as a plain end.
     */
    public InteractSevenEndContent(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            endMsgType = json.optInt("endmsgtype");
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException | NullPointerException e) {
            e.getMessage();
        }
    }

    /**
     * The int comes first and the common data after it, matching the order writeToParcel uses.
     */
    public InteractSevenEndContent(Parcel src) {
        endMsgType = ParcelUtils.readIntFromParcel(src);
        readCommonDataFromParcel(src);
    }

    public static final Parcelable.Creator<InteractSevenEndContent> CREATOR = new Parcelable.Creator<InteractSevenEndContent>() {
        @Override
        public InteractSevenEndContent createFromParcel(Parcel source) {
            return new InteractSevenEndContent(source);
        }

        @Override
        public InteractSevenEndContent[] newArray(int size) {
            return new InteractSevenEndContent[size];
        }
    };

    /**
     * Any JSON or encoding error yields an empty array instead of an exception.
     */
    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("endmsgtype", endMsgType);
            writeCommonDataToJson(json);
            return json.toString().getBytes("UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, endMsgType);
        writeCommonDataToParcel(dest);
    }

    /**
     * Returns 1.0 for any room state, as probabilityOfShow does too.
     */
    @Override
    public double probabilityOfSend(int roomState) {
        return 1.0;
    }

    @Override
    public double probabilityOfShow(int roomState) {
        return 1.0;
    }

    public int getEndMsgType() {
        return endMsgType;
    }
}
