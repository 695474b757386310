/*
 * Carries a single url as a chat payload tagged app:h5noticemsg, together with the base class's
 * common data. The url travels as UTF-8 JSON under the key url through encode and the byte
 * constructor. It also travels as a Parcel string followed by the common data through
 * writeToParcel and the Parcel constructor. The send and show probabilities are both fixed at 1,
 * so no value from the caller filters it out.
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

@MessageTag(value = "app:h5noticemsg", flag = 3)
public class H5NoticeMsgContent extends BaseContent {
    private String url = "";

    public H5NoticeMsgContent(String url) {
        this.url = url;
    }

    /**
     * A missing url key yields optString's empty string. If the bytes are not valid JSON, the
     * exception is caught, the url keeps its empty default, and the common data is not read.
     */
    public H5NoticeMsgContent(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            setUrl(jsonObject.optString("url"));
            readCommonDataFromJson(jsonObject);
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", url);
            writeCommonDataToJson(jsonObject);
        } catch (JSONException e) {
            e.getMessage();
        }

        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, url);
        writeCommonDataToParcel(dest);
    }

    public H5NoticeMsgContent(Parcel in) {
        setUrl(ParcelUtils.readFromParcel(in));
        readCommonDataFromParcel(in);
    }

    public static final Parcelable.Creator<H5NoticeMsgContent> CREATOR = new Parcelable.Creator<H5NoticeMsgContent>() {

        @Override
        public H5NoticeMsgContent[] newArray(int size) {
            return new H5NoticeMsgContent[size];
        }

        @Override
        public H5NoticeMsgContent createFromParcel(Parcel source) {
            return new H5NoticeMsgContent(source);
        }
    };

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public double probabilityOfSend(int sendCount) {
        return 1;
    }

    @Override
    public double probabilityOfShow(int sensibilityProb) {
        return 1;
    }
}
