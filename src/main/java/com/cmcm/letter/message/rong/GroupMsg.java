/*
 * Group-chat message: a BaseMsg whose type lies in an inclusive numeric range. Its send hooks
 * report status to the data controller and to each LetterSender. Its receive path decides by type
 * whether to dispatch, rewrites content and sid for notice types, and hands the message to every
 * LetterReceiver; it then broadcasts it, registers it again and records @-mentions of the current
 * account. Type 1048587 bypasses the status and listener flow on both send and receive and goes to
 * the controller's sendMsg with 66. Listener lists are iterated while holding a lock on the list
 * object itself.
 */
package com.cmcm.letter.message.rong;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.chatcommon.R;
import com.cmcm.letter.data.DataControllCb;
import com.cmcm.letter.data.PureMsg;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.util.ChatSDKUtil;
import com.cmcm.letter.util.ILetterHandle;
import com.cmcm.letter.util.LetterReceiver;
import com.cmcm.letter.util.LetterSender;
import com.cmcm.letter.util.LetterUtilSDK;
import com.cmcm.letter.view.BO.GroupDetailBo;
import com.cmcm.report.GroupReport;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.google.gson.JsonObject;

import io.rong.imlib.model.Message;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupMsg extends BaseMsg {
    /**
     * Inclusive bounds for isGroupType, so 1048577 and 1048617 count as group types and 1048618
     * does not; they are not final, and changing them changes the test for every instance.
     */
    protected static int MIN_GROUP_TYPE = 1048577;
    protected static int MAX_GROUP_TYPE = 1048617;

    /**
     * The picture's thumbnail of a shared picture, sent with the message as an IM picture; it is
     * not kept when the message is parceled or stored.
     */
    public byte[] thumbnail;

    public static final Parcelable.Creator<GroupMsg> CREATOR = new Parcelable.Creator<GroupMsg>() {
        @Override
        public GroupMsg createFromParcel(Parcel source) {
            return new GroupMsg(source);
        }

        @Override
        public GroupMsg[] newArray(int size) {
            return new GroupMsg[size];
        }
    };

    public GroupMsg() {
        super();
    }

    protected GroupMsg(Parcel in) {
        super(in);
    }

    /**
     * Adds nothing beyond BaseMsg; a new GroupMsg field that must survive parceling needs a write
     * here and a matching read in the Parcel constructor, in the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }


    public static boolean isGroupType(int type) {
        return type >= MIN_GROUP_TYPE && type <= MAX_GROUP_TYPE;
    }

    @Override
    public final boolean isGroup() {
        return isGroupType(type);
    }

    /**
     * Same range test as isGroup, so both answers always agree.
     */
    @Override
    public final boolean isTypeInRange() {
        return isGroupType(type);
    }

    /** A group message takes its peer when it is prepared for sending. */
    @Override
    public final void applyUserInfo(UserInfo userInfo, boolean create) {
        onSendPrepared(userInfo, create);
    }

    /**
     * Delivery and status notices reuse the send hooks, so a delivered notice has the same effects
     * as a successful send.
     */
    @Override
    public final void notifyDelivered() {
        onSendSuccess();
    }

    @Override
    public final void notifyStatus(int status) {
        onSendFailed(status);
    }

    @Override
    public final void onSendPrepared(UserInfo userInfo, boolean tryExtendUser) {
        // Ordinary types pass a PureMsg built with 263 to notifyPure and tell each sender 263. The
        // empty-list return comes after notifyPure, so the controller is told even with no
        // listener. userInfo and tryExtendUser are not used.
        if (type != 1048587) {
            ChatSDKUtil.getInstance().dataController.notifyPure(new PureMsg(this, 1, 1, 263));

            if (senders == null || senders.size() == 0) return;

            synchronized (senders) {
                for (LetterSender sender : senders) {
                    sender.sendGroupMsg(this, 263);
                }
            }
        } else {
            ChatSDKUtil.getInstance().dataController.sendMsg(GroupMsg.this, 66);
        }
    }

    @Override
    public final void onSendSuccess() {
        if (type != 1048587) {
            // time must hold a decimal number here because Long.valueOf parses it; the
            // constructor's "0" qualifies.
            ChatSDKUtil.getInstance().dataController.updateStatus(4, sid, localTime, Long.valueOf(time), localTime, content, 262);

            if (senders == null || senders.size() == 0) return;

            synchronized (senders) {
                for (LetterSender sender : senders) {
                    sender.sendGroupMsg(this, 262);
                }
            }
        }
    }

    @Override
    public final void onSendFailed(int result) {
        if (type != 1048587) {
            // The controller records the real result code, but every listener is told 261 whatever
            // the failure was.
            ChatSDKUtil.getInstance().dataController.updateStatus(4, sid, localTime, Long.valueOf(time), localTime, content, result);

            if (senders == null || senders.size() == 0) return;

            synchronized (senders) {
                for (LetterSender sender : senders) {
                    sender.sendGroupMsg(this, 261);
                }
            }
        }
    }

    @Override
    public final void onReceiveMessage(Message message) {
        // The parent sets time and localTime and runs MessageTools.process before any type check
        // below, so those steps happen even for messages that are not dispatched.
        super.onReceiveMessage(message);

        //是否继续分发该消息
        boolean condition = false;

        // condition decides dispatch. Type 1048608 is dispatched only when the account's non-empty
        // inviteCode equals the code taken from extra, which also reports through GroupReport, and
        // 1048611 only when the controller's isInGroup accepts gid. Type 1048613 is dispatched
        // only for a valid level in extra, with content swapped for localized text, and any other
        // type always is.
        if (type == 1048608) {
            AccountInfo self = AccountManager.getInstance().getCurrentInfo();
            if (self != null) {
                if (!TextUtils.isEmpty(self.inviteCode) && self.inviteCode.equals(MessageTools.getExtraCode(extra))) {
                    condition = true;
                    GroupReport.reportFamCreate(gid, "", gname, "", 1);
                }
            }
        }

        else if (type == 1048611) {
            condition = ChatSDKUtil.getInstance().dataController.isInGroup(gid);
        }
        // 家族升级
        else if (type == 1048613) {
            int level = getLevel(extra);
            if (LetterUtilSDK.isValidLevel(level)) {
                content = ApplicationDelegate.getContext().getString(R.string.family_upgrade_msg_content);
                condition = true;
            }
        } else {
            condition = true;
        }

        // A null receivers list stops everything below, including the broadcast and the second
        // registration; an empty list skips the loop but still broadcasts.
        if (condition && receivers != null) {
            if (type == 1048587) {
                ChatSDKUtil.getInstance().dataController.sendMsg(GroupMsg.this, 66);
                return;
            }

            // Types 1048616 and 1048617 take controller notice text once, before the loop. The
            // rewrites inside the loop run again for each receiver, so with two receivers the
            // 1048609 group-state and detail updates also run twice.
            content= (type == 1048616 || type == 1048617) ?ChatSDKUtil.getInstance().dataController.getNotifyText(type) : content;

            boolean isInternalHandle = false;

            synchronized (receivers) {
                for (LetterReceiver receiver : receivers) {

                    if (type == 1048608) {
                        content = ChatSDKUtil.getInstance().dataController.getNotifyText(type);
                        sid = "";
                    }

                    else if (type == 1048609) {
                        content = ApplicationDelegate.getContext().getString(R.string.create_kingdom_success , uname);
                        sid = "";
                        // extraJson for the new group entry always carries type 1, plus prime 1
                        // when the current account has no primeFamilyId. saveGroupDetail runs only
                        // when the parsed detail's prime is 1, while updateGroupState and
                        // updateGroupDetail always run.
                        JsonObject object = new JsonObject();
                        if (TextUtils.isEmpty(AccountManager.getInstance().getCurrentInfo().primeFamilyId)) {
                            object.addProperty("prime",1);
                        }
                        object.addProperty("type",1);

                        GroupDetailBo groupDetailBo = new GroupDetailBo();
                        UserInfo userInfo = new UserInfo();
                        userInfo.uid = gid;
                        userInfo.groupId = gid;
                        userInfo.lastMsg = content;
                        userInfo.time = Long.parseLong(time);
                        userInfo.type = 4;
                        userInfo.lastMsgType = type;
                        userInfo.wornBadge = wornBadge;
                        userInfo.inBubble = inBubble;
                        userInfo.avatar = gicon;
                        userInfo.extraJson = object.toString();
                        groupDetailBo.userInfo = userInfo;
                        groupDetailBo.parseExtra();

                        ChatSDKUtil.getInstance().dataController.updateGroupState(groupDetailBo.getUserInfo().uid, 1);
                        if(groupDetailBo.prime == 1) {
                            ChatSDKUtil.getInstance().dataController.saveGroupDetail(groupDetailBo);
                        }
                        ChatSDKUtil.getInstance().dataController.updateGroupDetail(groupDetailBo);
                    }
                    else if (type == 1048610) {
                        content = ChatSDKUtil.getInstance().dataController.getNotifyText(type);
                    }
                    else if (type == 1048611) {
                        content = ChatSDKUtil.getInstance().dataController.getNotifyText(type);
                        sid = "";
                    }
                    else if (type == 1048614) {
                        content = ChatSDKUtil.getInstance().dataController.getNotifyText(type);
                    }

                    receiver.onGroupLetterReceived(this);

                    // Remembers whether any receiver is an ILetterHandle; for 1048613 the unread
                    // count of gid is cleared below only when none is.
                    if(receiver instanceof ILetterHandle) {
                        isInternalHandle = true;
                    }
                }

                if (type == 1048613 && !isInternalHandle) {
                    ChatSDKUtil.getInstance().dataController.clearUnread(gid);
                }

                // Unread state 0 becomes 2 before the broadcast; other values pass through
                // unchanged, and only 2 leads to the @-mention check below.
                if (readState == 0) {
                    readState = 2;
                }
            }
            ChatSDKUtil.getInstance().dataController.broadcastPure(new PureMsg(this, readState, 2, 262));
            // Registers this instance with the data controller again; the AbstractMsg constructor
            // already did so once.
            ChatSDKUtil.getInstance().dataController.register(this);

            //更新群@me内容
            if(readState == 2) {
                // atAll queues the lookup and returns; otherwise the scan stops at the first id
                // equal to the account id, so at most one lookup is queued per message.
                if (atAll) {
                    addAtMeInfo();
                    return;
                }

                if (atUserIds != null && atUserIds.size() != 0) {
                    for (String id : atUserIds) {
                        if (TextUtils.equals(id, AccountManager.getInstance().getAccountId())) {
                            addAtMeInfo();
                            break;
                        }
                    }
                }
            }
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Returns the int under "level" in the JSON text extra, or -1 when extra is null or empty, is
     * not valid JSON, or has no usable level: {"level":3} gives 3 and {} gives -1.
     */
    public static int getLevel(String extra) {
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject json = new JSONObject(extra);
                return json.optInt("level", -1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public static boolean hasValidLevel(String extra) {
        return LetterUtilSDK.isValidLevel(getLevel(extra));
    }


    /**
     * Runs asynchronously through loadGroupUsers. The callback ignores a null user and returns
     * when sid is already in the list, so each sender has at most one entry; otherwise it appends
     * sid with time parsed as a long and writes the detail back.
     */
    private void addAtMeInfo() {
        ChatSDKUtil.getInstance().dataController.loadGroupUsers(gid, new DataControllCb() {
            @Override
            public void onUserInfoUpdated(int err, UserInfo user, String extra) {
                if(null == user) {
                    return;
                }

                GroupDetailBo groupDetailBo = new GroupDetailBo();
                groupDetailBo.userInfo = user;
                groupDetailBo.parseExtra();

                List<GroupDetailBo.AtMeInfo> atMeList = groupDetailBo.atMeList;
                for (int i = 0; i < atMeList.size(); i++) {
                    if(TextUtils.equals(sid, atMeList.get(i).uid)) {
                        return;
                    }
                }
                GroupDetailBo.AtMeInfo atMeInfo = new GroupDetailBo.AtMeInfo();
                atMeInfo.uid = sid;
                atMeInfo.timestamp =Long.parseLong(time);
                atMeList.add(atMeInfo);
                groupDetailBo.atMeList = atMeList;

                ChatSDKUtil.getInstance().dataController.updateGroupDetail(groupDetailBo);
            }
        });
    }

}
