/*
 * Wraps one GroupLiveApplyOrCancelData object in a room message. The byte constructor hands the
 * parsed JSON to that type's fromJson and then reads the inherited common data. encode lets the
 * object add its own keys to a fresh JSONObject, then writes the common data. To build a message
 * for sending, use the no-argument constructor plus the setter. Parceling writes the encoded text
 * and rebuilds through the byte constructor.
 */
package com.torrovex.cmvideo.chat.msgcontent;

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
 * Room message "app:groupliveapplycancelmsgcontent", with the sender's common data.
 */
@MessageTag(value = "app:groupliveapplycancelmsgcontent", flag = 3)
public class GroupLiveApplyCancelMsgContent extends BaseContent {

    /**
     * Null until it is set or decoded; while it is null, encode writes only the common data.
     */
    private GroupLiveApplyOrCancelData groupLiveApplyOrCancelData;

    public GroupLiveApplyCancelMsgContent() {
    }

    public GroupLiveApplyCancelMsgContent(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            // The data object is decoded before the common data, from the same JSONObject. If
            // either the parse or fromJson throws, the field stays null.
            groupLiveApplyOrCancelData = GroupLiveApplyOrCancelData.fromJson(json);
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.getMessage();
        }
    }

    public GroupLiveApplyCancelMsgContent(Parcel in) {
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // Skipping a null object lets encode still produce output for a message built with the
            // empty constructor and never filled.
            if (groupLiveApplyOrCancelData != null) {
                groupLiveApplyOrCancelData.toJson(json);
            }
            writeCommonDataToJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
        return toBytes(json.toString());
    }

    public GroupLiveApplyOrCancelData getGroupLiveApplyOrCancelData() {
        return groupLiveApplyOrCancelData;
    }

    /**
     * The reference is stored as given, not copied, so later changes to the object show up in the
     * next encode.
     */
    public void setGroupLiveApplyOrCancelData(GroupLiveApplyOrCancelData groupLiveApplyOrCancelData) {
        this.groupLiveApplyOrCancelData = groupLiveApplyOrCancelData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Rebuilding on the other side parses this text again, which calls fromJson once more.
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

    public static final Parcelable.Creator<GroupLiveApplyCancelMsgContent> CREATOR = new Parcelable.Creator<GroupLiveApplyCancelMsgContent>() {
        @Override
        public GroupLiveApplyCancelMsgContent createFromParcel(Parcel source) {
            return new GroupLiveApplyCancelMsgContent(source);
        }

        @Override
        public GroupLiveApplyCancelMsgContent[] newArray(int size) {
            return new GroupLiveApplyCancelMsgContent[size];
        }
    };
}
