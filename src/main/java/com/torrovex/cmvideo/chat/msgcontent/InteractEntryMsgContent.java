/*
 * Announces that a user joined (msgType 0) or left (msgType 1), with that user's uid, nickname,
 * face URL, contribution, verified status and experience. It can be built from explicit values, or
 * from the current account via AccountManager, in which case it is marked as the local user's own
 * message. It round-trips through UTF-8 JSON (encode and the byte[] constructor) and through a
 * Parcel (writeToParcel and the Parcel constructor). In both formats the common base data comes
 * after the seven own fields.
 */
package com.torrovex.cmvideo.chat.msgcontent;

import android.os.Parcel;
import android.os.Parcelable;

import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.calvatra.immsgmodel.BaseContent;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "app:interactentrymsgcontent", flag = 3)
public class InteractEntryMsgContent extends BaseContent {
    /**
     * Creates instances through the Parcel constructor, which reads in writeToParcel's order.
     */
    public static final Parcelable.Creator<InteractEntryMsgContent> CREATOR = new Parcelable.Creator<InteractEntryMsgContent>() {
        @Override
        public final InteractEntryMsgContent createFromParcel(Parcel in) {
            return new InteractEntryMsgContent(in);
        }

        @Override
        public final InteractEntryMsgContent[] newArray(int size) {
            return new InteractEntryMsgContent[size];
        }
    };
    /**
     * A long, so it is written and read with the long Parcel helpers and optLong.
     */
    private long contribution;
    private long currentExp;
    private String faceUrl;
    /**
     * 0 for join and 1 for leave, matching the two constants below.
     */
    private int msgType;
    private String nickName;
    private String uid;
    private int verify_type;

    public static final int InteractEntryMsgTypeJoin = 0;
    public static final int InteractEntryMsgTypeLeave = 1;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public double probabilityOfSend(int networkType) {
        return 1.0d;
    }

    @Override
    public double probabilityOfShow(int networkType) {
        return 1.0d;
    }

    /**
     * Takes every field explicitly and does not call setIsMine, so it suits building a message
     * about another user.
     */
    public InteractEntryMsgContent(int msgType, String uid, String nickName, String faceUrl, long contribution, int verifiedStatus, long currentExp) {
        this.msgType = msgType;
        this.uid = uid;
        this.nickName = nickName;
        this.faceUrl = faceUrl;
        this.contribution = contribution;
        this.verify_type = verifiedStatus;
        this.currentExp = currentExp;
    }

    /**
     * Copies identity fields from the current account, maps true to 0 (join) and false to 1
     * (leave), and marks the message as the local user's own. It depends on getCurrentInfo()
     * returning an account object, because its fields are read directly.
     */
    public InteractEntryMsgContent(boolean _isJoin, long contribution) {
        AccountInfo info = AccountManager.getInstance().getCurrentInfo();
        this.msgType = _isJoin ? 0 : 1;
        this.uid = info.uid;
        this.nickName = info.nickname;
        this.faceUrl = info.face;
        this.contribution = contribution;
        this.verify_type = info.verifiedStatus;
        this.currentExp = info.curExp;
        setIsMine(true);
    }

    public InteractEntryMsgContent(boolean _isJoin) {
        // Delegates with a contribution of 0.
        this(_isJoin, 0L);
    }

    /**
     * Lets the contribution be updated after construction, for example before encode() is called.
     */
    public void setContribution(long contribution) {
        this.contribution = contribution;
    }

    /**
     * Writes the seven own fields first and then the common base data; the key names must match
     * those the byte[] constructor reads.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgType", this.msgType);
            jsonObject.put("uid", this.uid);
            jsonObject.put("nickName", this.nickName);
            jsonObject.put("faceUrl", this.faceUrl);
            jsonObject.put("contribution", this.contribution);
            jsonObject.put("verify_type", this.verify_type);
            jsonObject.put("currentExp", this.currentExp);
            writeCommonDataToJson(jsonObject);
        } catch (JSONException e) {
            e.getMessage();
        }
        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Missing numeric keys decode as 0, so a payload without "msgType" reads as a join; missing
     * strings become "". If the JSON fails to parse, the exception is swallowed and the fields
     * keep Java defaults (0 and null).
     */
    public InteractEntryMsgContent(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            this.msgType = jsonObject.optInt("msgType");
            this.uid = jsonObject.optString("uid", "");
            this.nickName = jsonObject.optString("nickName", "");
            this.faceUrl = jsonObject.optString("faceUrl", "");
            this.contribution = jsonObject.optLong("contribution");
            this.verify_type = jsonObject.optInt("verify_type");
            this.currentExp = jsonObject.optLong("currentExp");
            readCommonDataFromJson(jsonObject);
        } catch (JSONException e2) {
            e2.getMessage();
        }
    }

    /**
     * Layout: msgType, uid, nickName, faceUrl, contribution, verify_type, currentExp, then the
     * common data; the Parcel constructor reads in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        ParcelUtils.writeToParcel(dest, Integer.valueOf(this.msgType));
        ParcelUtils.writeToParcel(dest, this.uid);
        ParcelUtils.writeToParcel(dest, this.nickName);
        ParcelUtils.writeToParcel(dest, this.faceUrl);
        ParcelUtils.writeToParcel(dest, Long.valueOf(this.contribution));

        ParcelUtils.writeToParcel(dest, Integer.valueOf(this.verify_type));
        ParcelUtils.writeToParcel(dest, Long.valueOf(this.currentExp));
        writeCommonDataToParcel(dest);
    }

    /**
     * Must mirror writeToParcel exactly, including reading the two long fields with
     * readLongFromParcel.
     */
    public InteractEntryMsgContent(Parcel in) {
        this.msgType = ParcelUtils.readIntFromParcel(in);
        this.uid = ParcelUtils.readFromParcel(in);
        this.nickName = ParcelUtils.readFromParcel(in);
        this.faceUrl = ParcelUtils.readFromParcel(in);
        this.contribution = ParcelUtils.readLongFromParcel(in);
        this.verify_type = ParcelUtils.readIntFromParcel(in);
        this.currentExp = ParcelUtils.readLongFromParcel(in);
        readCommonDataFromParcel(in);
    }

    public int getMsgType() {
        return this.msgType;
    }

    public String getUid() {
        return this.uid;
    }

    public String getNickName() {
        return this.nickName;
    }

    public String getFaceUrl() {
        return this.faceUrl;
    }

    public long getContribution() {
        return this.contribution;
    }

    public int getVerifyType() {
        return this.verify_type;
    }

    public long getCurrentExp() {
        return this.currentExp;
    }
}
