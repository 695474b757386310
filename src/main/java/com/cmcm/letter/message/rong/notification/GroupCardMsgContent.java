/*
 * Reads and writes a group notification payload that carries a group object under "grp", one user
 * under "inviter", a second user under "usrtoadd", and a top-level cuuid. The byte[] constructor
 * decodes UTF-8 JSON and fills inherited base-class fields through parseGroupJsonObj and
 * parseUserJsonObj. encode() goes the other way through buildJson, using the same keys and the
 * same boolean flags. The class adds no fields, so the Parcel round trip is handled by the base
 * class.
 */
package com.cmcm.letter.message.rong.notification;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <A> 群名片
 * <A/>
 */
@MessageTag(value = "app:grpnfygrpcard", flag = 3)
public class GroupCardMsgContent  extends BaseNotificationMsgContent {

    /**
     * Each nested object is optional: a missing key skips its parse call and leaves those
     * inherited fields as the base class set them. A JSONException ends parsing early, and fields
     * parsed before it keep their values.
     */
    public GroupCardMsgContent(byte[] data) {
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
                // The boolean picks which of the base class's two user slots is filled. buildJson
                // passes the same flag per key, so "inviter" and "usrtoadd" come back out under
                // the keys they were read from.
                super.parseUserJsonObj(inviterObj, false);
            }

            JSONObject invitedObj = jsonObj.optJSONObject("usrtoadd");
            if( invitedObj != null ) {
                super.parseUserJsonObj(invitedObj, true);
            }
            // The cuuid is read from the top-level object, not from inside "grp".
            super.getCUUIDFromJson(jsonObj);
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    public GroupCardMsgContent(Parcel in) {
        super(in);
    }

    @Override
    public int getType() {
        // Fixed type code for this class, not derived from the message content.
        return 11;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public byte[] encode() {
        // Returns null when buildJson returned null, so callers get either the full UTF-8 JSON or
        // nothing.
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
        // Starts from the base class's JSON and adds the three sub-objects and the cuuid under the
        // exact keys the byte[] constructor reads.
        JSONObject jsonObj = super.buildJson();
        try {
            jsonObj.put("grp", buildGroupJsonObj());
            jsonObj.put("inviter", buildUserJsonObj(false));
            jsonObj.put("usrtoadd", buildUserJsonObj(true));
            // The cuuid is written in its string form.
            jsonObj.put("_cuuid_", _cuuid_ + "");
            return jsonObj;
        } catch (JSONException e) {
            e.getMessage();
        }
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the base class's fields go into the parcel; the Parcel constructor reads them back
        // through super(in).
        super.writeToParcel(dest, flags);
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel and to allocate typed arrays.
     */
    public static final Parcelable.Creator<GroupCardMsgContent> CREATOR = new Parcelable.Creator() {

        public GroupCardMsgContent createFromParcel(Parcel source) {
            return new GroupCardMsgContent(source);
        }

        public GroupCardMsgContent[] newArray(int size) {
            return new GroupCardMsgContent[size];
        }
    };
}
