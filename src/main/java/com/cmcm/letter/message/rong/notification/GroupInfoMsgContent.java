/*
 * Holds a group-profile snapshot: the base group fields plus owner id, description, announcement,
 * member count and limit, invite policy, frozen flag, operator name, extra info and a tag list.
 * JSON bytes move through the byte[] constructor and encode/buildJson. Parcels move through the
 * Parcel constructor and writeToParcel. Both paths must cover the same fields, and the parcel
 * reads must follow the writes in the same order. When the notification is received, the group is
 * frozen locally if its frozen flag is 1, and the manager is then asked to refresh it.
 */
package com.cmcm.letter.message.rong.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.cmcm.letter.util.ChatSDKUtil;
import com.cmcm.letter.view.BO.GroupTagInfo;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.Message;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "app:grpnfybasicinfo", flag = 3)
public class GroupInfoMsgContent extends BaseNotificationMsgContent {

    /**
     * String fields start as empty strings. optString also returns an empty string for a missing
     * key, so a parsed string field is never Java null.
     */
    public String desc = "";
    public String announcement = "";
    public int count;
    public int limit;
    public int invitePolicy;
    public int frozen;
    public ArrayList<GroupTagInfo> tags = new ArrayList<>();
    public String opName = "";
    public String chInfo = "";

    public GroupInfoMsgContent(byte[] data) {
        super(data);
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // Unlike the sibling notifications, the group fields here are read from the top-level
            // object itself rather than from a nested "grp" object.
            super.parseGroupJsonObj(jsonObj);
            // The owner id goes into the inherited uid field, and buildJson writes it back under
            // "uidowner".
            uid = jsonObj.optString("uidowner");
            desc = jsonObj.optString("desc");
            announcement = jsonObj.optString("annou");
            // optInt returns 0 for a missing or non-numeric key. An absent "frozen" therefore
            // reads as 0, and isFrozen reports false.
            count = jsonObj.optInt("mbrcnt");
            limit = jsonObj.optInt("mbrlmt");
            invitePolicy = jsonObj.optInt("invitepolicy");
            frozen = jsonObj.optInt("frozen");
            opName = jsonObj.optString("opname");
            chInfo = jsonObj.optString("chinfo");
            JSONArray tagsArr = jsonObj.optJSONArray("tags");
            // Each array element becomes one GroupTagInfo, appended in array order. A missing or
            // empty array leaves tags as the empty list it was initialised with.
            if( tagsArr != null && tagsArr.length() != 0 ) {
                for( int i = 0; i < tagsArr.length(); i++ ) {
                    JSONObject tagObj = tagsArr.optJSONObject(i);
                    GroupTagInfo tagInfo = new GroupTagInfo();
                    tagInfo.tagId = tagObj.optInt("tagid");
                    tagInfo.name = tagObj.optString("name");
                    tagInfo.avatar = tagObj.optString("avatar");
                    tags.add(tagInfo);
                }
            }
            // The cuuid is read last, from the same top-level object.
            super.getCUUIDFromJson(jsonObj);
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    public GroupInfoMsgContent(Parcel in) {
        super(in);

        // After the base class has read its part, these reads must follow exactly the order used
        // in writeToParcel: desc, announcement, count, limit, invitePolicy, frozen, tags, opName,
        // chInfo, then _cuuid_. Any shift would put values into the wrong fields.
        desc = ParcelUtils.readFromParcel(in);
        announcement = ParcelUtils.readFromParcel(in);
        count = ParcelUtils.readIntFromParcel(in);
        limit = ParcelUtils.readIntFromParcel(in);
        invitePolicy = ParcelUtils.readIntFromParcel(in);
        frozen = ParcelUtils.readIntFromParcel(in);
        tags = ParcelUtils.readListFromParcel(in, GroupTagInfo.class);
        opName = ParcelUtils.readFromParcel(in);
        chInfo = ParcelUtils.readFromParcel(in);
        _cuuid_ = ParcelUtils.readFromParcel(in);
    }

    @Override
    public int getType() {
        // Fixed type code for this class.
        return 2;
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
        // The group fields are written flat at the top level as gid, name and avatar, matching the
        // flat parse in the byte[] constructor rather than a "grp" wrapper.
        JSONObject jsonObj = super.buildJson();
        try {
            jsonObj.put("gid", gid);
            jsonObj.put("name", gname);
            jsonObj.put("avatar", gavatar);
            jsonObj.put("uidowner", uid);
            jsonObj.put("desc", desc);
            jsonObj.put("annou", announcement);
            jsonObj.put("mbrcnt", count);
            jsonObj.put("mbrlmt", limit);
            jsonObj.put("invitepolicy", invitePolicy);
            jsonObj.put("frozen", frozen);
            jsonObj.put("opname", opName);
            jsonObj.put("chinfo", chInfo);

            // Tags are rebuilt in list order with the same three keys the constructor reads. For
            // example, a tag with tagId 5 and name "a" comes back out as
            // {"tagid":5,"name":"a","avatar":...}.
            JSONArray tagsArr = new JSONArray();
            for(int i=0; i<tags.size(); i++) {
                GroupTagInfo tagObj = tags.get(i);
                JSONObject tagJsonObj = new JSONObject();
                tagJsonObj.put("tagid", tagObj.tagId);
                tagJsonObj.put("name", tagObj.name);
                tagJsonObj.put("avatar", tagObj.avatar);
                tagsArr.put(tagJsonObj);
            }
            jsonObj.put("tags", tagsArr);
            jsonObj.put("_cuuid_", _cuuid_ + "");
            return jsonObj;
        } catch (JSONException e) {
            e.getMessage();
        }
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // Written immediately after the base class's data, in the same order the Parcel
        // constructor reads.
        ParcelUtils.writeToParcel(dest, desc);
        ParcelUtils.writeToParcel(dest, announcement);
        ParcelUtils.writeToParcel(dest, count);
        ParcelUtils.writeToParcel(dest, limit);
        ParcelUtils.writeToParcel(dest, invitePolicy);
        ParcelUtils.writeToParcel(dest, frozen);
        ParcelUtils.writeToParcel(dest, tags);
        ParcelUtils.writeToParcel(dest, opName);
        ParcelUtils.writeToParcel(dest, chInfo);
        ParcelUtils.writeToParcel(dest, _cuuid_);
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<GroupInfoMsgContent> CREATOR = new Parcelable.Creator() {

        public GroupInfoMsgContent createFromParcel(Parcel source) {
            return new GroupInfoMsgContent(source);
        }

        public GroupInfoMsgContent[] newArray(int size) {
            return new GroupInfoMsgContent[size];
        }
    };

    /**
     * <p>
     * 群组是否被冻结 1.冻结
     * </p>
     */
    public boolean isFrozen()
    {
        // Only the exact value 1 counts as frozen; 0, a missing key or any other number returns
        // false.
        return frozen == 1;
    }

    @Override
    public void onReceiveGroupNotification(Message message) {
        // The base handling runs first. freezeGroups gets a one-element mutable list holding this
        // gid. refreshGroup then runs whether or not the group was frozen.
        super.onReceiveGroupNotification(message);
        if( isFrozen() ) {
            ChatSDKUtil.getInstance().manager.freezeGroups(new ArrayList<>(Collections.singletonList(gid)));
        }
        ChatSDKUtil.getInstance().manager.refreshGroup(gid);
    }
}
