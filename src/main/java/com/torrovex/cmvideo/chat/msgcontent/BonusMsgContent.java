/*
 * Carries a bonus event for a room user: nickname, uid and bonus id, as UTF-8 JSON with the
 * sender's common data. Instances come from bytes or a parcel, and the parcel path reuses the text
 * from encode(). needAddMessage is a local flag that encode() does not write, so every decoded or
 * parcelled copy starts with it set to true. Both probabilities are 1.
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
 * Room message "app:bonusmsgcontent": JSON keys nickname, uid, bonusid, with the sender's common data.
 */
@MessageTag(value = "app:bonusmsgcontent", flag = 3)
public class BonusMsgContent extends BaseContent {

    private String userNickname = "";
    private String userId = "";
    private String bonusId = "";

    public BonusMsgContent(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            // The wire keys "nickname" and "uid" differ from the field names; encode() uses the
            // same keys, so the values survive a round trip.
            userNickname = json.optString("nickname", userNickname);
            userId = json.optString("uid", userId);
            bonusId = json.optString("bonusid", bonusId);
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.getMessage();
        }
    }

    /**
     * A null parcel string gives empty bytes, and the failed parse leaves all three strings empty.
     */
    public BonusMsgContent(Parcel in) {
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("nickname", userNickname);
            json.put("uid", userId);
            json.put("bonusid", bonusId);
            writeCommonDataToJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
        return toBytes(json.toString());
    }

    public String getUserNickname() {
        return userNickname;
    }

    public String getUserId() {
        return userId;
    }

    public String getBonusId() {
        return bonusId;
    }

    /** Local only: whether the room adds this bonus to its message list. */
    private boolean needAddMessage = true;

    public boolean isNeedAddMessage() {
        return needAddMessage;
    }

    /**
     * The value is lost when the message is parcelled, since writeToParcel goes through encode(),
     * which leaves it out.
     */
    public void setIsNeedAddMessage(boolean needAddMessage) {
        this.needAddMessage = needAddMessage;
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

    public static final Parcelable.Creator<BonusMsgContent> CREATOR = new Parcelable.Creator<BonusMsgContent>() {
        @Override
        public BonusMsgContent createFromParcel(Parcel source) {
            return new BonusMsgContent(source);
        }

        @Override
        public BonusMsgContent[] newArray(int size) {
            return new BonusMsgContent[size];
        }
    };
}
