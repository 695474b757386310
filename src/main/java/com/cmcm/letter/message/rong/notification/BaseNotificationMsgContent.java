/*
 * Base class for group notices. It holds group, target-member and acting-member fields plus time,
 * kind and read state, and moves them between JSON, Parcel and the chat layer reached through
 * ChatSDKUtil. Subclass byte constructors call the JSON constructor here, then parse their own
 * objects with parseGroupJsonObj and parseUserJsonObj; buildJson, buildGroupJsonObj and
 * buildUserJsonObj write the same keys back. onReceiveGroupNotification stamps time, kind and
 * state from the incoming Message and notifies the receivers set through
 * setGroupNotificationReceiver. saveGroupNotification pushes group and user info, then picks the
 * notice store, the chat store or both through isNeedSaveToGroupNoticeDB and isNeedSaveToChatDB,
 * and fromStored turns a stored kind and JSON back into the matching subclass.
 */
package com.cmcm.letter.message.rong.notification;

import android.os.Parcel;
import android.text.SpannableString;
import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.letter.data.DataControllCb;
import com.cmcm.letter.data.PureMsg;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.message.rong.GroupMsg;
import com.cmcm.letter.util.ChatSDKUtil;
import com.cmcm.letter.util.LetterReceiver;
import com.cmcm.user.account.AccountInfo;
import com.calvatra.immsgmodel.BaseContent;

import io.rong.common.ParcelUtils;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统通知基类
 * <p/>
 * 1. 展示逻辑
 * 2. 未读数逻辑
 * 3. 消息持久化逻辑
 */
public class BaseNotificationMsgContent extends BaseContent {

    /**
     * Returned by getType when a subclass does not override it.
     */
    public static final int DEFAULT_TYPE = -1;

    /**
     * Kind codes returned by the subclass getType overrides. fromStored and the save rules switch
     * on them, and buildJson and the parcel write them out, so stored notices depend on these
     * values staying fixed.
     */
    public static final int ADMIN_MANAGE = 0;
    public static final int DISMISS_GROUP = 1;
    public static final int GROUP_INFO = 2;
    public static final int REQUEST_JOIN_GROUP = 3;
    public static final int REQUEST_JOIN_GROUP_RESULT_AGREED = 4;
    public static final int REQUEST_JOIN_GROUP_RESULT_REFUSED = 5;
    public static final int INVITE_JOIN_GROUP = 6;
    public static final int INVITE_JOIN_GROUP_RESULT_AGREED = 7;
    public static final int INVITE_JOIN_GROUP_RESULT_REFUSED = 8;
    public static final int LEAVE_GROUP = 9;
    public static final int CREATE_GROUP = 10;

    public static final int GROUP_CARD = 11; //自定义群聊卡片消息
    public static final int LEAVE_PRIME_FAMILY = 12; //自定义退出想自家族提示消息

    private static final String TAG = BaseNotificationMsgContent.class.getName();

    // 群资料
    public String gid = "";
    public String gname = "";
    public String gavatar = "";

    // 条件变量
    public String uid = "";
    public String uname = "";
    public String uavatar = "";
    public int ulevel;
    public int uIsVerified;

    public String operateUid = "";
    public String operateUname = "";
    public String operateUavatar = "";
    public int operateUlevel;
    public int operateUIsVerified;

    // 其他变量
    public long time;
    /**
     * time is the Message sent time and localTime is the device clock at receipt;
     * onReceiveGroupNotification sets both.
     */
    public long localTime;
    public Conversation.ConversationType conversationType;
    public int type;
    /**
     * Set to 2 on receipt, and defaults to 2 when the JSON has no "state" key; it is passed into
     * the PureMsg records built in saveGroupNotification.
     */
    public int readState;

    /**
     * 当前群通知需要通知的接受者
     */
    public List<LetterReceiver> receivers = null;




    /**
     * A Parcel is read by position, so the field order here must match writeToParcel exactly.
     * Subclasses read their own fields after calling this constructor.
     */
    public BaseNotificationMsgContent(Parcel source) {
        // 群资料
        gid = ParcelUtils.readFromParcel(source);
        gname = ParcelUtils.readFromParcel(source);
        gavatar = ParcelUtils.readFromParcel(source);

        // 条件变量
        uid = ParcelUtils.readFromParcel(source);
        uname = ParcelUtils.readFromParcel(source);
        uavatar = ParcelUtils.readFromParcel(source);
        ulevel = ParcelUtils.readIntFromParcel(source);
        uIsVerified = ParcelUtils.readIntFromParcel(source);

        operateUid = ParcelUtils.readFromParcel(source);
        operateUname = ParcelUtils.readFromParcel(source);
        operateUavatar = ParcelUtils.readFromParcel(source);
        operateUlevel = ParcelUtils.readIntFromParcel(source);
        operateUIsVerified = ParcelUtils.readIntFromParcel(source);

        // 其他变量
        time = ParcelUtils.readLongFromParcel(source);
        localTime = ParcelUtils.readLongFromParcel(source);
        type = ParcelUtils.readIntFromParcel(source);
        // The conversation type travels as its enum ordinal, so reordering the enum would change
        // what older parcels decode to.
        conversationType = Conversation.ConversationType.values()[ParcelUtils.readIntFromParcel(source)];
        readState = ParcelUtils.readIntFromParcel(source);
        _cuuid_ = ParcelUtils.readFromParcel(source);
    }

    /**
     * Reads only the shared keys; the group and user objects are left to the subclass
     * constructors. optInt gives 0 for a missing "conversation_type", which selects the first enum
     * constant.
     */
    public BaseNotificationMsgContent(byte[] data) {

        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            time = jsonObj.optLong("time");
            localTime = jsonObj.optLong("local_time");
            type = jsonObj.optInt("type");

            conversationType = Conversation.ConversationType.values()[jsonObj.optInt("conversation_type")];
            readState = jsonObj.optInt("state", 2);
        } catch (JSONException e) {
            e.getMessage();
        }
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // 群资料
        ParcelUtils.writeToParcel(dest, gid);
        ParcelUtils.writeToParcel(dest, gname);
        ParcelUtils.writeToParcel(dest, gavatar);

        // 条件变量
        ParcelUtils.writeToParcel(dest, uid);
        ParcelUtils.writeToParcel(dest, uname);
        ParcelUtils.writeToParcel(dest, uavatar);
        ParcelUtils.writeToParcel(dest, ulevel);
        ParcelUtils.writeToParcel(dest, uIsVerified);


        ParcelUtils.writeToParcel(dest, operateUid);
        ParcelUtils.writeToParcel(dest, operateUname);
        ParcelUtils.writeToParcel(dest, operateUavatar);
        ParcelUtils.writeToParcel(dest, operateUlevel);
        ParcelUtils.writeToParcel(dest, operateUIsVerified);

        // 其他变量
        ParcelUtils.writeToParcel(dest, time);
        ParcelUtils.writeToParcel(dest, localTime);

        ParcelUtils.writeToParcel(dest, type);
        // conversationType must be set before writing, because a null value would throw here.
        ParcelUtils.writeToParcel(dest, conversationType.ordinal());
        ParcelUtils.writeToParcel(dest, readState);
        ParcelUtils.writeToParcel(dest, _cuuid_);
    }

    /**
     * 设置当前群通知需要通知的接受者
     * @param receivers
     */
    public void setGroupNotificationReceiver(List<LetterReceiver> receivers) {
        // Stores the list as given; realDispatch later walks this same list.
        this.receivers = receivers;
    }

    /**
     * 通知接受者收到当前读通知，让接受需要进行后续动作
     */
    protected void realDispatch() {
        // If no receivers were set, the notice is not forwarded to anyone.
        if (this.receivers == null) {
            return;
        }

        // Receivers run in list order on the calling thread, and each gets this same instance.
        for (LetterReceiver receiver : receivers) {
            receiver.onNotificationReceived(this);
        }
    }

    /**
     * 处理群通知的入库操作
     */

    public void saveGroupNotification() {
        // 保存群和用户信息，用于通知展示
        // 群信息
        ArrayList<UserInfo> involvedGroups = getInvolvedGroupInfoList();
        // getInvolvedGroupInfoList yields zero or one entry, keyed by gid.
        if (involvedGroups != null && involvedGroups.size()!=0) {
            for (UserInfo gi : involvedGroups) {
                // The group's info goes to onUserInfoUpdated, and its key is cleared, only when
                // removeIdsWithCallback reports a null or empty result for that id.
                ChatSDKUtil.getInstance().chatInterface.removeIdsWithCallback(new ArrayList<>(Collections.singletonList(gi.uid)),
                        new DataControllCb() {
                            @Override
                            public void onUserListLoaded(ArrayList<UserInfo> result) {
                                if (result == null || result.size() == 0) {
                                    ChatSDKUtil.getInstance().chatInterface.onUserInfoUpdated(gi);
                                    ChatSDKUtil.getInstance().chatInterface.onKeyCleared(gi.uid);
                                }
                            }
                        });
            }
        }

        // 用户信息
        ArrayList<UserInfo> involvedUsers = getInvolvedUserInfoList();
        if (involvedUsers != null && involvedUsers.size()!=0) {
            for (final UserInfo ui : involvedUsers) {
                // Applies the same check to each user. On an empty result the notice's own name
                // and avatar are pushed first, then pushed again from loadAccountInfo when it
                // reports result 1 with an AccountInfo.
                ChatSDKUtil.getInstance().chatInterface.removeIdsWithCallback(new ArrayList<>(Collections.singletonList(ui.uid)),
                        new DataControllCb() {
                            @Override
                            public void onUserListLoaded(ArrayList<UserInfo> result) {
                                if (result == null || result.size() == 0) {
                                    ChatSDKUtil.getInstance().chatInterface.onUserInfoUpdated(ui);
                                    // 拉取账号信息后再次更新
                                    ApplicationDelegate.getInstance().loadAccountInfo(ui.uid, new AsyncActionCallback() {

                                        @Override
                                        public void onResult(int result, Object errorPara) {
                                            if (result == 1 && errorPara != null && errorPara instanceof AccountInfo) {
                                                AccountInfo info = (AccountInfo) errorPara;
                                                UserInfo tmpInfo = UserInfo.fromAccountInfo(info);
                                                // Marked with type 1, the same value that
                                                // getInvolvedUserInfoList gives user entries.
                                                tmpInfo.type = 1;
                                                ChatSDKUtil.getInstance().chatInterface.onUserInfoUpdated(tmpInfo);
                                            }
                                        }
                                    });
                                }
                            }
                        });
            }
        }

        // Notice-store branch. Each step below calls buildJson again, so every record is built
        // from the current fields.
        if (isNeedSaveToGroupNoticeDB(this)) {

            // Request results are recorded against uid and invite results against operateUid;
            // every other kind reaches only the PureMsg below.
            if (getType() == REQUEST_JOIN_GROUP_RESULT_AGREED || getType() == REQUEST_JOIN_GROUP_RESULT_REFUSED) {
                // 入库通知
                ChatSDKUtil.getInstance().chatInterface.saveMsgRecord(gid, uid, 3, uid,
                        getType(), buildJson().toString(), time);
            }

            if (getType() == INVITE_JOIN_GROUP_RESULT_AGREED || getType() == INVITE_JOIN_GROUP_RESULT_REFUSED) {
                ChatSDKUtil.getInstance().chatInterface.saveMsgRecord(gid, uid, 6, operateUid,
                        getType(), buildJson().toString(), time);
            }

            // 同步数据入库
            PureMsg fakeMessage = new PureMsg(
                    gid,
                    uid,
                    getType(),
                    buildJson().toString(),
                    readState,
                    time);

            ChatSDKUtil.getInstance().chatInterface.onPureMsgUpdated(fakeMessage);
            // Passes uname and the plain-string form of buildNoticeDisplayContent to
            // reportGroupAction.
            ChatSDKUtil.getInstance().chatInterface.reportGroupAction(gid, gname, uname, buildNotificationDisplayContent(), gavatar);

        }

        // This check runs independently of the branch above, so a notice can land in both stores.
        // For example, an ADMIN_MANAGE notice in a GROUP conversation where the signed-in account
        // is the acting member is saved to both, and its unread count is not raised.
        if (isNeedSaveToChatDB(this)) {
            GroupMsg msg = new GroupMsg();
            msg.type = 1048584;
            msg.gid = gid;
            msg.gname = gname;
            msg.gicon = gavatar;
            // The chat record's content is the summary text from buildChatDisplayContent, not the
            // JSON.
            msg.content = buildChatDisplayContent();
            msg.time = "" + time;

            PureMsg fakeMessage = new PureMsg(
                    msg,
                    readState,
                    2,
                    262);

            ChatSDKUtil.getInstance().chatInterface.onPureMsgUpdated(fakeMessage);

            // 以下类型的通知不增加未读数
            boolean unRead = !(getType() == ADMIN_MANAGE
                    || getType() == GROUP_INFO
                    || getType() == INVITE_JOIN_GROUP_RESULT_AGREED
                    || getType() == REQUEST_JOIN_GROUP_RESULT_AGREED
                    || getType() == LEAVE_GROUP
                    );
            // Only kinds outside the list above reach onGroupMsgReceived. For example,
            // INVITE_JOIN_GROUP_RESULT_REFUSED does, while DISMISS_GROUP never gets this far
            // because isNeedSaveToChatDB excludes it.
            if (unRead) {
                // 上报即时消息，增加未读
                ChatSDKUtil.getInstance().chatInterface.onGroupMsgReceived(msg);
            }
        }
    }

    /**
     * A notice of the notice store (its kind and the JSON that its buildJson wrote, which its
     * content's byte constructor reads) as that content; null for a kind with no content here.
     */
    public static BaseNotificationMsgContent fromStored(int type, String json) {
        byte[] data = json.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        // GROUP_INFO, GROUP_CARD, LEAVE_PRIME_FAMILY, DEFAULT_TYPE and any unknown code fall
        // through to default.
        switch (type) {
            case ADMIN_MANAGE:
                return new AdminManageMsgContent(data);
            case DISMISS_GROUP:
                return new DismissGroupMsgContent(data);
            case REQUEST_JOIN_GROUP:
                return new RequestJoinGroupMsgContent(data);
            case REQUEST_JOIN_GROUP_RESULT_AGREED:
            case REQUEST_JOIN_GROUP_RESULT_REFUSED:
                return new RequestJoinGroupResultMsgContent(data);
            case INVITE_JOIN_GROUP:
                return new InviteJoinGroupMsgContent(data);
            case INVITE_JOIN_GROUP_RESULT_AGREED:
            case INVITE_JOIN_GROUP_RESULT_REFUSED:
                return new InviteJoinGroupResultMsgContent(data);
            case LEAVE_GROUP:
                return new LeaveGroupMsgContent(data);
            case CREATE_GROUP:
                return new CreateGroupMsgContent(data);
            default:
                return null;
        }
    }

    /**
     * SYSTEM notices are always stored. In GROUP conversations only create and dismiss notices are
     * stored, plus admin notices in which the signed-in account is the acting or the target
     * member. Any other conversation type returns false.
     */
    public static boolean isNeedSaveToGroupNoticeDB(BaseNotificationMsgContent msg) {

        if (msg.conversationType == Conversation.ConversationType.SYSTEM) {
            return true;
        } else if (msg.conversationType == Conversation.ConversationType.GROUP) {
            if (msg.getType() == CREATE_GROUP || msg.getType() == DISMISS_GROUP) {
                return true;
            } else if (msg.getType() == ADMIN_MANAGE && msg instanceof AdminManageMsgContent) {
                AdminManageMsgContent tmp = (AdminManageMsgContent) msg;
                return (tmp.isOwner() || tmp.isMyself());
            }
        }

        return false;
    }

    /**
     * True for GROUP conversations, except for create and dismiss notices and for a LEAVE_GROUP
     * notice whose isActive is true. The cast requires that LEAVE_GROUP is reported only by
     * LeaveGroupMsgContent.
     */
    public static boolean isNeedSaveToChatDB(BaseNotificationMsgContent msg) {
        return msg.conversationType == Conversation.ConversationType.GROUP
                && msg.getType() != CREATE_GROUP
                && msg.getType() != DISMISS_GROUP
                && !(msg.getType() == LEAVE_GROUP && ((LeaveGroupMsgContent) msg).isActive());
    }

    /**
     * Writes only the shared keys that the byte constructor reads, and subclasses add their own
     * keys to the returned object. Returns null if a put fails.
     */
    public JSONObject buildJson() {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("time", time);
            jsonObj.put("local_time", localTime);
            jsonObj.put("type", type);
            jsonObj.put("conversation_type", conversationType.ordinal());
            jsonObj.put("state", readState);
            return jsonObj;
        } catch (JSONException e) {
            e.getMessage();
        }
        return null;
    }

    /**
     * Fields are stamped before realDispatch, so receivers see the final time, kind and state.
     * Subclasses call this before their own work, so receivers run before that work.
     */
    public void onReceiveGroupNotification(Message message) {
        time = message.getSentTime();
        localTime = System.currentTimeMillis();
        // Copies the subclass kind into the field so that buildJson writes it.
        type = getType();
        conversationType = message.getConversationType();
        readState = 2;
        realDispatch();
    }

    public int getType() {
        return DEFAULT_TYPE;
    }

    /**
     * Both texts come from the chat layer; this one is the plain-string form of the Spannable used
     * for the notice list.
     */
    public String buildNotificationDisplayContent() {
        return buildNoticeDisplayContent().toString();
    }

    public String buildChatDisplayContent() {
        return ChatSDKUtil.getInstance().chatInterface.buildNotificationSummary(this);
    }

    /**
     * 返回会话列表以及会话列表富文本Spannable
     *
     */
    public SpannableString buildNoticeDisplayContent() {
        return ChatSDKUtil.getInstance().chatInterface.buildNotificationText(this);
    }

    /**
     * Both probability hooks return 1 for any argument.
     */
    @Override
    public double probabilityOfShow(int i) {
        return 1;
    }

    @Override
    public double probabilityOfSend(int i) {
        return 1;
    }

    /**
     * Empty ids are skipped, and a member in both roles is listed twice: uid "a" and operateUid
     * "a" give ["a", "a"].
     */
    public ArrayList<String> getInvolvedUserIds() {
        ArrayList<String> users = new ArrayList<>();
        if (!TextUtils.isEmpty(uid))
            users.add(uid);

        if (!TextUtils.isEmpty(operateUid))
            users.add(operateUid);

        return users;
    }

    /**
     * Returns an empty or one-element list, never null.
     */
    public ArrayList<String> getInvolvedGroupIds() {
        return TextUtils.isEmpty(gid) ? new ArrayList<String>() : new ArrayList<>(Collections.singletonList(gid));
    }

    /**
     * Returns up to two entries, the target member first and then the acting member, each marked
     * type 1.
     */
    public ArrayList<UserInfo> getInvolvedUserInfoList() {
        ArrayList<UserInfo> users = new ArrayList<>();

        if (!TextUtils.isEmpty(uid)) {
            UserInfo ui = new UserInfo();
            ui.type = 1;
            ui.uid = uid;
            ui.name = uname;
            ui.avatar = uavatar;
            ui.level = ulevel;
            ui.verify = uIsVerified;
            users.add(ui);
        }

        if (!TextUtils.isEmpty(operateUid)) {
            UserInfo ui = new UserInfo();
            ui.type = 1;
            ui.uid = operateUid;
            ui.name = operateUname;
            ui.avatar = operateUavatar;
            ui.level = operateUlevel;
            ui.verify = operateUIsVerified;
            users.add(ui);
        }

        return users;
    }

    /**
     * Group entries use type 4, the same value CreateGroupMsgContent uses when it reports a group.
     */
    public ArrayList<UserInfo> getInvolvedGroupInfoList() {
        if (TextUtils.isEmpty(gid))
            return new ArrayList<>();

        UserInfo gi = new UserInfo();
        gi.type = 4;
        gi.uid = gid;
        gi.name = gname;
        gi.avatar = gavatar;

        return new ArrayList<>(Collections.singletonList(gi));
    }

    // 解析群信息
    public void parseGroupJsonObj(JSONObject groupJsonObj) {
        // optString yields "" for an absent key, so missing data clears a field rather than
        // keeping its earlier value.
        if (groupJsonObj != null) {
            gid = groupJsonObj.optString("gid");
            gname = groupJsonObj.optString("name");
            gavatar = groupJsonObj.optString("avatar");
        }
    }

    // 解析用户信息

    /**
     *
     * @param userJsonObj
     * @param isOP true 解析操作者信息 false 解析用户信息
     */
    public void parseUserJsonObj(JSONObject userJsonObj, boolean isOP) {
        // isOP picks which set of five fields receives the values; the other set is left
        // untouched.
        if (userJsonObj != null) {
            String uid = userJsonObj.optString("uid");
            String uname = userJsonObj.optString("name");
            String uavatar = userJsonObj.optString("avatar");
            int ulevel = userJsonObj.optInt("level");
            int uIsVerified = userJsonObj.optInt("is_verified");

            if (isOP) {
                operateUid = uid;
                operateUname = uname;
                operateUavatar = uavatar;
                operateUlevel = ulevel;
                operateUIsVerified = uIsVerified;
            } else {
                this.uid = uid;
                this.uname = uname;
                this.uavatar = uavatar;
                this.ulevel = ulevel;
                this.uIsVerified = uIsVerified;
            }

        }
    }

    /**
     *
     * @param isOP true 获取操作者信息 false 获取用户信息
     * @return
     */
    public JSONObject buildUserJsonObj(boolean isOP) {
        // Mirrors parseUserJsonObj with the same keys, so the JSON round-trips; a failing put is
        // logged and the partly filled object is still returned.
        JSONObject userJsonObj = new JSONObject();
        try {
            userJsonObj.put("uid", isOP ? operateUid : uid);
            userJsonObj.put("name", isOP ? operateUname : uname);
            userJsonObj.put("avatar", isOP ? operateUavatar : uavatar);
            userJsonObj.put("level", isOP ? operateUlevel : ulevel);
            userJsonObj.put("is_verified", isOP ? operateUIsVerified : uIsVerified);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userJsonObj;
    }

    /**
     * Writes the keys that parseGroupJsonObj reads.
     */
    public JSONObject buildGroupJsonObj() {
        JSONObject groupJsonObj = new JSONObject();
        try {
            groupJsonObj.put("gid", gid);
            groupJsonObj.put("name", gname);
            groupJsonObj.put("avatar", gavatar);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return groupJsonObj;
    }
}
