/*
 * Carries a user's profile together with a rectangle and a stream size, all as UTF-8 JSON beside
 * BaseContent's common sender data. The profile is uid, nickname, face, level, contribution,
 * verifyType and currentExp; the rectangle is x, y, w, h, and the stream size is sw, sh. The
 * thirteen-argument constructor builds outgoing content, encode writes every field, and the
 * byte-array constructor reads each back under the same key. The Parcel path writes the encoded
 * JSON as a string. CREATOR reads it back through the Parcel constructor into that decoder, so
 * parcelled and received copies decode alike.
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
 * Room message "app:interactsuccessmsgcontent": JSON keys uid, nickname, face, level, contribution, verifyType, currentExp, x, y, w, h, sw, sh, with the sender's common data.
 */
@MessageTag(value = "app:interactsuccessmsgcontent", flag = 3)
public class InteractSuccessMsgContent extends BaseContent {

    /**
     * String fields start empty and int fields start at 0. These initial values double as the
     * decode fallbacks.
     */
    private String uid = "";
    private String nickName = "";
    private String faceUrl = "";
    private int level;
    private int contribution;
    private int verifyType;
    private int currentExp;
    /**
     * These travel under short keys: x, y, w, h for interviewX, interviewY, interviewWidth and
     * interviewHeight, and sw, sh for streamWidth and streamHeight. The sender and receiver must
     * use the same key for each field, or that field decodes to 0.
     */
    private int interviewX;
    private int interviewY;
    private int interviewWidth;
    private int interviewHeight;
    private int streamWidth;
    private int streamHeight;

    /**
     * Takes thirteen values in field order. Many are adjacent ints, so a swapped argument still
     * compiles; callers must match this order exactly.
     */
    public InteractSuccessMsgContent(String uid, String nickName, String faceUrl, int level, int contribution, int verifyType, int currentExp, int interviewX, int interviewY, int interviewWidth, int interviewHeight, int streamWidth, int streamHeight) {
        this.uid = uid;
        this.nickName = nickName;
        this.faceUrl = faceUrl;
        this.level = level;
        this.contribution = contribution;
        this.verifyType = verifyType;
        this.currentExp = currentExp;
        this.interviewX = interviewX;
        this.interviewY = interviewY;
        this.interviewWidth = interviewWidth;
        this.interviewHeight = interviewHeight;
        this.streamWidth = streamWidth;
        this.streamHeight = streamHeight;
    }

    public InteractSuccessMsgContent(byte[] data) {
        try {
            // If parsing throws, none of the reads run, leaving strings empty and every int at 0.
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            uid = json.optString("uid", uid);
            nickName = json.optString("nickname", nickName);
            faceUrl = json.optString("face", faceUrl);
            level = json.optInt("level", level);
            contribution = json.optInt("contribution", contribution);
            verifyType = json.optInt("verifyType", verifyType);
            currentExp = json.optInt("currentExp", currentExp);
            // A missing key keeps 0, since the fallback is the current field value. For example, a
            // payload with only x and y decodes to a rectangle with width and height 0.
            interviewX = json.optInt("x", interviewX);
            interviewY = json.optInt("y", interviewY);
            interviewWidth = json.optInt("w", interviewWidth);
            interviewHeight = json.optInt("h", interviewHeight);
            // The stream size is read separately from the rectangle. Nothing here relates w or h
            // to sw or sh.
            streamWidth = json.optInt("sw", streamWidth);
            streamHeight = json.optInt("sh", streamHeight);
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.getMessage();
        }
    }

    public InteractSuccessMsgContent(Parcel in) {
        // Reuses the byte decoder. A null parcelled string becomes an empty array, which fails to
        // parse and leaves all defaults.
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("nickname", nickName);
            json.put("face", faceUrl);
            json.put("level", level);
            json.put("contribution", contribution);
            json.put("verifyType", verifyType);
            json.put("currentExp", currentExp);
            // The rectangle keys are written with the same short names the decoder reads.
            json.put("x", interviewX);
            json.put("y", interviewY);
            json.put("w", interviewWidth);
            json.put("h", interviewHeight);
            json.put("sw", streamWidth);
            json.put("sh", streamHeight);
            // Common data goes in after all typed keys, in the decoder's read order.
            writeCommonDataToJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
        return toBytes(json.toString());
    }

    public String getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public int getLevel() {
        return level;
    }

    public int getContribution() {
        return contribution;
    }

    public int getVerifyType() {
        return verifyType;
    }

    public int getCurrentExp() {
        return currentExp;
    }

    public int getInterviewX() {
        return interviewX;
    }

    public int getInterviewY() {
        return interviewY;
    }

    public int getInterviewWidth() {
        return interviewWidth;
    }

    public int getInterviewHeight() {
        return interviewHeight;
    }

    public int getStreamWidth() {
        return streamWidth;
    }

    public int getStreamHeight() {
        return streamHeight;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the exact encoded JSON as text, so the Parcel constructor rebuilds through the
        // same decoder.
        ParcelUtils.writeToParcel(dest, new String(encode(), java.nio.charset.StandardCharsets.UTF_8));
    }

    @Override
    public double probabilityOfSend(int roomState) {
        // Returns 1 whatever the room state.
        return 1;
    }

    @Override
    public double probabilityOfShow(int roomState) {
        return 1;
    }

    private static byte[] toBytes(String text) {
        try {
            // Null text becomes an empty string, so the method always returns an array.
            return (text == null ? "" : text).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public static final Parcelable.Creator<InteractSuccessMsgContent> CREATOR = new Parcelable.Creator<InteractSuccessMsgContent>() {
        @Override
        public InteractSuccessMsgContent createFromParcel(Parcel source) {
            return new InteractSuccessMsgContent(source);
        }

        @Override
        public InteractSuccessMsgContent[] newArray(int size) {
            return new InteractSuccessMsgContent[size];
        }
    };
}
