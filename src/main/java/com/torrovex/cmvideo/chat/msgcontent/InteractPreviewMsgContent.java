/*
 * Carries a user id and an int answer under the JSON keys "uid" and "isAgree", beside
 * BaseContent's common sender data, as UTF-8 text. The two-argument constructor builds outgoing
 * content for encode, and received bytes go through the byte-array decoder. writeToParcel stores
 * the encoded JSON as a string. CREATOR rebuilds it via the Parcel constructor, which turns the
 * string back into bytes for that same decoder.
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
 * Room message "app:interactpreviewmsgcontent": JSON keys uid, isAgree, with the sender's common data.
 */
@MessageTag(value = "app:interactpreviewmsgcontent", flag = 3)
public class InteractPreviewMsgContent extends BaseContent {

    private String uid = "";
    /**
     * Kept as the int that was sent, with no conversion to a boolean here, so 0, 1, 2 or any other
     * value round-trips unchanged. Defaults to 0.
     */
    private int isAgree;

    public InteractPreviewMsgContent(String uid, int isAgree) {
        this.uid = uid;
        this.isAgree = isAgree;
    }

    public InteractPreviewMsgContent(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            uid = json.optString("uid", uid);
            // A missing or non-numeric "isAgree" keeps 0, and a missing "uid" keeps "", because
            // the fallbacks are the initial field values.
            isAgree = json.optInt("isAgree", isAgree);
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.getMessage();
        }
    }

    public InteractPreviewMsgContent(Parcel in) {
        // Shares the byte decoder. A null parcelled string becomes an empty array, fails to parse,
        // and leaves the defaults.
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("isAgree", isAgree);
            // Common data follows the typed keys, matching the decoder's read order.
            writeCommonDataToJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
        return toBytes(json.toString());
    }

    public String getUid() {
        return uid;
    }

    public int getIsAgree() {
        return isAgree;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcels the encoded JSON text, so both paths share one format.
        ParcelUtils.writeToParcel(dest, new String(encode(), java.nio.charset.StandardCharsets.UTF_8));
    }

    @Override
    public double probabilityOfSend(int roomState) {
        // Returns 1 for every room state.
        return 1;
    }

    @Override
    public double probabilityOfShow(int roomState) {
        return 1;
    }

    private static byte[] toBytes(String text) {
        try {
            // Null text becomes an empty string, so the result is never null.
            return (text == null ? "" : text).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public static final Parcelable.Creator<InteractPreviewMsgContent> CREATOR = new Parcelable.Creator<InteractPreviewMsgContent>() {
        @Override
        public InteractPreviewMsgContent createFromParcel(Parcel source) {
            return new InteractPreviewMsgContent(source);
        }

        @Override
        public InteractPreviewMsgContent[] newArray(int size) {
            return new InteractPreviewMsgContent[size];
        }
    };
}
