/*
 * Reads and writes the outcome of a group invitation: a group under "grp", the added user under
 * "usrtoadd", the deciding user under "judger", and an integer opinion. The opinion drives both
 * isApproved and getType, so one class reports two type codes. isMyself and isInviter compare the
 * two base user ids with the current account. The parcel form appends opinion and cuuid after the
 * base data.
 */
package com.cmcm.letter.message.rong.notification;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cmcm.user.account.AccountManager;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <A> 邀请加入群结果通知
 * <A/>
 */
@MessageTag(value = "app:grpnfyaddmbrconfirm", flag = 3)
public class InviteJoinGroupResultMsgContent extends BaseNotificationMsgContent  {

    public int opinion; // 1：接受
    public InviteJoinGroupResultMsgContent(byte[] data) {
        // Parcel order here and in writeToParcel is base data, then opinion, then cuuid.
        super(data);
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            JSONObject grp = jsonObj.optJSONObject("grp");
            if( grp != null ) {
                super.parseGroupJsonObj(grp);
            }

            // The added user goes into the false slot and the decider into the true slot;
            // buildJson uses the same pairing.
            JSONObject invitedObj = jsonObj.optJSONObject("usrtoadd");
            if( invitedObj != null ) {
                super.parseUserJsonObj(invitedObj, false);
            }
            JSONObject approverObj = jsonObj.optJSONObject("judger");
            if( approverObj != null ) {
                super.parseUserJsonObj(approverObj, true);
            }

            // A missing "opinion" reads as 0, which isApproved treats as not approved.
            opinion = jsonObj.optInt("opinion");
            super.getCUUIDFromJson(jsonObj);
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    public InviteJoinGroupResultMsgContent(Parcel in) {
        super(in);
        // Must stay in the same order as writeToParcel: opinion first, then cuuid.
        opinion = ParcelUtils.readIntFromParcel(in);
        _cuuid_ = ParcelUtils.readFromParcel(in);
    }

    @Override
    public int getType() {
        // The type code depends on opinion. For example, opinion 1 gives 7, while 0 or any other
        // value gives 8.
        if( isApproved() ) {
            return 7;
        }
        return 8;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = buildJson();
        if( jsonObj != null ) {
            try {
                return jsonObj.toString().getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public JSONObject buildJson() {
        JSONObject jsonObj = super.buildJson();
        try {
            jsonObj.put("grp", buildGroupJsonObj());
            jsonObj.put("usrtoadd", buildUserJsonObj(false));
            jsonObj.put("judger", buildUserJsonObj(true));
            jsonObj.put("opinion", opinion);
            // Here the cuuid is put as-is, not converted to a string as in the sibling classes.
            jsonObj.put("_cuuid_", _cuuid_ );
            return jsonObj;
        } catch (JSONException e) {
            e.getMessage();
        }
        return null;
    }

    public boolean isApproved()
    {
        return opinion == 1;
    }

    public boolean isMyself()
    {
        // Compares the uid field with the current account id. TextUtils.equals also returns true
        // when both are null.
        if( TextUtils.equals(uid, AccountManager.getInstance().getAccountId()) ) {
            return true;
        }
        return false;
    }

    public boolean isInviter() {
        // Same check as isMyself, but against operateUid.
        if( TextUtils.equals(operateUid, AccountManager.getInstance().getAccountId()) ) {
            return true;
        }
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        ParcelUtils.writeToParcel(dest, opinion);
        ParcelUtils.writeToParcel(dest, _cuuid_);
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<InviteJoinGroupResultMsgContent> CREATOR = new Parcelable.Creator() {

        public InviteJoinGroupResultMsgContent createFromParcel(Parcel source) {
            return new InviteJoinGroupResultMsgContent(source);
        }

        public InviteJoinGroupResultMsgContent[] newArray(int size) {
            return new InviteJoinGroupResultMsgContent[size];
        }
    };
}
