/*
 * Wraps one conversation event as a parcelable pair: a BaseMessage with the message fields and a
 * UserInfo for the conversation list entry it belongs to. extraMsg holds the source object. Each
 * public constructor fills both halves from one source: a group message, private letter, system
 * message, plain owner/opposite record or outgoing letter. It sets msgType to 4, 1, 2, 7 or 1 to
 * match. The Parcel constructor and writeToParcel must keep the same field order.
 */
package com.cmcm.letter.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.cm.common.run.BackgroundThreadPool;
import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.letter.message.SendLetterMessage;
import com.cmcm.letter.message.rong.BaseMsg;
import com.cmcm.letter.message.rong.GroupMsg;
import com.cmcm.letter.message.rong.LetterMsg;
import com.cmcm.letter.message.rong.LetterSysMsgContent;
import com.cmcm.letter.message.rong.MessageTools;
import com.cmcm.util.BugReportUtil;

public class PureMsg implements Parcelable {
    /**
     * Kind tag set by each constructor; every constructor except the owner/opposite one also uses
     * this value for userInfo.msgCategory.
     */
    int msgType;
    /**
     * Holds the GroupMsg or LetterMsg the entry was built from; null for the other constructors.
     */
    public Parcelable extraMsg;
    public BaseMessage baseMessage = new BaseMessage();
    public UserInfo userInfo = new UserInfo();

    public static final Creator<PureMsg> CREATOR = new Creator<PureMsg>() {
        @Override
        public PureMsg createFromParcel(Parcel parcel) {
            return new PureMsg(parcel);
        }

        @Override
        public PureMsg[] newArray(int size) {
            return new PureMsg[size];
        }
    };

    /**
     * A read failure keeps what was read so far, sends a bug report with the parts already read,
     * and notifies the application on a background thread. No exception leaves the constructor.
     */
    protected PureMsg(Parcel parcel) {
        try {
            msgType = parcel.readInt();
            userInfo = parcel.readParcelable(UserInfo.class.getClassLoader());
            baseMessage = parcel.readParcelable(BaseMessage.class.getClassLoader());
            extraMsg = parcel.readParcelable(BaseMsg.class.getClassLoader());
        } catch (Exception e) {
            e.printStackTrace();
            BugReportUtil.reportBug(2022, 1, "exception=" + e.getMessage() + ", userInfo=" + (userInfo != null ? userInfo.toString() : "") + ", baseMessage=" + (baseMessage != null ? baseMessage.toString() : ""));
            BackgroundThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    ApplicationDelegate.getApplication().onParcelException();
                }
            }, "parcel_exception");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // Same order as the reads above: msgType, userInfo, baseMessage, extraMsg.
        parcel.writeInt(msgType);
        parcel.writeParcelable(userInfo, flag);
        parcel.writeParcelable(baseMessage, flag);
        parcel.writeParcelable(extraMsg, flag);
    }

    /**
     * state 1 gives numUnread 0, and any other value gives 1. type becomes sendOrReceive and
     * loadState becomes sendStatus.
     */
    public PureMsg(GroupMsg groupMsg, int state, int type, int loadState) {
        this.msgType = 4;
        this.baseMessage.conversationType = 2;
        this.extraMsg = groupMsg;

        this.userInfo.uid = groupMsg.gid;
        // The group's name and picture, kept as a group's stored details are (dataType 4).
        this.userInfo.name = groupMsg.gname;
        this.userInfo.avatar = groupMsg.gicon;
        this.userInfo.dataType = 4;
        this.userInfo.lastMsg = groupMsg.content;
        // groupMsg.time must be a decimal string, or Long.parseLong throws out of the constructor.
        // The parsed value is reused as the message's online time.
        this.userInfo.time = Long.parseLong(groupMsg.time);
        this.userInfo.msgCategory = 4;
        this.userInfo.lastMsgType = groupMsg.type;

        this.userInfo.wornBadge = groupMsg.wornBadge;
        this.userInfo.numUnread = (state == 1) ? 0 : 1;

        this.baseMessage.groupId = groupMsg.gid;
        this.baseMessage.msgText = groupMsg.content;
        this.baseMessage.friendId = groupMsg.sid;
        this.baseMessage.msgLocalTime = groupMsg.localTime;
        this.baseMessage.msgOnlineTime = this.userInfo.time;
        this.baseMessage.type = groupMsg.type;
        this.baseMessage.extra = groupMsg.extra;
        this.baseMessage.msgStatus = state;
        this.baseMessage.version = groupMsg.version;
        this.baseMessage.miniVersion = groupMsg.miniversion;
        this.baseMessage.extra1 = groupMsg.extra1;
        this.baseMessage.sendOrReceive = type;
        this.baseMessage.sendStatus = loadState;
    }

    /**
     * For a sent letter (sendOrReceive 1) the other party is the recipient rid; for any other
     * value it is the sender sid. friendId and userInfo.uid both make that same choice, so the
     * entry is keyed by the other party.
     */
    public PureMsg(LetterMsg letterMsg, int sendOrReceive, int letterType, int sendStatus) {
        this.msgType = 1;
        this.baseMessage.conversationType = 1;
        this.extraMsg = letterMsg;

        this.baseMessage.msgText = letterMsg.content;
        this.baseMessage.friendId = (sendOrReceive == 1 ? letterMsg.rid : letterMsg.sid);
        this.baseMessage.msgLocalTime = letterMsg.localTime;
        this.baseMessage.msgOnlineTime = Long.parseLong(letterMsg.time);
        this.baseMessage.type = letterMsg.type;
        this.baseMessage.sendOrReceive = sendOrReceive;
        this.baseMessage.extra = letterMsg.extra;
        this.baseMessage.msgStatus = letterType;
        this.baseMessage.version = letterMsg.version;
        this.baseMessage.miniVersion = letterMsg.miniversion;
        this.baseMessage.extra1 = letterMsg.extra1;
        this.baseMessage.sendStatus = sendStatus;

        this.userInfo.uid = (sendOrReceive == 1 ? letterMsg.rid : letterMsg.sid);

        this.userInfo.name = letterMsg.uname;
        try {
            // A sex that does not parse as an int falls back to MINUS_ONE.
            this.userInfo.sex = Integer.parseInt(letterMsg.sex);
        } catch (NumberFormatException e) {
            this.userInfo.sex = DataDef.MINUS_ONE;
        }
        this.userInfo.avatar = letterMsg.face;
        this.userInfo.level = letterMsg.level;
        this.userInfo.followStatus = letterMsg.relation;
        this.userInfo.lastMsg = letterMsg.content;
        this.userInfo.time = Long.parseLong(letterMsg.time);
        this.userInfo.msgCategory = msgType;
        this.userInfo.lastMsgType = baseMessage.type;
        // Any verify value other than 1 is stored as 0.
        this.userInfo.verify = (letterMsg.verify == 1 ? 1 : 0);
        this.userInfo.wornBadge = letterMsg.wornBadge;
        // As in the group case, numUnread is 0 only when msgStatus is 1.
        this.userInfo.numUnread = (baseMessage.msgStatus == 1) ? 0 : 1;

        if (letterMsg.type == 24 && sendOrReceive == 2) {//对方发来的礼物消息
            MessageTools.ChatGiftMsg giftMsg = MessageTools.parseChatGiftMsg(letterMsg.extra);
            if (giftMsg != null) {
                try {
                    // If giftCount does not parse, userInfo.giftCount keeps its default and the
                    // error is only printed.
                    userInfo.giftCount = Long.parseLong(giftMsg.giftCount);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 系统消息
     */
    public PureMsg(LetterSysMsgContent sysMsg, int letterType) {
        // Marked as received (sendOrReceive 2) with local time 0, and conversationType stays at
        // its default.
        this.msgType = 2;

        this.baseMessage.friendId = sysMsg.sid;
        this.baseMessage.type = sysMsg.type;
        this.baseMessage.extra = sysMsg.extra;
        this.baseMessage.msgStatus = letterType;
        this.baseMessage.sendOrReceive = 2;
        this.baseMessage.msgLocalTime = 0;
        this.baseMessage.extra1 = sysMsg.extra1;
        this.baseMessage.version = sysMsg.version;
        this.baseMessage.miniVersion = sysMsg.miniversion;
        this.baseMessage.msgOnlineTime = Long.parseLong(sysMsg.time);
        this.baseMessage.msgText = sysMsg.content;

        this.userInfo.uid = sysMsg.sid;
        this.userInfo.lastMsg = sysMsg.content;
        this.userInfo.time = this.baseMessage.msgOnlineTime;
        this.userInfo.lastMsgType = baseMessage.type;
        this.userInfo.msgCategory = msgType;
        this.userInfo.numUnread = (letterType == 1) ? 0 : 1;
    }

    /**
     * Builds a minimal record: groupId and userInfo.uid both take ownerId, and the message fields
     * take the rest. conversationType, extraMsg and the other user details stay at their defaults.
     */
    public PureMsg(String ownerId, String oppositeId, int msgType, String msgText, int msgStatus, long msgOnlineTime) {
        this.msgType = 7;

        this.userInfo.uid = ownerId;

        this.baseMessage.groupId = ownerId;
        this.baseMessage.friendId = oppositeId;
        this.baseMessage.type = msgType;
        this.baseMessage.msgText = msgText;
        this.baseMessage.msgStatus = msgStatus;
        this.baseMessage.msgOnlineTime = msgOnlineTime;
    }

    @Deprecated
    public PureMsg(SendLetterMessage sendLetterMessage, UserInfo target, int letterType, long localTime) {
        this.msgType = 1;
        this.baseMessage.conversationType = 1;
        this.extraMsg = null;

        this.baseMessage.friendId = sendLetterMessage.targetId;
        this.baseMessage.sendOrReceive = 1;
        this.baseMessage.msgStatus = 1; //消息为已读
        this.baseMessage.type = sendLetterMessage.msgType;
        this.baseMessage.msgText = sendLetterMessage.content;
        this.baseMessage.msgLocalTime = localTime;
        this.baseMessage.msgOnlineTime = sendLetterMessage.onlineTime;
        this.baseMessage.sendStatus = letterType;
        this.baseMessage.version = sendLetterMessage.version;
        this.baseMessage.miniVersion = sendLetterMessage.miniVersion;
        this.baseMessage.extra1 = sendLetterMessage.extra1;

        this.userInfo.followStatus = target.followStatus;
        this.userInfo.lastMsg = target.lastMsg;
        this.userInfo.uid = target.uid;
        this.userInfo.signature = target.signature;
        this.userInfo.avatar = target.avatar;
        this.userInfo.time = this.baseMessage.msgOnlineTime;
        this.userInfo.lastMsgType = this.baseMessage.type;
        this.userInfo.name = target.name;
        this.userInfo.sex = target.sex;
        this.userInfo.level = target.level;
        this.userInfo.msgCategory = msgType;
        this.userInfo.medal = target.medal;
        this.userInfo.wornBadge = target.wornBadge;
    }
}
