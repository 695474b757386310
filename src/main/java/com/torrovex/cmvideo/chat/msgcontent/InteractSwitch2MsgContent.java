/*
 * Carries one int under the JSON key "solution", beside BaseContent's common sender data, as UTF-8
 * text. The int constructor builds outgoing content for encode, and received bytes go through the
 * byte-array decoder. solutionId exposes the value. writeToParcel stores the encoded JSON as a
 * string. CREATOR rebuilds it through the Parcel constructor, which converts the string back to
 * bytes for the same decoder.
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
 * Room message "app:interactswitch2msgcontent": JSON keys solution, with the sender's common data.
 */
@MessageTag(value = "app:interactswitch2msgcontent", flag = 3)
public class InteractSwitch2MsgContent extends BaseContent {

    /**
     * Defaults to 0 and stays 0 when parsing fails or "solution" is missing or non-numeric,
     * because 0 is the optInt fallback.
     */
    private int solution;

    public InteractSwitch2MsgContent(int solution) {
        this.solution = solution;
    }

    public InteractSwitch2MsgContent(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            solution = json.optInt("solution", solution);
            // Common data is read from the same object after the solution value.
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.getMessage();
        }
    }

    public InteractSwitch2MsgContent(Parcel in) {
        // Shares the byte decoder. A null parcelled string yields an empty array, which fails to
        // parse and leaves 0.
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("solution", solution);
            // Common data is added after "solution", in the order the decoder reads it.
            writeCommonDataToJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
        return toBytes(json.toString());
    }

    public int solutionId() {
        return solution;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcels the exact encoded JSON, keeping the Parcel path in the same format as received
        // messages.
        ParcelUtils.writeToParcel(dest, new String(encode(), java.nio.charset.StandardCharsets.UTF_8));
    }

    @Override
    public double probabilityOfSend(int roomState) {
        // Returns 1 for any room state.
        return 1;
    }

    @Override
    public double probabilityOfShow(int roomState) {
        return 1;
    }

    private static byte[] toBytes(String text) {
        try {
            // Never returns null; null text is treated as an empty string.
            return (text == null ? "" : text).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public static final Parcelable.Creator<InteractSwitch2MsgContent> CREATOR = new Parcelable.Creator<InteractSwitch2MsgContent>() {
        @Override
        public InteractSwitch2MsgContent createFromParcel(Parcel source) {
            return new InteractSwitch2MsgContent(source);
        }

        @Override
        public InteractSwitch2MsgContent[] newArray(int size) {
            return new InteractSwitch2MsgContent[size];
        }
    };
}
