/*
 * Static helpers that turn the signed-in account and a peer or group UserInfo into outgoing
 * LetterMsg or GroupMsg objects, and turn stored BaseMessage records into LetterChatInfo rows for
 * display. The 0x100000 bit of a message type separates group types from one-to-one types:
 * createLetterMsg rejects a type with it, and createGroupMsg requires it. cacheUsers fills the
 * uid-keyed map that buildChatInfo later reads for names. checkRecordGap compares a time with the
 * last stored record through DataController to decide whether a time stamp is shown. handleSysMsg
 * acts on some system message types itself and reports on others through its return value.
 */
package com.cmcm.letter.util;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.dynamic.model.ShortTopRefreshEvent;
import com.cmcm.letter.data.BaseMessage;
import com.cmcm.letter.data.DataController;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.message.rong.GroupMsg;
import com.cmcm.letter.message.rong.LetterMsg;
import com.cmcm.letter.message.rong.LetterSysMsgContent;
import com.cmcm.letter.message.rong.MessageTools;
import com.cmcm.letter.view.BO.ChatInfo;
import com.cmcm.letter.view.BO.GroupDetailBo;
import com.cmcm.letter.view.chat.LetterChatInfo;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.util.CloudConfigDefine;
import com.cmcm.util.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

public class LetterUtil {

    /**
     * Builds the row for a message produced locally, laid out like buildChatInfo's sendOrReceive 1
     * case: direction 0, the peer's uid as senderId and the own uid as friendId, with the own
     * avatar, level, nickname and verify status. msg must be a String, or the cast throws
     * ClassCastException.
     */
    public static LetterChatInfo buildLocalChatInfo(Object msg, String extra, int msgType, long localTime, UserInfo userInfo, AccountInfo userSelf, int type, String msgId) {
        LetterChatInfo chatInfo = new LetterChatInfo();
        chatInfo.senderId = userInfo.uid;
        chatInfo.friendId = userSelf.uid;
        chatInfo.localTime = localTime;
        chatInfo.onlineTime = localTime;
        chatInfo.verifyStatus = userSelf.verifiedStatus;
        chatInfo.level = (int) userSelf.level;
        chatInfo.avatar = userSelf.face;
        chatInfo.direction = 0;
        chatInfo.sendStatus = 263;
        // msgId is passed as the lookup key, so the time stamp shows when more than 15 minutes
        // separate localTime from the last record stored under that key for this type.
        chatInfo.needDisplayTime = checkRecordGap(type, msgId, localTime);
        chatInfo.content = (String) msg;
        // Types 24 and 1048610, which has the 0x100000 bit set, keep the payload in extra; every
        // other type stores it in extra1.
        if (msgType == 24 || msgType == 1048610) {
            chatInfo.extra = extra;
        } else {
            chatInfo.extra1 = extra;
        }
        chatInfo.msgType = msgType;
        chatInfo.friendName = userSelf.nickname;

        chatInfo.friendExtra = userInfo.extraJson;
        chatInfo.userExtra = userInfo.extraInfo;
        return chatInfo;
    }


    /**
     * Builds a one-to-one message from the current account to userInfo. A type with the 0x100000
     * bit set throws IllegalArgumentException: 14 passes, but 1048590 (0x10000E) is refused.
     */
    public static LetterMsg createLetterMsg(int msgType, UserInfo userInfo) throws IllegalArgumentException {
        // 填充消息
        LetterMsg letterMsg = null;
        AccountInfo userSelf = AccountManager.getInstance().getCurrentInfo();
        // 0x100000 位表示群聊消息
        if ((msgType & 0x100000) != 0){
            // 错误情况
            throw new IllegalArgumentException("type illegal");
        }else {
            letterMsg = new LetterMsg();
            letterMsg.type = msgType;
        }
        // The sender, receiver and profile fields are assigned after fillCommon, so their values
        // win over anything it set on the same fields.
        MessageTools.fillCommon(letterMsg);
        //发送者id
        letterMsg.sid = userSelf.uid;

        /*-----个人信息----------*/
        //接收者id
        letterMsg.rid = userInfo.uid;
        letterMsg.localTime = System.currentTimeMillis();
        // time is the decimal text of localTime, so a localTime of 1234 gives "1234".
        letterMsg.time = "" + letterMsg.localTime;
        letterMsg.uname = userSelf.nickname;
        letterMsg.level = (int) userSelf.level;
        letterMsg.sex = userSelf.sex;
        letterMsg.face = userSelf.face;
        letterMsg.verify = userSelf.verifiedStatus;
        //聊天好友的关系
        letterMsg.relation  = userInfo.followStatus;

        // The versions are copied when the message is built, so later changes to LetterVersionUtil
        // do not alter messages that already exist.
        letterMsg.version = LetterVersionUtil.letterVersion;
        letterMsg.miniversion = LetterVersionUtil.groupVersion;

        // 直播主态
        letterMsg.inBubble = ApplicationDelegate.getInstance().getInBubble();
        // 徽章
        letterMsg.wornBadge = userSelf.wornBadge;
        letterMsg.extraJson = userInfo.extraJson;
        return letterMsg;
    }

    /**
     * Group counterpart of createLetterMsg, where a type without the 0x100000 bit throws
     * IllegalArgumentException. gid and rid both hold the group's uid. atSomeone is stored as
     * atAll next to the atIds list, and primeFamilyId takes the family gid that LetterDispatcher
     * currently holds.
     */
    public static GroupMsg createGroupMsg(int msgType, UserInfo groupInfo,
            boolean atSomeone, List<String> atIds) throws IllegalArgumentException {
        // 填充消息
        AccountInfo userSelf = AccountManager.getInstance().getCurrentInfo();
        GroupMsg groupMsg = null;
        // 0x100000 位表示群聊消息
        if ((msgType & 0x100000) == 0) {
            throw new IllegalArgumentException("type illegal");
        } else {
            groupMsg = new GroupMsg();
            groupMsg.type = msgType;
        }
        MessageTools.fillCommon(groupMsg);
        // 发送者id
        groupMsg.sid = userSelf.uid;

        // 个人信息
        // 接收者id
        groupMsg.gid = groupInfo.uid;
        groupMsg.rid = groupInfo.uid;
        groupMsg.gicon = groupInfo.avatar;
        groupMsg.gname = groupInfo.name;
        groupMsg.role = groupInfo.role;
        groupMsg.localTime = System.currentTimeMillis();
        groupMsg.time = "" + groupMsg.localTime;
        groupMsg.uname = userSelf.nickname;
        groupMsg.level = (int) userSelf.level;
        groupMsg.sex = userSelf.sex;
        groupMsg.face = userSelf.face;
        groupMsg.gicon = groupInfo.avatar;
        groupMsg.verify = userSelf.verifiedStatus;
        groupMsg.atUserIds = atIds;
        groupMsg.atAll = atSomeone;
        groupMsg.version = LetterVersionUtil.letterVersion;
        groupMsg.miniversion = LetterVersionUtil.groupVersion;

        // 直播主态
        groupMsg.inBubble = ApplicationDelegate.getInstance().getInBubble();
        // 徽章
        groupMsg.wornBadge = AccountManager.getInstance().getCurrentInfo().wornBadge;

        // 发送群消息的时候就用当前选中的家族的ID
        String currentFamilyId = LetterDispatcher.getInstance().getMyFamilyGid();
        groupMsg.primeFamilyId = currentFamilyId;
        return groupMsg;
    }

    /**
     * Builds a group message of the fixed type 1048617 with no @ targets, and takes role from the
     * detail object rather than from its UserInfo. It does not call MessageTools.fillCommon, so
     * only the fields set here are filled.
     */
    public static GroupMsg createGroupMsgFromDetail(GroupDetailBo groupDetailBo) {
        // 填充消息
        AccountInfo userSelf = AccountManager.getInstance().getCurrentInfo();
        GroupMsg groupMsg = new GroupMsg();
        int msgType = 1048617;
        // 发送者id
        groupMsg.sid = userSelf.uid;
        groupMsg.type = msgType;
        // 接收者id
        groupMsg.gid = groupDetailBo.getUserInfo().uid;
        groupMsg.rid = groupDetailBo.getUserInfo().uid;
        groupMsg.gicon = groupDetailBo.getUserInfo().avatar;
        groupMsg.gname = groupDetailBo.getUserInfo().name;
        groupMsg.role = groupDetailBo.role;
        groupMsg.localTime = System.currentTimeMillis();
        groupMsg.time = "" + groupMsg.localTime;
        groupMsg.uname = userSelf.nickname;
        groupMsg.level = (int) userSelf.level;
        groupMsg.sex = userSelf.sex;
        groupMsg.face = userSelf.face;
        groupMsg.verify = userSelf.verifiedStatus;
        groupMsg.atUserIds = null;
        groupMsg.atAll = false;
        groupMsg.version = LetterVersionUtil.letterVersion;
        groupMsg.miniversion = LetterVersionUtil.groupVersion;

        // 直播主态
        groupMsg.inBubble = ApplicationDelegate.getInstance().getInBubble();
        // 徽章
        groupMsg.wornBadge = AccountManager.getInstance().getCurrentInfo().wornBadge;

        // 发送群消息的时候就用当前选中的家族的ID
        String currentFamilyId = LetterDispatcher.getInstance().getMyFamilyGid();
        groupMsg.primeFamilyId = currentFamilyId;
        return groupMsg;
    }

    /**
     * Stores profiles by uid for buildChatInfo's name lookup. Friend type 1 or -5 stores both the
     * own profile, converted from the account, and the friend. Type 4 stores only the own profile.
     * Any other type, or a null account or friend, leaves the map unchanged. An existing entry for
     * the same uid is replaced.
     */
    public static void cacheUsers(Map<String, UserInfo> userInfoCache, UserInfo friend) {
        AccountInfo userSelf = AccountManager.getInstance().getCurrentInfo();
        boolean isValidCache = userSelf != null & friend != null;
        if (isValidCache) {
            UserInfo userInfo = UserInfo.fromAccountInfo(userSelf);
            if (friend.type == 1 || friend.type == -5) {
                userInfoCache.put(userSelf.uid, userInfo);
                userInfoCache.put(friend.uid, friend);
            } else if (friend.type == 4) {
                userInfoCache.put(userSelf.uid, userInfo);
            }
        }
    }

    /**
     * The first parsed skip entry with skipType 13 makes the result follow a cloud config flag. A
     * null content, a null parse result or no such entry gives true.
     */
    private static boolean checkSysSkipAllowed(LetterSysMsgContent msgContent) {
        if (msgContent != null) {
            List<LetterChatInfo.SysSkipInfo> sysSkipInfoList = LetterChatInfo.parseSysSkipInfos(msgContent.extra);
            if (sysSkipInfoList != null) {
                for (LetterChatInfo.SysSkipInfo sysSkipInfo : sysSkipInfoList) {
                    if (sysSkipInfo != null && sysSkipInfo.skipType == 13) {
                        return CloudConfigDefine.isPaypalEnabled();
                    }
                }
            }
        }
        return true;
    }

    /**
     * Converts a stored message into a display row, and returns null for a null message.
     * sendOrReceive 2 gives direction 1 with the message's friend as sender; 1 gives direction 0
     * with the peer as sender. Any other value leaves the ids unset.
     */
    public static LetterChatInfo buildChatInfo(BaseMessage baseMessage, UserInfo userInfo, Map<String, UserInfo> cache, AccountInfo userSelf) {
        LetterChatInfo chatInfo = null;
        if (baseMessage != null) {
            chatInfo = new LetterChatInfo();
            if (baseMessage.sendOrReceive == 2) {
                chatInfo.direction = 1;
                chatInfo.senderId = baseMessage.friendId;
                chatInfo.friendId = baseMessage.friendId;
                chatInfo.avatar = userInfo.avatar;
                chatInfo.verifyStatus = userInfo.verify;
            } else if (baseMessage.sendOrReceive == 1) {
                chatInfo.direction = 0;
                chatInfo.senderId = userInfo.uid;
                chatInfo.friendId = userSelf.uid;
                chatInfo.avatar = userSelf.face;
            }

            // The lookup key is the message's friendId for received rows and the own uid for sent
            // rows, so both must be cached. userExtra is only set when the lookup finds an entry.
            if (cache != null) {
                UserInfo info = cache.get(chatInfo.friendId);
                if (info != null) {
                    chatInfo.friendName = info.name;
                    chatInfo.friendExtra = info.extraJson;
                    chatInfo.userExtra = userInfo.extraInfo;
                }
            }

            // message type
            {
                chatInfo.msgType = baseMessage.type;
                chatInfo.groupId = baseMessage.groupId;
                chatInfo.extra = baseMessage.extra;
                chatInfo.extra1 = baseMessage.extra1;
                // Types 2, 3 and 13 parse extra, while types 4, 5, 39, 6 and 7 parse extra1. Other
                // types keep only the raw strings.
                if (baseMessage.type == 2) {
                    chatInfo.skipInfos = LetterChatInfo.parseSysSkipInfos(chatInfo.extra);
                } else if (baseMessage.type == 3) {
                    chatInfo.levelMsg = LetterChatInfo.LevelMsg.parseLevelMsg(chatInfo.extra);
                } else if (baseMessage.type == 4) {
                    chatInfo.verifiedMsg = LetterChatInfo.VerifiedMsg.parseVerifiedMsg(chatInfo.extra1);
                } else if (baseMessage.type == 5 || baseMessage.type == 39) {
                    chatInfo.imageTextMsg = LetterChatInfo.ImageTextMsg.parseImageTextMsg(chatInfo.extra1);
                } else if (baseMessage.type == 6) {
                    chatInfo.rectImageAndText = LetterChatInfo.RectImageAndText.parseRectImageAndText(chatInfo.extra1);
                } else if (baseMessage.type == 7) {
                    chatInfo.roundImageAndText = LetterChatInfo.RoundImageAndText.parseRoundImageAndText(chatInfo.extra1);
                } else if (baseMessage.type == 13) {
                    chatInfo.imageFullText = LetterChatInfo.ImageFullTextInfo.parseImageFullText(chatInfo.extra);
                }
            }
            chatInfo.onlineTime = baseMessage.msgOnlineTime;
            chatInfo.localTime = baseMessage.msgLocalTime;
            chatInfo.content = baseMessage.msgText;
            chatInfo.sendStatus = baseMessage.sendStatus;
            chatInfo.needDisplayTime = baseMessage.needDisplayTime;

            chatInfo.miniVersion = baseMessage.miniVersion;
            chatInfo.version = baseMessage.version;
        }
        return chatInfo;
    }

    /**
     * Maps "1" to 1 and the three literal ids to 2, 4 and 3; any other id gives -1. A null
     * friendId throws NullPointerException, as a switch on a null String does.
     */
    public static int parseMsgType(String friendId) {

        int type = -1;
        switch (friendId) {
            case "1":
                type = 1;
                break;
            case "790643910363185152":
                type = 2;
                break;
            case "790648249609879552":
                type = 4;
                break;
            case "790647015033274368":
                type = 3;
                break;
        }

        return type;
    }


    /**
     * Type 8 passes its content to DataController's activity-end update, and type 9 posts a
     * ShortTopRefreshEvent on the default EventBus; both return false. Type 2 returns
     * checkSysSkipAllowed's answer, and every other type returns true. The argument must not be
     * null.
     */
    public static boolean handleSysMsg(LetterSysMsgContent letterSysMsgContent) {
        if (8 == letterSysMsgContent.type) {
            DataController.getInstance().updateActivityEndMsg(letterSysMsgContent.content);
            return false;
        } else if (2 == letterSysMsgContent.type) {
            return checkSysSkipAllowed(letterSysMsgContent);
        } else if (9 == letterSysMsgContent.type) {
            EventBus.getDefault().post(new ShortTopRefreshEvent(letterSysMsgContent.content));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Copies the server-side chat state into the local UserInfo and then asks DataController to
     * update it. following is true only when chatType is 1.
     */
    public static void applyChatInfo(UserInfo info, ChatInfo chatInfo) {
        info.following = chatInfo.chatType == 1;
        info.followStatus = chatInfo.relation;
        info.blocked = ChatInfo.getBlockState(chatInfo);
        info.muted = ChatInfo.getMuteState(chatInfo);
        info.topFlag = chatInfo.topFlag;
        info.fansFlag = chatInfo.fansFlag;
        info.extraInfo = chatInfo.extraInfo;
        DataController.getInstance().requestUpdateUserInfo(info);
    }

    /**
     * Returns 1 when currentTime is more than 900000 ms (15 minutes) past the last stored record,
     * and 0 otherwise. Type 1 reads the one-to-one record, type 4 the group record and type 2 the
     * system record; any other type keeps 0 as the last time. Example: a last time of 1000000 and
     * a current time of 1950000 give a gap of 950000, so the result is 1.
     */
    public static int checkRecordGap(int type, String friendId, long currentTime) {
        long lastRecordTimeStamp = 0;
        if (type == 1) {
            lastRecordTimeStamp = DataController.getInstance().getMsgContentId(friendId);
        } else if (type == 4) {
            lastRecordTimeStamp = DataController.getInstance().getGroupMsgId(friendId);
        } else if (type == 2) {
            lastRecordTimeStamp = DataController.getInstance().getSysMsgId(friendId);
        }
        long timeGap = currentTime - lastRecordTimeStamp;
        new StringBuilder("time = ").append(currentTime).append(" lastRecordTimeStamp = ").append(lastRecordTimeStamp).append(" gap = ").append(timeGap);
        LogUtils.logTrace();
        // The test is strictly greater, so a gap of exactly 900000 returns 0. A last time of 0
        // makes any real clock time return 1.
        if (timeGap > 15 * 60 * 1000) {
            return 1;
        }
        return 0;
    }
}
