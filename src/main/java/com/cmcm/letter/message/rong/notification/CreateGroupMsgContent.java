/*
 * Carries the group-created notice. The byte constructor fills the group from "grp" and puts the
 * owner from "owner" into the target-member (uid) fields, and buildJson writes those same keys so
 * encode output reads back. It adds no parcel fields, so its parcel is exactly the base layout. On
 * receipt it runs the base dispatch, then reports the group's id and time to onUserInfoRemoved.
 */
package com.cmcm.letter.message.rong.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.util.ChatSDKUtil;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.Message;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群通知
 * 创建群成功通知
 */
@MessageTag(value = "app:grpnfycreate", flag = 3)
public class CreateGroupMsgContent extends BaseNotificationMsgContent {


    /**
     * The base constructor reads time, kind and state first. The parsing here uses opt methods, so
     * a missing object leaves the empty defaults.
     */
    public CreateGroupMsgContent(byte[] data) {
        super(data);
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            // 群信息
            JSONObject groupJsonObj = jsonObj.optJSONObject("grp");
            if (groupJsonObj != null) {
                parseGroupJsonObj(groupJsonObj);
            }
            JSONObject ownerJsonObj = jsonObj.optJSONObject("owner");
            if(ownerJsonObj != null){
                parseUserJsonObj(ownerJsonObj, false);
            }
            super.getCUUIDFromJson(jsonObj);

        } catch (JSONException e) {
            e.getMessage();
        }
    }

    /**
     * Reads only the base fields, matching writeToParcel, which adds nothing.
     */
    public CreateGroupMsgContent(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<CreateGroupMsgContent> CREATOR = new Parcelable.Creator<CreateGroupMsgContent>() {

        @Override
        public CreateGroupMsgContent[] newArray(int size) {
            return new CreateGroupMsgContent[size];
        }

        @Override
        public CreateGroupMsgContent createFromParcel(Parcel source) {
            return new CreateGroupMsgContent(source);
        }
    };

    @Override
    public int getType() {
        return CREATE_GROUP;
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
     * The owner object is written under "owner" from the uid fields (isOP false), the same key the
     * constructor reads it from.
     */
    @Override
    public JSONObject buildJson() {
        JSONObject jsonObj = super.buildJson();

        try {
            jsonObj.put("grp", buildGroupJsonObj());
            jsonObj.put("owner", buildUserJsonObj(false));
            jsonObj.put("_cuuid_", "" + _cuuid_);
            return jsonObj;
        } catch (JSONException e) {
            e.getMessage();
        }
        return null;
    }

    /**
     * The base call comes first, so receivers are notified before the group record below is built.
     * That UserInfo carries type 4, the value getInvolvedGroupInfoList uses for groups, with gid
     * as its uid and the notice time.
     */
    @Override
    public void onReceiveGroupNotification(Message message) {
        super.onReceiveGroupNotification(message);
        UserInfo info = new UserInfo();
        info.type = 4;
        info.uid = gid;
        info.time = time;
        ChatSDKUtil.getInstance().chatInterface.onUserInfoRemoved(info);

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
