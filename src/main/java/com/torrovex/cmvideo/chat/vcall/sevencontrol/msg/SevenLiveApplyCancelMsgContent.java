/*
 * Wraps a GroupLiveApplyOrCancelData, which does its own JSON reading and writing, as a seven-seat
 * message. Both the byte[] path and the Parcel path go through parse on a JSON object. encode
 * sends that data's JSON together with the common data. writeToParcel stores the data's JSON as
 * one string, followed by the common data.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol.msg;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvatra.immsgmodel.BaseContent;
import com.torrovex.cmvideo.chat.grouplive.message.GroupLiveApplyOrCancelData;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A member applies for a seat of the seven-seat call, or cancels the application: the group-live
 * apply data (who, the state and the count of applicants).
 */
@MessageTag(value = "app:sevenliveapplycancelcontent", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class SevenLiveApplyCancelMsgContent extends BaseContent {

    /**
     * Starts as an empty instance, which remains if parsing throws before fromJson returns.
     */
    private GroupLiveApplyOrCancelData groupLiveApplyOrCancelData = new GroupLiveApplyOrCancelData();

    public SevenLiveApplyCancelMsgContent(byte[] data) {
        try {
            parse(new JSONObject(new String(data, "UTF-8")));
        } catch (JSONException | UnsupportedEncodingException | NullPointerException e) {
            e.getMessage();
        }
    }

    /**
     * readCommonDataFromParcel sits outside the try, so the common data is still read after the
     * JSON string even when that string fails to parse.
     */
    public SevenLiveApplyCancelMsgContent(Parcel src) {
        try {
            parse(new JSONObject(ParcelUtils.readFromParcel(src)));
        } catch (JSONException | NullPointerException e) {
            e.getMessage();
        }
        readCommonDataFromParcel(src);
    }

    /**
     * Both the apply data and the common data are read from the same object.
     */
    private void parse(JSONObject json) {
        groupLiveApplyOrCancelData = GroupLiveApplyOrCancelData.fromJson(json);
        readCommonDataFromJson(json);
    }

    public static final Parcelable.Creator<SevenLiveApplyCancelMsgContent> CREATOR = new Parcelable.Creator<SevenLiveApplyCancelMsgContent>() {
        @Override
        public SevenLiveApplyCancelMsgContent createFromParcel(Parcel source) {
            return new SevenLiveApplyCancelMsgContent(source);
        }

        @Override
        public SevenLiveApplyCancelMsgContent[] newArray(int size) {
            return new SevenLiveApplyCancelMsgContent[size];
        }
    };

    /**
     * Holds only the apply data. encode adds the common data to this object, and writeToParcel
     * writes the common data to the Parcel separately.
     */
    private JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        groupLiveApplyOrCancelData.toJson(json);
        return json;
    }

    @Override
    public byte[] encode() {
        try {
            JSONObject json = toJson();
            writeCommonDataToJson(json);
            return json.toString().getBytes("UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        String json;
        try {
            json = toJson().toString();
        } catch (JSONException e) {
            // Falls back to an empty object, so the Parcel still holds a string where the Parcel
            // constructor expects one.
            json = "{}";
        }
        ParcelUtils.writeToParcel(dest, json);
        writeCommonDataToParcel(dest);
    }

    @Override
    public double probabilityOfSend(int roomState) {
        return 1.0;
    }

    @Override
    public double probabilityOfShow(int roomState) {
        return 1.0;
    }

    public GroupLiveApplyOrCancelData getGroupLiveApplyOrCancelData() {
        return groupLiveApplyOrCancelData;
    }
}
