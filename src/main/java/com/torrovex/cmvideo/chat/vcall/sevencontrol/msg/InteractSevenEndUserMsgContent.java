/*
 * Carries the id of the one member, enduid, whose seat the host ends. encode and the byte[]
 * constructor use UTF-8 JSON, and writeToParcel and the Parcel constructor, reached through
 * CREATOR, use a Parcel. Both forms put the base class's common data after the id.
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
 * The host ends one member's seat in the seven-seat call; enduid is that member.
 */
@MessageTag(value = "app:interactsevenendusercontent", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class InteractSevenEndUserMsgContent extends BaseContent {

    /**
     * Parsing from bytes never leaves this null: a missing key or a caught failure both give "".
     */
    private String endUserId = "";

    public InteractSevenEndUserMsgContent(String endUserId) {
        this.endUserId = endUserId;
    }

    /**
     * A null array or text that is not a JSON object is caught, and the id then stays "".
     */
    public InteractSevenEndUserMsgContent(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            endUserId = json.optString("enduid", "");
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException | NullPointerException e) {
            e.getMessage();
        }
    }

    /**
     * The string is read before the common data, the same order writeToParcel writes them.
     */
    public InteractSevenEndUserMsgContent(Parcel src) {
        endUserId = ParcelUtils.readFromParcel(src);
        readCommonDataFromParcel(src);
    }

    public static final Parcelable.Creator<InteractSevenEndUserMsgContent> CREATOR = new Parcelable.Creator<InteractSevenEndUserMsgContent>() {
        @Override
        public InteractSevenEndUserMsgContent createFromParcel(Parcel source) {
            return new InteractSevenEndUserMsgContent(source);
        }

        @Override
        public InteractSevenEndUserMsgContent[] newArray(int size) {
            return new InteractSevenEndUserMsgContent[size];
        }
    };

    /**
     * Returns an empty array if building the JSON or encoding it fails.
     */
    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("enduid", endUserId);
            writeCommonDataToJson(json);
            return json.toString().getBytes("UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, endUserId);
        writeCommonDataToParcel(dest);
    }

    /**
     * Returns 1.0 for every room state, and so does probabilityOfShow.
     */
    @Override
    public double probabilityOfSend(int roomState) {
        return 1.0;
    }

    @Override
    public double probabilityOfShow(int roomState) {
        return 1.0;
    }

    public String getEndUserId() {
        return endUserId;
    }
}
