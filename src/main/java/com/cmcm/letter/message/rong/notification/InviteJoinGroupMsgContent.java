/*
 * Reads and writes an invitation notification with a group under "grp", the inviting user under
 * "inviter", the invited user under "usrtoadd", and a top-level cuuid. The byte[] constructor
 * decodes UTF-8 JSON into inherited base-class fields. buildJson and encode write the same keys
 * back with matching user-slot flags. No fields are added, so parcelling relies entirely on the
 * base class.
 */
package com.cmcm.letter.message.rong.notification;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <A> 多人邀请通知
 * <A/>
 */
@MessageTag(value = "app:grpnfyaddmbrreq", flag = 3)
public class InviteJoinGroupMsgContent extends BaseNotificationMsgContent {

    /**
     * Each nested object is optional and skipped when absent. A JSONException stops parsing and
     * keeps whatever fields were set before it.
     */
    public InviteJoinGroupMsgContent(byte[] data) {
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

            JSONObject inviterObj = jsonObj.optJSONObject("inviter");
            if( inviterObj != null ) {
                // false and true send the two users into different base-class slots. buildJson
                // passes the same flags, so each user is written back under its original key.
                super.parseUserJsonObj(inviterObj, false);
            }

            JSONObject invitedObj = jsonObj.optJSONObject("usrtoadd");
            if( invitedObj != null ) {
                super.parseUserJsonObj(invitedObj, true);
            }
            // The cuuid comes from the top level of the payload, after the nested objects.
            super.getCUUIDFromJson(jsonObj);
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    public InviteJoinGroupMsgContent(Parcel in) {
        super(in);
    }

    @Override
    public int getType() {
        // Fixed type code for this class.
        return 6;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public byte[] encode() {
        // Null when buildJson failed; otherwise the JSON text as UTF-8 bytes.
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
        // Extends the base JSON with the three nested objects and the cuuid in its string form.
        JSONObject jsonObj = super.buildJson();
        try {
            jsonObj.put("grp", buildGroupJsonObj());
            jsonObj.put("inviter", buildUserJsonObj(false));
            jsonObj.put("usrtoadd", buildUserJsonObj(true));
            jsonObj.put("_cuuid_", _cuuid_ + "");
            return jsonObj;
        } catch (JSONException e) {
            e.getMessage();
        }
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nothing of its own is written; the Parcel constructor mirrors this by only calling
        // super(in).
        super.writeToParcel(dest, flags);
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<InviteJoinGroupMsgContent> CREATOR = new Parcelable.Creator() {

        public InviteJoinGroupMsgContent createFromParcel(Parcel source) {
            return new InviteJoinGroupMsgContent(source);
        }

        public InviteJoinGroupMsgContent[] newArray(int size) {
            return new InviteJoinGroupMsgContent[size];
        }
    };
}
