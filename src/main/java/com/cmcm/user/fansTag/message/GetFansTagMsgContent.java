/*
 * IM message content registered under the tag "app:getfanstagmsg", carrying a uid and a content
 * string plus the common fields handled by BaseContent. It travels as UTF-8 JSON through encode
 * and the byte[] constructor, and as a Parcel through writeToParcel and the Parcel constructor.
 * Each pair uses the same keys or field order.
 */
package com.cmcm.user.fansTag.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvatra.immsgmodel.BaseContent;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "app:getfanstagmsg", flag = 3)
public class GetFansTagMsgContent extends BaseContent {
    public static final Parcelable.Creator<GetFansTagMsgContent> CREATOR = new Parcelable.Creator() {
        public GetFansTagMsgContent createFromParcel(Parcel source) {
            return new GetFansTagMsgContent(source);
        }

        public GetFansTagMsgContent[] newArray(int size) {
            return new GetFansTagMsgContent[size];
        }
    };
    public String uid;
    public String content;

    public int describeContents() {
        return super.describeContents();
    }

    /**
     * Reads uid, then content, then the common data, matching the order writeToParcel uses;
     * reordering either side shifts every later field.
     */
    public GetFansTagMsgContent(Parcel in) {
        this.uid = in.readString();
        this.content = in.readString();
        this.readCommonDataFromParcel(in);
    }

    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, this.uid);
        ParcelUtils.writeToParcel(dest, this.content);
        this.writeCommonDataToParcel(dest);
    }

    public GetFansTagMsgContent() {
    }

    /**
     * Malformed JSON leaves uid and content null, and the JSONException is dropped without
     * logging.
     */
    public GetFansTagMsgContent(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            this.uid = jsonObject.optString("uid");
            this.content = jsonObject.optString("content");
            this.readCommonDataFromJson(jsonObject);
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    /**
     * Writes the same keys the byte[] constructor reads. A failed put is ignored and whatever JSON
     * was built is still encoded; an encoding failure returns null.
     */
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", this.uid);
            json.put("content", this.content);
            this.writeCommonDataToJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
        try {
            return json.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns 1.0 for every priority, both here and in probabilityOfShow.
     */
    @Override
    public double probabilityOfSend(int priority) {
        return 1.0D;
    }

    @Override
    public double probabilityOfShow(int priority) {
        return 1.0D;
    }

    public String toString() {
        return "GetFansTagMsgContent{uid=\'" + this.uid + '\'' + ", content=\'" + this.content + '\'' + '}';
    }
}
