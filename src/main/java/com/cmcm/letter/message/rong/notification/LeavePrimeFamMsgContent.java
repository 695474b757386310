/*
 * Carries a group notification tagged "app:leaveprimefamily" in three forms: UTF-8 JSON bytes, an
 * Android Parcel and the live object. The byte constructor and buildJson/encode use the same JSON
 * keys. The Parcel constructor must read in exactly the order writeToParcel writes. On arrival,
 * onReceiveGroupNotification may start a group-detail lookup for the prime family id, copies type
 * into reason and gicon into gavatar, then passes the message to the base class.
 * getInvolvedGroupInfoList exposes the group as a single UserInfo entry of type 4.
 */
package com.cmcm.letter.message.rong.notification;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.util.ChatSDKUtil;
import com.cmcm.letter.view.BO.GroupDetailBo;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.Message;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "app:leaveprimefamily", flag = 3)
public class LeavePrimeFamMsgContent extends BaseNotificationMsgContent {
    public int reason;

    public String gicon;//群图标icon
    public String prime_family_id;//超级家庭群id,可以为空
    public String prime_family_icon;//超级家庭群的头像
    public String prime_family_name;//超级家庭群名称

    public LeavePrimeFamMsgContent(byte[] data) {
        super(data);

        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // optString returns "" for a missing key, so absent fields become empty strings rather
            // than null, and optInt gives 0 for a missing reason.
            gid = jsonObj.optString("gid");
            gname = jsonObj.optString("gname");
            gavatar = jsonObj.optString("gavatar");
            gicon = jsonObj.optString("gicon");
            prime_family_id = jsonObj.optString("prime_family_id");
            prime_family_icon = jsonObj.optString("prime_family_icon");
            prime_family_name = jsonObj.optString("prime_family_name");
            reason = jsonObj.optInt("reason");
            // Passes the parsed object to the base class, the read-side counterpart of the
            // "_cuuid_" key written in buildJson.
            super.getCUUIDFromJson(jsonObj);
        } catch (JSONException e) {
            // Parsing stops at the first JSON error, and fields not yet reached keep their earlier
            // values.
            e.getMessage();
        }
    }

    public int getReason() {
        return type;
    }

    @Override
    public byte[] encode() {
        // Stays null when buildJson fails, so callers of encode must handle a null array.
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
            // Builds on the base class's JSON and adds this message's keys, the same ones the byte
            // constructor reads. org.json drops a key whose value is null, so a null field is left
            // out of the output.
            jsonObj = super.buildJson();

            jsonObj.put("gid", gid);
            jsonObj.put("gname", gname);
            jsonObj.put("gavatar", gavatar);
            jsonObj.put("gicon", gicon);
            jsonObj.put("prime_family_id", prime_family_id);
            jsonObj.put("prime_family_icon", prime_family_icon);
            jsonObj.put("prime_family_name", prime_family_name);
            jsonObj.put("reason", reason);
            jsonObj.put("_cuuid_", _cuuid_);
        } catch (JSONException e) {
            e.getMessage();
            // A null here makes encode return null as well.
            return null;
        }
        return jsonObj;
    }

    public LeavePrimeFamMsgContent(Parcel in) {
        // Reads must follow writeToParcel exactly: base fields first, then gicon, prime_family_id,
        // prime_family_icon, prime_family_name, reason. Any reordering shifts every later value.
        super(in);
        this.gicon = ParcelUtils.readFromParcel(in);
        this.prime_family_id = ParcelUtils.readFromParcel(in);
        this.prime_family_icon = ParcelUtils.readFromParcel(in);
        this.prime_family_name = ParcelUtils.readFromParcel(in);
        this.reason = ParcelUtils.readIntFromParcel(in);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        ParcelUtils.writeToParcel(dest, this.gicon);
        ParcelUtils.writeToParcel(dest, this.prime_family_id);
        ParcelUtils.writeToParcel(dest, this.prime_family_icon);
        ParcelUtils.writeToParcel(dest, this.prime_family_name);
        ParcelUtils.writeToParcel(dest, this.reason);
    }

    /**
     * Android uses this to rebuild instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<LeavePrimeFamMsgContent> CREATOR = new Parcelable.Creator() {

        public LeavePrimeFamMsgContent createFromParcel(Parcel source) {
            return new LeavePrimeFamMsgContent(source);
        }

        public LeavePrimeFamMsgContent[] newArray(int size) {
            return new LeavePrimeFamMsgContent[size];
        }
    };

    @Override
    public void onReceiveGroupNotification(Message message) {
        // The lookup starts only when the message carried a prime family id; the empty string that
        // optString gives for a missing key skips it.
        if (!TextUtils.isEmpty(prime_family_id)) {
            queryGroupInfo(this);
        }
        // Both assignments run before the base handler, so it sees reason equal to type and
        // gavatar equal to gicon.
        reason = type;
        gavatar = gicon;
        super.onReceiveGroupNotification(message);
    }

    private void queryGroupInfo(final LeavePrimeFamMsgContent content) {
        // Result code 1 counts as success, and only then is o cast to GroupDetailBo. After that,
        // prime 1 saves the detail as a prime group, type 1 marks the prime family id as type 1,
        // and updateGroupDetail runs in every success case.
        ChatSDKUtil.getInstance().groupManager.queryGroupDetail(content.prime_family_id, new AsyncActionCallback() {
            @Override
            public void onResult(int i, Object o) {
                if (i == 1) {
                    GroupDetailBo groupDetail = (GroupDetailBo) o;
                    int prime = groupDetail.prime;
                    int type = groupDetail.type;
                    if (prime == 1) {
                        ChatSDKUtil.getInstance().groupManager.savePrimeGroup(groupDetail);
                    }
                    if (type == 1) {
                        ChatSDKUtil.getInstance().groupManager.setGroupType(content.prime_family_id, 1);
                    }
                    ChatSDKUtil.getInstance().groupManager.updateGroupDetail(groupDetail);
                }
            }
        });
    }

    @Override
    public ArrayList<UserInfo> getInvolvedGroupInfoList() {
        // An empty gid yields an empty list rather than null.
        if (TextUtils.isEmpty(gid)) {
            return new ArrayList<>();
        } else {
            UserInfo groupInfo = new UserInfo();
            groupInfo.type = 4;
            groupInfo.uid = gid;
            groupInfo.name = gname;
            groupInfo.avatar = gicon;
            // Wrapping the singleton list in an ArrayList gives the caller a list it can modify.
            return new ArrayList<>(Collections.singletonList(groupInfo));
        }
    }

    @Override
    public int getType() {
        return 12;
    }
}
