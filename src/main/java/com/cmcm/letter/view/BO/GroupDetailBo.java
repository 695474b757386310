/*
 * Holds one group's details for the group screens, with the group itself kept as a UserInfo of
 * type 4. fromJson builds an instance from the server's group object; buildExtra packs the local
 * settings into that UserInfo's extra string and parseExtra reads them back, so the settings
 * travel with the UserInfo. The object is also Parcelable, and its Parcel constructor reads fields
 * in exactly the order writeToParcel writes them. AtMeInfo is the uid-and-timestamp pair stored in
 * atMeList.
 */
package com.cmcm.letter.view.BO;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cmcm.letter.data.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupDetailBo implements Parcelable {

    public static int UNSET = -1;

    public static int NONE = 0;

    public static int ROLE_MEMBER = 1;

    public static int ROLE_ADMIN = 2;

    public static int ROLE_OWNER = 1;

    public static int DEFAULT_VALUE = 0;

    public UserInfo userInfo;

    public String desc;

    public int invitePolicy;

    public int memberCount;

    public int frozen;

    /**
     * -1 marks a role not yet known; fromJson and parseExtra replace it with the parsed value, 0
     * when the key is missing.
     */
    public int role = -1;

    public int myRole;

    public boolean broadcast;

    public List<UserInfo> members;

    public List<GroupTagInfo> tags;

    public int flag;

    public String ownerUid;

    public boolean isJoined;

    /**
     * disturb, and top below, use -1 for unset; parseExtra keeps -1 when the key is absent, and
     * buildExtra writes them back as they are.
     */
    public int disturb = -1;

    /**
     * Kept only until fromJson, which overwrites it with "mbrlmt", giving 0 when that key is
     * missing.
     */
    public int memberLimit = 100;

    public int top = -1;

    public List<AtMeInfo> atMeList = new ArrayList<>();

    /**
     * 1: special group
     */
    public int type;

    public int prime = 0;

    public int level = 0;

    /** A kingdom is the special group, of type 1 (a family is 0), as the group page names its members. */
    public boolean isKingdom() {
        return isSpecial();
    }

    /**
     * The group entry gets type 4, the type MsgBO.compareByRules checks before looking up a
     * group's top state; tags and members start empty rather than null.
     */
    public GroupDetailBo() {
        userInfo = new UserInfo();
        userInfo.type = 4;

        tags = new ArrayList<>();
        members = new ArrayList<>();
    }

    /**
     * The fallback UserInfo is new on each call and is not stored, so changes made to it are lost.
     */
    public final UserInfo getUserInfo() {
        return userInfo == null ? new UserInfo() : userInfo;
    }

    /** The group's own entry, as getUserInfo gives it. */
    public final UserInfo getGroupInfo() {
        return getUserInfo();
    }

    public final void setName(String name) {
        userInfo.name = name;
    }

    public final void setAvatar(String avatar) {
        userInfo.avatar = avatar;
    }

    /**
     * Serializes desc, invite policy, member count, role, frozen, disturb, top, prime, type and
     * level into userInfo.extra, replacing what was there, and returns the same userInfo. Members,
     * tags, ownerUid, broadcast, memberLimit and myRole are not included, so they do not survive a
     * round trip through parseExtra.
     */
    public final UserInfo buildExtra() {
        JSONObject object = new JSONObject();
        try {

            new StringBuilder(" extractExtra  mGroupUserInfo.extra = ").append(userInfo.extra);

            object.put("desc", desc);
            object.put("invite_policy", invitePolicy);
            object.put("member_count", memberCount);
            object.put("role", role);
            object.put("frozen", frozen);
            object.put("disturb", disturb);
            object.put("top", top);
            object.put("prime", prime);
            object.put("type", type);
            object.put("level", level);
            // The at_me_list key is written only when the list has entries, so an empty list
            // leaves no key and parseExtra adds nothing.
            if (atMeList != null && atMeList.size() != 0) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < atMeList.size(); i++) {
                    AtMeInfo item = atMeList.get(i);
                    JSONObject json = new JSONObject();
                    json.put("uid", item.uid);
                    json.put("timestamp", item.timestamp);
                    array.put(json);
                }
                object.put("at_me_list", array);
            }
        } catch (JSONException e) {
            // If a put fails, the keys written before it are still stored in extra below.
            e.printStackTrace();
        }

        userInfo.extra = object.toString();
        return userInfo;
    }

    /**
     * Does nothing when userInfo is null or extra is empty. Missing keys fall back to 0, except -1
     * for disturb, top, prime and type; invalid JSON is printed and changes nothing.
     */
    public final void parseExtra() {
        if (userInfo != null && !TextUtils.isEmpty(userInfo.extra)) {
            try {
                JSONObject object = new JSONObject(userInfo.extra);
                desc = object.optString("desc");
                invitePolicy = object.optInt("invite_policy");
                memberCount = object.optInt("member_count");
                role = object.optInt("role");
                frozen = object.optInt("frozen");
                disturb = object.optInt("disturb", -1);
                top = object.optInt("top", -1);
                prime = object.optInt("prime", -1);
                type = object.optInt("type", -1);
                level = object.optInt("level", 0);

                JSONArray array = object.optJSONArray("at_me_list");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        AtMeInfo item = new AtMeInfo();
                        item.uid = array.optJSONObject(i).optString("uid");
                        item.timestamp = array.optJSONObject(i).optLong("timestamp");
                        // Entries are appended to the current list rather than replacing it, so a
                        // second call adds the same entries again.
                        atMeList.add(item);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The object must not be null, as it is read straight away; missing string keys become empty
     * strings and missing numbers 0.
     */
    public static GroupDetailBo fromJson(JSONObject object) {
        GroupDetailBo groupDetailBo = new GroupDetailBo();

        String groupName = object.optString("name");
        String groupDesc = object.optString("desc");
        String uidOwner = object.optString("uidowner");
        String avatar = object.optString("avatar");
        String gid = object.optString("gid");
        boolean broadcast = object.optBoolean("brdcst", false);

        UserInfo userInfo = new UserInfo();
        userInfo.uid = gid;
        userInfo.groupId = gid;
        userInfo.avatar = avatar;
        userInfo.name = groupName;
        userInfo.type = 4;

        int role = object.optInt("role");
        int mbrCnt = object.optInt("mbrcnt");
        int mbrLmt = object.optInt("mbrlmt");
        int invitePolicy = object.optInt("invitepolicy");
        int frozen = object.optInt("frozen");
        int type = object.optInt("type");

        groupDetailBo.desc = groupDesc;
        groupDetailBo.userInfo = userInfo;
        groupDetailBo.ownerUid = uidOwner;
        groupDetailBo.memberCount = mbrCnt;
        groupDetailBo.invitePolicy = invitePolicy;
        groupDetailBo.role = role;
        groupDetailBo.broadcast = broadcast;
        groupDetailBo.frozen = frozen;
        groupDetailBo.memberLimit = mbrLmt;
        groupDetailBo.myRole = object.optInt("myrole");
        groupDetailBo.type = type;
        groupDetailBo.prime = object.optInt("prime");

        groupDetailBo.level = object.optInt("level");
        // A special group never keeps level 0: type 1 with no "level" key ends with level 1, while
        // type 0 keeps 0.
        if (groupDetailBo.isSpecial() && groupDetailBo.level == 0) {
            groupDetailBo.level = 1;
        }

        // Without a "tags" array the list is set to null, replacing the empty list the constructor
        // made. Each tag's id and name go into both of their field pairs.
        JSONArray tagArray = object.optJSONArray("tags");
        List<GroupTagInfo> tags = null;
        if (tagArray != null) {
            tags = new ArrayList<>();
            for (int i = 0; i < tagArray.length(); i++) {
                GroupTagInfo tagInfo = new GroupTagInfo();
                tagInfo.id = tagInfo.tagId = tagArray.optJSONObject(i).optInt("tagid");
                tagInfo.name = tagInfo.tagName = tagArray.optJSONObject(i).optString("tagname");
                tagInfo.avatar = tagArray.optJSONObject(i).optString("avatar");
                tags.add(tagInfo);
            }
        }
        groupDetailBo.tags = tags;
        return groupDetailBo;
    }

    /**
     * Only the list is copied: destination gets a new list holding the same UserInfo objects as
     * source, so adding or removing members in one list leaves the other alone, but edits to a
     * shared UserInfo show in both.
     */
    public static GroupDetailBo copyMembers(GroupDetailBo source, GroupDetailBo destination) {
        List<UserInfo> userInfos = new ArrayList<>();
        userInfos.addAll(source.members);
        destination.members = userInfos;
        return destination;
    }

    /**
     * Must read fields in the same order and with the same types as writeToParcel; a new field has
     * to go at the same position in both, or every later field is read wrongly.
     */
    protected GroupDetailBo(Parcel in) {
        userInfo = in.readParcelable(UserInfo.class.getClassLoader());
        desc = in.readString();
        invitePolicy = in.readInt();
        memberCount = in.readInt();
        role = in.readInt();
        members = in.createTypedArrayList(UserInfo.CREATOR);
        tags = in.createTypedArrayList(GroupTagInfo.CREATOR);
        flag = in.readInt();
        ownerUid = in.readString();
        frozen = in.readInt();
        isJoined = in.readByte() != 0;
        broadcast = in.readByte() != 0;
        disturb = in.readInt();
        memberLimit = in.readInt();
        top = in.readInt();
        atMeList = in.createTypedArrayList(AtMeInfo.CREATOR);
        myRole = in.readInt();
        type = in.readInt();
        prime = in.readInt();
        level = in.readInt();
    }

    public static final Creator<GroupDetailBo> CREATOR = new Creator<GroupDetailBo>() {
        @Override
        public GroupDetailBo createFromParcel(Parcel in) {
            return new GroupDetailBo(in);
        }

        @Override
        public GroupDetailBo[] newArray(int size) {
            return new GroupDetailBo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(userInfo, flags);
        dest.writeString(desc);
        dest.writeInt(invitePolicy);
        dest.writeInt(memberCount);
        dest.writeInt(role);
        dest.writeTypedList(members);
        dest.writeTypedList(tags);
        dest.writeInt(flag);
        dest.writeString(ownerUid);
        dest.writeInt(frozen);
        // Booleans go into the parcel as one byte, 1 or 0, and are read back as true for anything
        // but 0.
        dest.writeByte((byte) (isJoined ? 1 : 0));
        dest.writeByte((byte) (broadcast ? 1 : 0));
        dest.writeInt(disturb);
        dest.writeInt(memberLimit);
        dest.writeInt(top);
        dest.writeTypedList(atMeList);
        dest.writeInt(myRole);
        dest.writeInt(type);
        dest.writeInt(prime);
        dest.writeInt(level);
    }

    /**
     * Type 1 marks the special group; fromJson uses this to raise level 0 to 1.
     */
    public final boolean isSpecial() {
        return type == 1;
    }


    public static final class AtMeInfo implements Parcelable {
        public String uid;

        public long timestamp;

        public AtMeInfo() {
            // A new entry has a non-null uid until something sets it.
            uid = "";
        }

        protected AtMeInfo(Parcel in) {
            uid = in.readString();
            timestamp = in.readLong();
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            // Written uid then timestamp, the order the Parcel constructor reads them.
            dest.writeString(uid);
            dest.writeLong(timestamp);
        }

        public static final Creator<AtMeInfo> CREATOR = new Creator<AtMeInfo>() {
            @Override
            public AtMeInfo createFromParcel(Parcel in) {
                return new AtMeInfo(in);
            }

            @Override
            public AtMeInfo[] newArray(int size) {
                return new AtMeInfo[size];
            }
        };
    }
}
