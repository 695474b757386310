/*
 * Carries the group notice about setting a group admin. It is read from UTF-8 JSON bytes or from a
 * Parcel, and written back to JSON by buildJson and encode and to a Parcel by writeToParcel. The
 * byte constructor lets the base class read the shared time, kind and state keys. It then fills
 * the group from "grp", the target member from "uidadm" into the uid fields, the acting member
 * from "ownerid" into the operate fields, and opinion. isOwner and isMyself compare those two ids
 * with the signed-in account, and the base class's isNeedSaveToGroupNoticeDB uses them to decide
 * whether an admin notice from a group conversation is stored.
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
 * 群通知
 * 设置管理员通知消息
 */
@MessageTag(value = "app:grpnfymanageadm", flag = 3)
public class AdminManageMsgContent extends BaseNotificationMsgContent {

    /**
     * Read from the "opinion" key and 0 when the key is absent; isAssigned is true only when it is
     * 1.
     */
    public int opinion;


    public AdminManageMsgContent(byte[] data) {
        super(data);

        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // Every lookup below uses an opt method, so a missing key leaves the field's default
        // instead of throwing.
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            // 群信息
            JSONObject groupJsonObj = jsonObj.optJSONObject("grp");
            if (groupJsonObj != null) {
                parseGroupJsonObj(groupJsonObj);
            }
            JSONObject userJsonObj = jsonObj.optJSONObject("uidadm");
            if (userJsonObj != null) {
                parseUserJsonObj(userJsonObj, false);
            }

            // The "ownerid" object is parsed with isOP true, so it fills the operate fields that
            // isOwner checks.
            JSONObject operateJsonObj = jsonObj.optJSONObject("ownerid");
            if (operateJsonObj != null) {
                parseUserJsonObj(operateJsonObj, true);
            }

            opinion = jsonObj.optInt("opinion");

            super.getCUUIDFromJson(jsonObj);

        } catch (JSONException e) {
            e.getMessage();
        }
    }

    /**
     * Reads must follow the order that writeToParcel writes: the base fields first, then opinion,
     * then _cuuid_.
     */
    public AdminManageMsgContent(Parcel in) {
        super(in);
        opinion = ParcelUtils.readIntFromParcel(in);
        _cuuid_ = ParcelUtils.readFromParcel(in);
    }

    public static final Parcelable.Creator<AdminManageMsgContent> CREATOR = new Parcelable.Creator<AdminManageMsgContent>() {

        @Override
        public AdminManageMsgContent[] newArray(int size) {
            return new AdminManageMsgContent[size];
        }

        @Override
        public AdminManageMsgContent createFromParcel(Parcel source) {
            return new AdminManageMsgContent(source);
        }
    };

    @Override
    public int getType() {
        return ADMIN_MANAGE;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = buildJson();
        if (jsonObj != null) {
            try {
                return jsonObj.toString().getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the same keys the byte constructor reads, so encode output parses back into the same
     * group, members and opinion. Returns null if the base JSON is null or a put fails.
     */
    @Override
    public JSONObject buildJson() {
        JSONObject jsonObj = super.buildJson();
        if (jsonObj != null) {
            try {
                jsonObj.put("grp", buildGroupJsonObj());
                jsonObj.put("uidadm", buildUserJsonObj(false));
                jsonObj.put("ownerid", buildUserJsonObj(true));
                jsonObj.put("opinion", opinion);
                jsonObj.put("_cuuid_", "" + _cuuid_);
                return jsonObj;
            } catch (JSONException e) {
                e.getMessage();
            }
        }
        return null;
    }

    public boolean isAssigned() {
        return opinion == 1;
    }

    /**
     * operateUid comes from the "ownerid" object, so this is true when the signed-in account is
     * the acting member.
     */
    public boolean isOwner() {
        return TextUtils.equals(operateUid, AccountManager.getInstance().getAccountId());
    }

    /**
     * True when the signed-in account is the member parsed from "uidadm".
     */
    public boolean isMyself() {
        return TextUtils.equals(uid, AccountManager.getInstance().getAccountId());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        ParcelUtils.writeToParcel(dest, opinion);
        ParcelUtils.writeToParcel(dest, _cuuid_);
    }
}
