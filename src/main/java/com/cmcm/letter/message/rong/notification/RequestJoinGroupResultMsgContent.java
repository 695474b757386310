/*
 * Carries the answer to a join request, tagged "app:grpnfyapplymbrconfirm". It holds the group,
 * the user to add, the judger and an opinion where 1 means approved. Parsing, encoding and the
 * Parcel pair follow the same pattern as the other notifications, but buildGroupJsonObj is
 * overridden to write only gid, name and avatar. On receipt, the parsed group type is copied into
 * usrtoadd_type and the base class handles the message. For an approval, fresh group detail is
 * then requested. isMyself and isJudge compare uid and operateUid with the current account id.
 */
package com.cmcm.letter.message.rong.notification;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.letter.util.ChatSDKUtil;
import com.cmcm.letter.view.BO.GroupDetailBo;
import com.cmcm.user.account.AccountManager;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.Message;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "app:grpnfyapplymbrconfirm", flag = 3)
public class RequestJoinGroupResultMsgContent extends BaseNotificationMsgContent {
    public int usrtoadd_type;
    public int usrtoadd_prime;
    public int opinion; //1:同意

    public RequestJoinGroupResultMsgContent(byte[] data) {
        super(data);

        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // usrtoadd_prime is read from the top level, not from inside the "usrtoadd" object.
            usrtoadd_prime = jsonObj.optInt("usrtoadd_prime");
            JSONObject jsonOjb_grp = jsonObj.optJSONObject("grp");
            if (jsonOjb_grp != null) {
                parseGroupJsonObj(jsonOjb_grp);
                // type is set only when "grp" is present; otherwise it keeps its previous value.
                type = jsonOjb_grp.optInt("type");
            }

            JSONObject jsonOjb_user = jsonObj.optJSONObject("usrtoadd");
            if (jsonOjb_user != null) {
                parseUserJsonObj(jsonOjb_user, false);
            }

            JSONObject jsonOjb_judger = jsonObj.optJSONObject("judger");
            if (jsonOjb_judger != null) {
                // The true flag separates the judger from the user to add, which is parsed with
                // false; buildJson writes both back with the same flags.
                parseUserJsonObj(jsonOjb_judger, true);
            }

            // A missing opinion reads as 0, which isApproved and getType treat as not approved.
            opinion = jsonObj.optInt("opinion");

            super.getCUUIDFromJson(jsonObj);

        } catch (JSONException e) {
            e.getMessage();
        }
    }

    @Override
    public byte[] encode() {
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
            jsonObj.put("usrtoadd_prime", usrtoadd_prime);
            jsonObj.put("grp", buildGroupJsonObj());
            jsonObj.put("usrtoadd", buildUserJsonObj(false));
            jsonObj.put("judger", buildUserJsonObj(true));
            jsonObj.put("opinion", opinion);
            jsonObj.put("_cuuid_", "" + _cuuid_);
        } catch (JSONException e) {
            e.getMessage();
            return null;
        }
        return jsonObj;
    }

    public RequestJoinGroupResultMsgContent(Parcel in) {
        super(in);
        // Order must match writeToParcel: base fields, then opinion, _cuuid_, usrtoadd_prime.
        this.opinion = ParcelUtils.readIntFromParcel(in);
        this._cuuid_ = ParcelUtils.readFromParcel(in);
        this.usrtoadd_prime = ParcelUtils.readIntFromParcel(in);
    }

    /**
     * Writes only gid, name and avatar; the "type" value that the byte constructor reads from the
     * same object is not included.
     */
    @Override public JSONObject buildGroupJsonObj() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("gid", gid);
            jsonObj.put("name", gname);
            jsonObj.put("avatar", gavatar);
        } catch (JSONException e) {
            // On a JSON error, the partly filled object is still returned rather than null.
            e.printStackTrace();
        }
        return jsonObj;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        ParcelUtils.writeToParcel(dest, this.opinion);
        ParcelUtils.writeToParcel(dest, this._cuuid_);
        ParcelUtils.writeToParcel(dest, this.usrtoadd_prime);
    }

    public static final Parcelable.Creator<RequestJoinGroupResultMsgContent> CREATOR = new Parcelable.Creator() {

        public RequestJoinGroupResultMsgContent createFromParcel(Parcel source) {
            return new RequestJoinGroupResultMsgContent(source);
        }

        public RequestJoinGroupResultMsgContent[] newArray(int size) {
            return new RequestJoinGroupResultMsgContent[size];
        }
    };

    @Override
    public void onReceiveGroupNotification(Message message) {
        // Copied before the base handler runs, so the handler already sees usrtoadd_type.
        usrtoadd_type = type;
        super.onReceiveGroupNotification(message);
        // The refresh runs after the base handler, and only when opinion is 1.
        if (isApproved()) {//申请成功则重新查询群信息
            queryGroupInfo(this);
        }
    }

    private void queryGroupInfo(final BaseNotificationMsgContent content) {
        // Result code 1 counts as success. Then prime 1 saves the detail as a prime group, type 1
        // marks gid as type 1, and updateGroupDetail runs in every success case.
        ChatSDKUtil.getInstance().groupManager.queryGroupDetail(content.gid, new AsyncActionCallback() {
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
                        ChatSDKUtil.getInstance().groupManager.setGroupType(content.gid, 1);
                    }
                    ChatSDKUtil.getInstance().groupManager.updateGroupDetail(groupDetail);
                }
            }
        });
    }

    public boolean isApproved() {
        return opinion == 1;
    }

    public boolean isMyself() {
        // TextUtils.equals treats two nulls as equal, so a null uid matches a null account id.
        return TextUtils.equals(uid, AccountManager.getInstance().getAccountId());
    }

    public boolean isJudge() {
        return TextUtils.equals(operateUid, AccountManager.getInstance().getAccountId());
    }

    @Override
    public int getType() {
        // Approval maps to 4 and any other opinion to 5; for example, opinion 0 or 2 gives 5.
        return isApproved() ? 4 : 5;
    }
}
