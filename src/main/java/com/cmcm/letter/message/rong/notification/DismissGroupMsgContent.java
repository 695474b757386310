/*
 * Carries the group-dismissed notice. Its JSON holds the group under "grp" and the owner under
 * "ownerid", and the owner is parsed into the uid fields rather than the operate ones, which is
 * why isOwner compares uid. It has no parcel fields of its own. On receipt it runs the base
 * dispatch, resets prime-family state when the dismissed group is the signed-in account's
 * primeFamilyId, and then passes the gid to three chat-layer calls in a fixed order.
 */
package com.cmcm.letter.message.rong.notification;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.letter.util.ChatSDKUtil;
import com.cmcm.letter.view.BO.GroupDetailBo;
import com.cmcm.user.account.AccountManager;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.Message;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群通知
 * 解散群成功通知
 */
@MessageTag(value = "app:grpnfydismiss", flag = 3)
public class DismissGroupMsgContent extends BaseNotificationMsgContent {


    /**
     * The base constructor parses the shared keys first. The owner is read with isOP false, so it
     * goes into uid rather than operateUid.
     */
    public DismissGroupMsgContent(byte[] data) {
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
            JSONObject ownerJsonObj = jsonObj.optJSONObject("ownerid");
            if(ownerJsonObj != null){
                parseUserJsonObj(ownerJsonObj, false);
            }
            super.getCUUIDFromJson(jsonObj);
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    /**
     * There are no extra fields, so reading stops where the base layout ends, matching
     * writeToParcel.
     */
    public DismissGroupMsgContent(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<DismissGroupMsgContent> CREATOR = new Parcelable.Creator<DismissGroupMsgContent>() {

        @Override
        public DismissGroupMsgContent[] newArray(int size) {
            return new DismissGroupMsgContent[size];
        }

        @Override
        public DismissGroupMsgContent createFromParcel(Parcel source) {
            return new DismissGroupMsgContent(source);
        }
    };

    @Override
    public int getType() {
        return DISMISS_GROUP;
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
     * Uses the same "ownerid" key and uid fields as the constructor, so encode output parses back
     * to the same owner.
     */
    @Override
    public JSONObject buildJson() {
        JSONObject jsonObj = super.buildJson();
        try {
            jsonObj.put("grp", buildGroupJsonObj());
            jsonObj.put("ownerid", buildUserJsonObj(false)); // 解散群，操作人，群主
            jsonObj.put("_cuuid_", "" + _cuuid_);
            return jsonObj;
        } catch (JSONException e) {
            e.getMessage();
        }
        return null;
    }

    /**
     * True when the signed-in account's id equals the owner parsed from "ownerid".
     */
    public boolean isOwner(){
        return TextUtils.equals(uid, AccountManager.getInstance().getAccountId());
    }

    @Override
    public void onReceiveGroupNotification(Message message) {
        // The base dispatch comes first, so receivers see the notice before the family reset and
        // the id calls below.
        super.onReceiveGroupNotification(message);
        // 解散的是当前账号所在家族的群时，重置家族群信息

         if(gid!=null && gid.equals(AccountManager.getInstance().getCurrentInfo().primeFamilyId))
         {
            // Applies only when gid matches the current account's primeFamilyId. An empty
            // GroupDetailBo is handed to onGroupDetailLoaded before refreshPrimeFamily runs.
            GroupDetailBo bo = new GroupDetailBo();
            ChatSDKUtil.getInstance().chatInterface.onGroupDetailLoaded(bo);
            ApplicationDelegate.getInstance().refreshPrimeFamily();
         }

        // Runs for every dismissed group: the gid goes to onIdsReceived as a one-element list,
        // then to onKeyDeleted, then to onKeyChanged.
        ChatSDKUtil.getInstance().chatInterface.onIdsReceived(new ArrayList<String>(Collections.singletonList(gid)));
        ChatSDKUtil.getInstance().chatInterface.onKeyDeleted(gid);
        ChatSDKUtil.getInstance().chatInterface.onKeyChanged(gid);

    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
