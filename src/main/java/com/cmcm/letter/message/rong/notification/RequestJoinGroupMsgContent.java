/*
 * Carries a request to join a group, tagged "app:grpnfyapplymbrreq". It holds a group object under
 * "grp", the user to add under "usrtoadd" and the applicant's reason under "comment". The byte
 * constructor hands the sub-objects to the base class's group and user parsers, and buildJson
 * writes them back under the same keys. The Parcel constructor reads applyReason and _cuuid_ after
 * the base fields, in the order writeToParcel writes them.
 */
package com.cmcm.letter.message.rong.notification;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "app:grpnfyapplymbrreq", flag = 3)
public class RequestJoinGroupMsgContent extends BaseNotificationMsgContent {
    //-----------Start---Json Key Define --------------------
    private static final String JSON_KEY_APPLICATION_REASON = "comment";//申请原因
    //-----------End---Json Key Define --------------------

    public  String applyReason = "";

    public RequestJoinGroupMsgContent(byte[] data) {
        super(data);

        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // A missing sub-object is skipped instead of failing the whole parse, leaving the
            // matching base fields untouched.
            JSONObject jsonOjb_grp = jsonObj.optJSONObject("grp");
            if (jsonOjb_grp != null) {
                parseGroupJsonObj(jsonOjb_grp);
            }

            JSONObject jsonOjb_user = jsonObj.optJSONObject("usrtoadd");
            if (jsonOjb_user != null) {
                // The false flag picks the same user slot that buildUserJsonObj(false) fills when
                // encoding.
                parseUserJsonObj(jsonOjb_user, false);
            }

            applyReason = jsonObj.optString(JSON_KEY_APPLICATION_REASON);//获取申请原因

            super.getCUUIDFromJson(jsonObj);

        } catch (JSONException e) {
            e.getMessage();
        }
    }

    @Override
    public byte[] encode() {
        // Stays null if buildJson failed.
        byte[] result = null;
        JSONObject jsonObj = this.buildJson();
        if (jsonObj != null) {
            try {
                result = jsonObj.toString().getBytes("UTF-8");
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public JSONObject buildJson() {
        JSONObject jsonObj = null;
        try {
            jsonObj = super.buildJson();
            jsonObj.put("grp", buildGroupJsonObj());
            jsonObj.put("usrtoadd", buildUserJsonObj(false));

            jsonObj.put(JSON_KEY_APPLICATION_REASON, applyReason);//装载申请原因
            // String concatenation means the key is always written as a string, even when _cuuid_
            // is null.
            jsonObj.put("_cuuid_", "" + _cuuid_);
        } catch (JSONException e) {
            e.getMessage();
            return null;
        }
        return jsonObj;
    }

    public RequestJoinGroupMsgContent(Parcel in) {
        super(in);

        // Must mirror writeToParcel: base fields, then applyReason, then _cuuid_.
        this.applyReason = ParcelUtils.readFromParcel(in);
        this._cuuid_ = ParcelUtils.readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        ParcelUtils.writeToParcel(dest, this.applyReason);
        ParcelUtils.writeToParcel(dest, this._cuuid_);
    }

    public static final Parcelable.Creator<RequestJoinGroupMsgContent> CREATOR = new Parcelable.Creator() {

        public RequestJoinGroupMsgContent createFromParcel(Parcel source) {
            return new RequestJoinGroupMsgContent(source);
        }

        public RequestJoinGroupMsgContent[] newArray(int size) {
            return new RequestJoinGroupMsgContent[size];
        }
    };

    @Override
    public int getType() {
        return 3;
    }
}
