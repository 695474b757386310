package com.cmcm.letter.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.cmcm.user.account.BasicUserInfo;

/**
 * One side of a private letter or group conversation: the user or group it is with, how they are
 * shown and the state of the conversation (last message, unread count, follow relation). The
 * conversation table keeps it by uid (a user's or a group's id). Each thing has one name here
 * (userId is the sender of a group message in its notification). writeToParcel and the Parcel
 * constructor keep every field in one order.
 */
public class UserInfo implements Parcelable, Cloneable {

    /** ids: uid is the conversation target, a user's or a group's id; groupId the group (a member's, or a group's own) */
    public String uid, userId, groupId, familyId, groupOwnerUid, ownerUid, msgId, vid;

    /** names (name) and pictures (avatar, wornBadge) */
    public String name, avatar, wornBadge, primeGroupAvatar, primeGroupName, avatarFrame, vipIcon, medal, userLabel, area, signature;

    /** last message of the conversation */
    public String lastMsg, subType;

    /** extra json and profile data */
    public String extra, extraData, extraInfo, extraJson, profileExtra, profileLabel, profileBadge, profileTags, profileRemark, profileSource;

    /** the conversation kind (type: 1 one-to-one, 4 group, 9 system, the list entries -1, -4, -6, 7), the chat screen's chatType, the letter's source, the group's type, roles */
    public int type, chatType, sourceType, groupType, role;

    /** the follow relation (followStatus: 50001..50008) */
    public int followStatus, matchStatus, fansFlag, topFlag;

    /** counters and states */
    public int noticeFlag, numUnread, msgStatus, lastMsgType, msgCategory, dataType, sendStatus, source, status, giftState, category, mark, letterFlag, letterType, profileStatus, inBubble;

    /** profile numbers */
    public int sex, level, verify, anchorLevel, groupLevel, memberCount, vipLevel;

    /** time in milliseconds: a conversation's last message, a member's joining; gift count */
    public long time, giftCount;

    /** switches */
    public boolean disabled, blocked, muted, following, convFlag;

    /** the chat screen's marks: the peer's age, a message sent to the peer, the peer has written */
    public int age, messaged, hasWritten;

    public UserInfo() {
    }

    protected UserInfo(Parcel in) {
        uid = in.readString(); userId = in.readString(); groupId = in.readString();
        familyId = in.readString(); groupOwnerUid = in.readString(); ownerUid = in.readString();
        msgId = in.readString(); vid = in.readString(); name = in.readString();
        avatar = in.readString(); wornBadge = in.readString(); primeGroupAvatar = in.readString();
        primeGroupName = in.readString(); avatarFrame = in.readString(); vipIcon = in.readString();
        medal = in.readString(); userLabel = in.readString(); area = in.readString();
        signature = in.readString(); lastMsg = in.readString(); subType = in.readString();
        extra = in.readString(); extraData = in.readString(); extraInfo = in.readString();
        extraJson = in.readString(); profileExtra = in.readString(); profileLabel = in.readString();
        profileBadge = in.readString(); profileTags = in.readString();
        profileRemark = in.readString(); profileSource = in.readString(); type = in.readInt();
        chatType = in.readInt(); sourceType = in.readInt(); groupType = in.readInt();
        role = in.readInt(); followStatus = in.readInt(); matchStatus = in.readInt();
        fansFlag = in.readInt(); topFlag = in.readInt(); noticeFlag = in.readInt();
        numUnread = in.readInt(); msgStatus = in.readInt(); lastMsgType = in.readInt();
        msgCategory = in.readInt(); dataType = in.readInt(); sendStatus = in.readInt();
        source = in.readInt(); status = in.readInt(); giftState = in.readInt();
        category = in.readInt(); mark = in.readInt(); letterFlag = in.readInt();
        letterType = in.readInt(); profileStatus = in.readInt(); inBubble = in.readInt();
        sex = in.readInt(); level = in.readInt(); verify = in.readInt(); anchorLevel = in.readInt();
        groupLevel = in.readInt(); memberCount = in.readInt(); vipLevel = in.readInt();
        time = in.readLong(); giftCount = in.readLong(); disabled = in.readInt() == 1;
        blocked = in.readInt() == 1; muted = in.readInt() == 1; following = in.readInt() == 1;
        convFlag = in.readInt() == 1; age = in.readInt(); messaged = in.readInt(); hasWritten = in.readInt();
    }

    /**
     * The profile of an account as the peer of a letter: its uid is the conversation id, and its
     * name, avatar and level fill the fields that letters and chat rows read.
     */
    public static UserInfo fromAccountInfo(BasicUserInfo info) {
        UserInfo userInfo = new UserInfo();
        if (info == null) {
            return userInfo;
        }
        userInfo.uid = info.uid;
        userInfo.name = info.nickname;
        userInfo.avatar = info.face;
        userInfo.level = (int) info.level;
        userInfo.area = info.countryCode;
        return userInfo;
    }

    /** A field by field copy, so a stored row can be compared with the one that changes it. */
    public UserInfo copy() {
        try {
            return (UserInfo) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getmUid() {
        return uid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid); dest.writeString(userId); dest.writeString(groupId);
        dest.writeString(familyId); dest.writeString(groupOwnerUid); dest.writeString(ownerUid);
        dest.writeString(msgId); dest.writeString(vid); dest.writeString(name);
        dest.writeString(avatar); dest.writeString(wornBadge); dest.writeString(primeGroupAvatar);
        dest.writeString(primeGroupName); dest.writeString(avatarFrame); dest.writeString(vipIcon);
        dest.writeString(medal); dest.writeString(userLabel); dest.writeString(area);
        dest.writeString(signature); dest.writeString(lastMsg); dest.writeString(subType);
        dest.writeString(extra); dest.writeString(extraData); dest.writeString(extraInfo);
        dest.writeString(extraJson); dest.writeString(profileExtra); dest.writeString(profileLabel);
        dest.writeString(profileBadge); dest.writeString(profileTags);
        dest.writeString(profileRemark); dest.writeString(profileSource); dest.writeInt(type);
        dest.writeInt(chatType); dest.writeInt(sourceType); dest.writeInt(groupType);
        dest.writeInt(role); dest.writeInt(followStatus); dest.writeInt(matchStatus);
        dest.writeInt(fansFlag); dest.writeInt(topFlag); dest.writeInt(noticeFlag);
        dest.writeInt(numUnread); dest.writeInt(msgStatus); dest.writeInt(lastMsgType);
        dest.writeInt(msgCategory); dest.writeInt(dataType); dest.writeInt(sendStatus);
        dest.writeInt(source); dest.writeInt(status); dest.writeInt(giftState);
        dest.writeInt(category); dest.writeInt(mark); dest.writeInt(letterFlag);
        dest.writeInt(letterType); dest.writeInt(profileStatus); dest.writeInt(inBubble);
        dest.writeInt(sex); dest.writeInt(level); dest.writeInt(verify); dest.writeInt(anchorLevel);
        dest.writeInt(groupLevel); dest.writeInt(memberCount); dest.writeInt(vipLevel);
        dest.writeLong(time); dest.writeLong(giftCount); dest.writeInt(disabled ? 1 : 0);
        dest.writeInt(blocked ? 1 : 0); dest.writeInt(muted ? 1 : 0);
        dest.writeInt(following ? 1 : 0); dest.writeInt(convFlag ? 1 : 0); dest.writeInt(age);
        dest.writeInt(messaged); dest.writeInt(hasWritten);
    }

    @Override
    public String toString() {
        return "UserInfo{uid=" + uid + ", name=" + name + ", type=" + type
                + ", time=" + time + ", numUnread=" + numUnread + "}";
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
