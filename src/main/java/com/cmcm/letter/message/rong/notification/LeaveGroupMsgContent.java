/*
 * Handles a notice that a member has left or been removed from a group. The payload holds a group
 * under "grp", the departing user under "usrtodel", the acting admin under "usradmin", and a
 * reason code, and it round-trips through JSON bytes and Parcel like its sibling notifications. On
 * receipt, onReceiveGroupNotification updates local state in sequence. If the departing user is
 * the current account and the group is its prime family group, it resets the group detail and
 * notifies listeners. A group state of 1 is reset to 0. Then either all local data for the group
 * is dropped or only the member is removed.
 */
package com.cmcm.letter.message.rong.notification;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.letter.util.ChatSDKUtil;
import com.cmcm.letter.view.BO.GroupDetailBo;
import com.cmcm.user.account.AccountManager;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.Message;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <A> 离开群组消息
 * <A/>
 */
@MessageTag(value = "app:grpnfydelmbr", flag = 3)
public class LeaveGroupMsgContent extends BaseNotificationMsgContent {

    public int deleteReason; // 0 主动退群

    public LeaveGroupMsgContent(byte[] data) {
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

            // The departing user fills the false slot and the admin the true slot; isMyself and
            // isAdmin then compare uid and operateUid with the current account.
            JSONObject deletedObj = jsonObj.optJSONObject("usrtodel");
            if( deletedObj != null ) {
                super.parseUserJsonObj(deletedObj, false);
            }

            JSONObject approverObj = jsonObj.optJSONObject("usradmin");
            if( approverObj != null ) {
                super.parseUserJsonObj(approverObj, true);
            }

            // A missing "reason" reads as 0, so isActive then returns true.
            deleteReason = jsonObj.optInt("reason");
            super.getCUUIDFromJson(jsonObj);
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    public LeaveGroupMsgContent(Parcel in) {
        super(in);
        // Must stay in the same order as writeToParcel: deleteReason, then cuuid.
        deleteReason = ParcelUtils.readIntFromParcel(in);
        _cuuid_ = ParcelUtils.readFromParcel(in);
    }

    @Override
    public int getType() {
        // Fixed type code for this class.
        return 9;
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
            jsonObj.put("usrtodel", buildUserJsonObj(false));
            jsonObj.put("usradmin", buildUserJsonObj(true));
            // The reason is written back under "reason", the key the byte[] constructor reads.
            jsonObj.put("reason", deleteReason);
            jsonObj.put("_cuuid_", _cuuid_ );
            return jsonObj;
        } catch (JSONException e) {
            e.getMessage();
        }
        return null;
    }

    public boolean isActive()
    {
        // Only reason 0 counts; any other code returns false.
        return deleteReason == 0;
    }

    public boolean isMyself()
    {
        // TextUtils.equals treats two nulls as equal, so a null uid with a null account id returns
        // true.
        if( TextUtils.equals(uid, AccountManager.getInstance().getAccountId()) ) {
            return true;
        }
        return false;
    }

    public boolean isAdmin() {
        if( TextUtils.equals(operateUid, AccountManager.getInstance().getAccountId()) ) {
            return true;
        }
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        ParcelUtils.writeToParcel(dest, deleteReason);
        ParcelUtils.writeToParcel(dest, _cuuid_);
    }

    @Override
    public void onReceiveGroupNotification(Message msg) {
        // The base handling runs before any of the local group changes below.
        super.onReceiveGroupNotification(msg);
        // Checking gid for null first keeps equals from being called on null. This branch compares
        // against getCurrentInfo().uid, whereas isMyself uses getAccountId().
        if( (gid != null && gid.equals(AccountManager.getInstance().getCurrentInfo().primeFamilyId))
                && AccountManager.getInstance().getCurrentInfo().uid.equals(uid))
        {
            // A freshly constructed GroupDetailBo is handed to updateGroupDetail, and
            // notifyGroupChanged then tells the application the group changed.
            GroupDetailBo groupDetailBo = new GroupDetailBo();
            ChatSDKUtil.getInstance().manager.updateGroupDetail(groupDetailBo);
            ApplicationDelegate.getInstance().notifyGroupChanged();
        }

        // The null check comes before == 1 so the returned state is not unboxed when it is null. A
        // state of 1 is reset to 0 only when the departing user is the current one.
        if( gid != null && ChatSDKUtil.getInstance().manager.getGroupState(gid) != null && ChatSDKUtil.getInstance().manager.getGroupState(gid) == 1 && AccountManager.getInstance().getCurrentInfo().uid.equals(uid))
        {
            ChatSDKUtil.getInstance().manager.setGroupState(gid, 0);
        }

        // When the current account left, the group entry, its messages, its stored info and its
        // conversation are all cleared, each keyed by gid. Otherwise only this uid is removed from
        // the group's members.
        if( isMyself() ) {
            ChatSDKUtil.getInstance().manager.removeGroups(new ArrayList<>(Collections.singletonList(gid)));
            ChatSDKUtil.getInstance().manager.clearMessages(gid);
            ChatSDKUtil.getInstance().manager.clearGroupInfo(gid);
            ChatSDKUtil.getInstance().manager.deleteConversation(gid);

        } else {
            ChatSDKUtil.getInstance().manager.removeMember(gid, uid);
        }
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<LeaveGroupMsgContent> CREATOR = new Parcelable.Creator() {

        public LeaveGroupMsgContent createFromParcel(Parcel source) {
            return new LeaveGroupMsgContent(source);
        }

        public LeaveGroupMsgContent[] newArray(int size) {
            return new LeaveGroupMsgContent[size];
        }
    };
}
