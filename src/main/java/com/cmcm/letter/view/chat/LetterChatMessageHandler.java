/*
 * Connects one open chat screen, single or group, to the letter dispatcher in both directions.
 * Incoming letters, group messages, notifications and system messages arrive through the receiver
 * callbacks. Those whose ids match msgHandler.getChatId() or groupId become LetterChatInfo rows,
 * posted through the Android Handler so IHandlerMsg and the group listeners run on that handler's
 * thread. Outgoing rows go through dispatchChatInfo, which picks sendLetterAsync, sendMsg or
 * sendMsgWithChannel by msgType and maps each dispatcher result to a status for the screen. The
 * send paths share successCount, failCount and lastResultCode, which reportStats sends to a tracer
 * when the server result code changes. The send paths read userInfo, which setUserInfo assigns, so
 * it should be set before rows are dispatched.
 */
package com.cmcm.letter.view.chat;

import android.os.Handler;
import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.letter.data.DataControllCb;
import com.cmcm.letter.data.DataController;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.message.SendLetterMessage;
import com.cmcm.letter.message.rong.BaseMsg;
import com.cmcm.letter.message.rong.GroupMsg;
import com.cmcm.letter.message.rong.LetterMsg;
import com.cmcm.letter.message.rong.LetterSysMsgContent;
import com.cmcm.letter.message.rong.MessageTools;
import com.cmcm.letter.message.rong.notification.AdminManageMsgContent;
import com.cmcm.letter.message.rong.notification.BaseNotificationMsgContent;
import com.cmcm.letter.message.rong.notification.DismissGroupMsgContent;
import com.cmcm.letter.message.rong.notification.LeaveGroupMsgContent;
import com.cmcm.letter.translate.LetterTranslateTxtMessage;
import com.cmcm.letter.util.ILetterHandle;
import com.cmcm.letter.util.LetterDispatcher;
import com.cmcm.letter.util.LetterReceiver;
import com.cmcm.letter.util.LetterVersionUtil;
import com.cmcm.letter.util.SendResultInterface;
import com.cmcm.report.GroupReport;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.torrovex.cmvideo.chat.gift_v2.SendGiftMessageV2;
import com.torrovex.cmvideo.chat.msgcontent.ChargePrizeMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.SittingRewardMsgContent;
import com.calvatra.imutil.IMManager;
import com.cm.common.http.HttpManager;
import com.cmcm.letter.data.DataUtil;
import com.cmcm.letter.data.PureMsg;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class LetterChatMessageHandler implements ILetterHandle, LetterReceiver {
    public static String logTag = "LetterChat";
    /**
     * Compared with the IM error code value in sendMsg's onError, where a match becomes status
     * 258.
     */
    public static int errorCodeRejected = 405;
    /**
     * Compared with the IM error code value in sendMsg's onError; a match is passed to the screen
     * unchanged as status 22406.
     */
    public static int errorCodeBlocked = 22406;
    /**
     * Assigned from outside. onSysMsgHandled compares it with a system message's sid,
     * onGroupLetterReceived uses it to tell whether a role change is for the open group, and
     * GroupSendResultCallback and reportStats use it as the conversation or "uid" id.
     */
    public String groupId;
    /**
     * Conversation info for the open chat, the peer or the group. setUserInfo never leaves it
     * null. buildLetterMsg takes the receiver id and relation from it, the group branch of
     * dispatchChatInfo takes gid, rid, icon, name and role from it, and reportStats takes its
     * sourceType.
     */
    UserInfo userInfo;
    /**
     * Every receive path checks it for null and compares its chat id before doing anything. While
     * it is null, incoming messages are dropped and their readState is left unchanged.
     */
    public IHandlerMsg msgHandler;
    /**
     * Receive callbacks, gift send results and translation updates are posted through it.
     * sendMsg's IM callbacks call msgHandler directly on the thread they arrive on.
     */
    Handler handler;
    /**
     * Only sendMsgWithChannel reports to it, passing the gift Result object on success and on
     * failure.
     */
    ISendMsgResultCallback sendResultCallback = null;
    /**
     * Fired by onGroupLetterReceived for info, role and member changes, and by
     * onNotificationReceived for admin changes, leaving and dismissal.
     */
    public OnGroupUpdateListener groupUpdateListener;
    /**
     * Called synchronously from onSysMsgHandled for a type 3 system message with status 2 whose
     * sid is not groupId.
     */
    public LevelUpListener levelUpListener;
    /**
     * Captured once when the handler is created. Incoming letters are shown only when their rid
     * equals this value, so a later account switch is not seen here.
     */
    public String userId = AccountManager.getInstance().getAccountId();


    /**
     * Callbacks into the chat screen. The receive and gift paths call them on the posted handler
     * thread; sendMsg's IM callbacks call them from the IM callback itself.
     */
    public interface IHandlerMsg {

        void onSendResult(int status, SendLetterMessage message);

        /**
         * status carries the values chosen below, such as 262 for a success and 261 for an
         * unclassified failure. Every caller in this class passes -1 as flag.
         */
        void onMsgStatusChanged(int status, BaseMsg message, int flag);

        void onChatInfoAdded(LetterChatInfo info);

        /**
         * Called by sendMsg with msg.extra1 and by sendMsgWithChannel with msg.extra as the type
         * string, and only when isFirst is false.
         */
        void onEvent(Object content, String type, int msgType, long localTime);

        void onChatInfoUpdated(LetterChatInfo info);

        /**
         * Compared with a letter's sender id, and with the gid of group messages and
         * notifications, to decide whether a message belongs to the open chat.
         */
        String getChatId();

        /**
         * onSysMsgHandled adds a system row only while this returns 2, checked when the posted
         * runnable runs.
         */
        int getChatType();
    }

    /**
     * Group events for the open group screen, each called only when this listener is non-null at
     * call time.
     */
    public interface OnGroupUpdateListener {
        void onGroupInfoChanged();

        void onGroupRoleChanged(int role);

        void onAdminChanged(AdminManageMsgContent adminManageMsgContent);

        void onGroupLeft();

        void onGroupDismissed();

        void onGroupMemberChanged();
    }

    public interface LevelUpListener {
        void onLevelUp(LetterSysMsgContent content);
    }

    /**
     * Outcome of a gift send from sendMsgWithChannel; obj is a SendGiftMessageV2.Result in both
     * cases.
     */
    public interface ISendMsgResultCallback {
        void onSendSuccess(Object obj);

        void onSendFailed(Object obj);
    }

    /**
     * Every callback this class posts runs on this handler's looper thread.
     */
    public LetterChatMessageHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * A null argument is replaced with an empty UserInfo, so later field reads on userInfo do not
     * dereference null.
     */
    public final void setUserInfo(UserInfo info) {
        this.userInfo = info;
        if (this.userInfo == null) {
            this.userInfo = new UserInfo();
        }
    }

    /**
     * Hands msg to the dispatcher's IM send and maps the outcome to a status for the screen. A
     * success gives 262. On error, 22406 stays 22406, 405 becomes 258, the sensitive-word block
     * code becomes 281, and anything else gives 261. isFirst true suppresses the onEvent call,
     * which is how dispatchChatInfo resends rows.
     */
    public final void sendMsg(final BaseMsg msg, boolean isFirst) {
        LetterDispatcher.getInstance().sendMsg(msg, this.userInfo, new IMManager.ActionCallback() {

            @Override
            public final void onProgress(int progress) {
                String str = LetterChatMessageHandler.logTag;
                new StringBuilder().append(progress);
            }

            @Override
            public final void onSuccess(Message message) {
                String str = LetterChatMessageHandler.logTag;
                if (LetterChatMessageHandler.this.msgHandler != null) {
                    LetterChatMessageHandler.this.msgHandler.onMsgStatusChanged(262, msg, -1);
                }
                // Only the counter moves here; unlike sendLetterAsync, no statistics period is
                // checked.
                LetterChatMessageHandler.this.successCount++;
            }

            @Override
            public final void onError(Message message, RongIMClient.ErrorCode errorCode) {
                String str = LetterChatMessageHandler.logTag;
                // When the error code is null the screen gets no status change, but failCount
                // still counts the failure.
                if (errorCode != null) {
                    int errorStatus = 261;
                    if (LetterChatMessageHandler.errorCodeBlocked == errorCode.getValue()) {
                        errorStatus = errorCode.getValue();
                    } else if (LetterChatMessageHandler.errorCodeRejected == errorCode.getValue()) {
                        errorStatus = 258;
                    } else if (RongIMClient.ErrorCode.RC_MSG_BLOCKED_SENSITIVE_WORD.getValue() == errorCode.getValue()) {
                        errorStatus = 281;
                    }
                    if (LetterChatMessageHandler.this.msgHandler != null) {
                        LetterChatMessageHandler.this.msgHandler.onMsgStatusChanged(errorStatus, msg, -1);
                    }
                }
                LetterChatMessageHandler.this.failCount++;
            }
        });
        if (this.msgHandler != null && !isFirst) {
            this.msgHandler.onEvent(msg.content, msg.extra1, msg.type, msg.localTime);
        }
        // These two counters are kept only by this method, for group invites (1048581) and group
        // messages (1048577), both of which dispatchChatInfo also routes here.
        if (msg.type == 1048581) {
            this.groupInviteCount++;
        } else if (msg.type == 1048577) {
            this.groupMsgCount++;
        }
    }

    /**
     * Sends a gift message on the given channel. The result arrives through an AsyncActionCallback
     * and is posted to the handler, so all reporting runs on that thread. An outer status of 1
     * means a Result came back, and that Result's own status of 1 means success. Any other outer
     * status is a failed request.
     */
    public final void sendMsgWithChannel(final BaseMsg msg, boolean isFirst, String channel) {
        LetterDispatcher.getInstance().sendGiftMsg(channel, msg, this.userInfo, new AsyncActionCallback() {
            @Override
            public void onResult(final int status, final Object result) {
                LetterChatMessageHandler.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        int errorStatus = 261;
                        if (status == 1) {
                            // When the outer status is 1 the result object must be a
                            // SendGiftMessageV2.Result, or this cast throws.
                            SendGiftMessageV2.Result tempResult = (SendGiftMessageV2.Result) result;
                            if (tempResult.status == 1) {
                                String str = LetterChatMessageHandler.logTag;
                                if (LetterChatMessageHandler.this.msgHandler != null) {
                                    LetterChatMessageHandler.this.msgHandler.onMsgStatusChanged(262, msg, -1);
                                }
                                if (LetterChatMessageHandler.this.sendResultCallback != null) {
                                    LetterChatMessageHandler.this.sendResultCallback.onSendSuccess(tempResult);
                                }
                                LetterChatMessageHandler.this.successCount++;
                                return;
                            }
                            // Server status codes mapped to the chat's send status values
                            if (tempResult.status == 0) {
                                errorStatus = 272;
                                String str3 = LetterChatMessageHandler.logTag;
                            } else if (tempResult.status == 50005) {
                                errorStatus = 258;
                                String str4 = LetterChatMessageHandler.logTag;
                            } else if (tempResult.status == 50006) {
                                errorStatus = 259;
                                String str5 = LetterChatMessageHandler.logTag;
                            } else if (tempResult.status == 50007) {
                                errorStatus = 273;
                                String str6 = LetterChatMessageHandler.logTag;
                            } else {
                                // Any other server status, for example 50001, leaves errorStatus
                                // at 261.
                                String str7 = LetterChatMessageHandler.logTag;
                            }
                            if (LetterChatMessageHandler.this.msgHandler != null) {
                                LetterChatMessageHandler.this.msgHandler.onMsgStatusChanged(errorStatus, msg, -1);
                            }
                            if (LetterChatMessageHandler.this.sendResultCallback != null) {
                                LetterChatMessageHandler.this.sendResultCallback.onSendFailed(tempResult);
                            }
                            LetterChatMessageHandler.this.failCount++;
                            return;
                        }
                        // Request-level failure. The screen always gets 261, and the callback gets
                        // a fresh Result whose status is read from the response text where
                        // possible.
                        String str8 = LetterChatMessageHandler.logTag;
                        if (LetterChatMessageHandler.this.msgHandler != null) {
                            LetterChatMessageHandler.this.msgHandler.onMsgStatusChanged(261, msg, -1);
                        }
                        SendGiftMessageV2.Result retException = new SendGiftMessageV2.Result();
                        if (result != null) {
                            try {
                                // For example, a result of {"status":50006} gives status 50006,
                                // and {} gives 261. A non-String result or malformed JSON is
                                // swallowed, and the Result keeps its default status.
                                retException.status = new JSONObject((String) result).optInt("status", 261);
                            } catch (Exception e) {
                            }
                        }
                        if (LetterChatMessageHandler.this.sendResultCallback != null) {
                            LetterChatMessageHandler.this.sendResultCallback.onSendFailed(retException);
                        }
                        LetterChatMessageHandler.this.failCount++;
                    }
                });
            }
        }, "");
        if (this.msgHandler != null && !isFirst) {
            this.msgHandler.onEvent(msg.content, msg.extra, msg.type, msg.localTime);
        }
    }

    /**
     * Asks the dispatcher to cancel the pending message with this time and content and returns the
     * dispatcher's answer.
     */
    public static boolean cancelSending(String time, String content) {
        return LetterDispatcher.getInstance().cancelSending(time, content);
    }

    @Override
    public final void onLetterFromUser(final UserInfo userInfo, final SendLetterMessage letterMsg) {
        // Shown only when both ids are non-empty and the letter's uid is the open chat id.
        if (this.areBothNonEmpty(letterMsg.uid, userInfo.uid) && this.msgHandler != null && TextUtils.equals(letterMsg.uid, this.msgHandler.getChatId())) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    // The row takes avatar, level, verified status and receiverId from the current
                    // account and senderId from userInfo. Its direction is 0, unlike the direction
                    // 1 rows built for received messages.
                    LetterChatInfo chatInfo = new LetterChatInfo();
                    AccountInfo accountInfo = AccountManager.getInstance().getCurrentInfo();
                    chatInfo.msgType = letterMsg.msgType;
                    chatInfo.content = letterMsg.content;
                    chatInfo.avatar = accountInfo.face;
                    chatInfo.level = (int) accountInfo.level;
                    chatInfo.receiverId = accountInfo.uid;
                    chatInfo.senderId = userInfo.uid;
                    chatInfo.verified = accountInfo.verifiedStatus;
                    chatInfo.direction = 0;
                    chatInfo.time = letterMsg.time;
                    LetterChatMessageHandler.this.msgHandler.onChatInfoAdded(chatInfo);
                }
            });
        }
    }

    @Override
    public final void onLetterReceived(final LetterMsg msg) {
        // Accepts only a letter addressed to this account (rid equals userId) and sent by the open
        // chat partner (sid equals getChatId()).
        if (msg != null && this.areBothNonEmpty(msg.rid, msg.sid) && this.msgHandler != null && TextUtils.equals(msg.rid, this.userId) && TextUtils.equals(msg.sid, this.msgHandler.getChatId())) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    LetterChatInfo chatInfo = LetterChatMessageHandler.letterMsgToChatInfo(msg);
                    LetterChatMessageHandler.this.msgHandler.onChatInfoAdded(chatInfo);
                }
            });
            // Set synchronously, before the posted row is built, and only for letters that passed
            // the filter above.
            msg.readState = 1;
        }
    }

    @Override
    public final void onGroupLetterReceived(final GroupMsg msg) {
        // Accepts only a group message whose non-empty gid is the open chat id.
        if (!TextUtils.isEmpty(msg.gid) && this.msgHandler != null && TextUtils.equals(msg.gid, this.msgHandler.getChatId())) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    LetterChatInfo chatInfo = LetterChatMessageHandler.groupMsgToChatInfo(msg);
                    LetterChatMessageHandler.this.msgHandler.onChatInfoAdded(chatInfo);
                    // Type 1048608 files a family-creation report with source 2.
                    if (msg.type == 1048608) {
                        GroupReport.reportFamCreate(msg.gid, "", msg.gname, "", 2);
                    }
                    if (msg.type == 1048609 && LetterChatMessageHandler.this.groupUpdateListener != null) {
                        LetterChatMessageHandler.this.groupUpdateListener.onGroupInfoChanged();
                    }
                    AccountInfo currentInfo = AccountManager.getInstance().getCurrentInfo();
                    // A role change (type 1048613) counts only for the account's prime family. For
                    // the open group it goes to the listener with the level parsed from extra;
                    // otherwise the dispatcher marks that family as upgraded.
                    if (TextUtils.equals(msg.gid, currentInfo.primeFamilyId) && msg.type == 1048613 && LetterChatMessageHandler.this.groupUpdateListener != null) {
                        if (msg.gid.equals(LetterChatMessageHandler.this.groupId)) {
                            LetterChatMessageHandler.this.groupUpdateListener.onGroupRoleChanged(GroupMsg.getLevel(msg.extra));
                        } else {
                            LetterDispatcher.getInstance();
                            LetterDispatcher.markFamilyUpgrade(msg.gid);
                        }
                    }
                    if (msg.type == 1048611 && LetterChatMessageHandler.this.groupUpdateListener != null) {
                        LetterChatMessageHandler.this.groupUpdateListener.onGroupMemberChanged();
                    }
                }
            });
            // Marked read synchronously, and only for messages belonging to the open group.
            msg.readState = 1;
        }
    }

    @Override
    public final void onNotificationReceived(final BaseNotificationMsgContent content) {
        // The first of three independent checks, so one notification can add a row and also fire
        // the leave or dismiss callback. A row is added only when isNeedSaveToChatDB accepts the
        // content and its gid is the open chat.
        if (BaseNotificationMsgContent.isNeedSaveToChatDB(content) && !TextUtils.isEmpty(content.gid) && this.msgHandler != null && TextUtils.equals(content.gid, this.msgHandler.getChatId())) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    LetterChatInfo info;
                    if (content != null) {
                        info = new LetterChatInfo();
                        info.receiverId = content.gid;
                        info.senderId = content.uid;
                        info.avatar = content.uavatar;
                        info.level = content.ulevel;
                        info.verified = content.uIsVerified;
                        info.userName = content.uname;
                        // Notification rows get type 1048584, direction 1 and notificationFlag 1,
                        // and their text comes from buildChatDisplayContent.
                        info.msgType = 1048584;
                        info.content = content.buildChatDisplayContent();
                        info.direction = 1;
                        info.notificationFlag = 1;
                    } else {
                        info = null;
                    }
                    LetterChatMessageHandler.this.msgHandler.onChatInfoAdded(info);
                    if (content instanceof AdminManageMsgContent && LetterChatMessageHandler.this.groupUpdateListener != null) {
                        LetterChatMessageHandler.this.groupUpdateListener.onAdminChanged((AdminManageMsgContent) content);
                    }
                }
            });
            content.readState = 1;
        }
        // Leaving counts only when the uid in the notification is this account's, so other members
        // leaving do not fire onGroupLeft.
        if ((content instanceof LeaveGroupMsgContent) && this.msgHandler != null && TextUtils.equals(content.gid, this.msgHandler.getChatId()) && TextUtils.equals(content.uid, AccountManager.getInstance().getAccountId())) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (LetterChatMessageHandler.this.groupUpdateListener != null) {
                        LetterChatMessageHandler.this.groupUpdateListener.onGroupLeft();
                    }
                }
            });
        }
        // Dismissal of the open group fires for any sender.
        if ((content instanceof DismissGroupMsgContent) && this.msgHandler != null && TextUtils.equals(content.gid, this.msgHandler.getChatId())) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (LetterChatMessageHandler.this.groupUpdateListener != null) {
                        LetterChatMessageHandler.this.groupUpdateListener.onGroupDismissed();
                    }
                }
            });
        }
    }

    @Override
    public final int onChargePrizeReceived(ChargePrizeMsgContent chargePrizeMsgContent) {
        // Returns 2, the same value onSysMsgHandled returns when it does not take a message.
        return 2;
    }

    @Override
    public final int onSittingRewardReceived(SittingRewardMsgContent content) {
        return 2;
    }

    /**
     * A system message with a non-empty sid equal to groupId is taken for the open chat: a row is
     * posted, status is set to 1, and 1 is returned. Any other message returns 2, after a type 3
     * level-up with status 2 has had its status set to 1 and been passed to levelUpListener. With
     * no msgHandler, nothing is done.
     */
    @Override
    public final int onSysMsgHandled(final LetterSysMsgContent content) {
        if (content == null || TextUtils.isEmpty(content.sid)) {
            return 2;
        }
        if (this.msgHandler != null) {
            if (TextUtils.equals(content.sid, this.groupId)) {
                this.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        if (LetterChatMessageHandler.this.msgHandler.getChatType() == 2) {
                            LetterChatInfo info;
                            if (content != null) {
                                info = new LetterChatInfo();
                                info.msgType = content.type;
                                info.direction = 1;
                                info.content = content.content;
                                info.offOn = content.offon;
                                // content.time must parse as a long, or the posted runnable
                                // throws.
                                info.time = Long.parseLong(content.time);
                                info.senderId = content.sid;
                                info.extra = content.extra;
                                info.miniVersion = content.miniversion;
                                info.version = content.version;
                                info.extra1 = content.extra1;
                                // The type picks which payload to parse: types 2 and 3 and the
                                // type 13 branch read extra, and types 4 to 7 read extra1.
                                if (content.type == 2) {
                                    info.skipInfos = LetterChatInfo.parseSysSkipInfos(info.extra);
                                } else if (content.type == 3) {
                                    info.levelMsg = LetterChatInfo.LevelMsg.parseLevelMsg(info.extra);
                                } else if (content.type == 4) {
                                    info.verifiedMsg = LetterChatInfo.VerifiedMsg.parseVerifiedMsg(info.extra1);
                                } else if (content.type == 5) {
                                    info.imageTextMsg = LetterChatInfo.ImageTextMsg.parseImageTextMsg(info.extra1);
                                } else if (content.type == 6) {
                                    info.rectImageAndText = LetterChatInfo.RectImageAndText.parseRectImageAndText(info.extra1);
                                } else if (content.type == 7) {
                                    info.roundImageAndText = LetterChatInfo.RoundImageAndText.parseRoundImageAndText(info.extra1);
                                } else if (info.msgType == 13) {
                                    info.imageFullText = LetterChatInfo.ImageFullTextInfo.parseImageFullText(info.extra);
                                }
                            } else {
                                info = null;
                            }
                            LetterChatMessageHandler.this.msgHandler.onChatInfoAdded(info);
                        }
                    }
                });
                // Set and returned before the runnable checks the chat type, so the message counts
                // as handled even if no row is added.
                content.status = 1;
                return 1;
            } else if (content.type == 3 && this.levelUpListener != null && content.status == 2) {
                content.status = 1;
                this.levelUpListener.onLevelUp(content);
            }
        }
        return 2;
    }

    /**
     * Both strings must be non-null and non-empty; for example ("a", "") gives false.
     */
    public static boolean areBothNonEmpty(String str, String msg) {
        return (TextUtils.isEmpty(str) || TextUtils.isEmpty(msg)) ? false : true;
    }

    /**
     * Routes a screen row to the matching send path. Type 1 goes to sendLetterAsync; types 5, 14
     * and 20 go to sendMsg as a LetterMsg; type 24 goes to sendMsgWithChannel with the channel
     * parsed from extra; the four group types go to sendMsg as a GroupMsg. Null rows and other
     * types are ignored. isFirst is passed as true, so no onEvent fires.
     */
    public final void dispatchChatInfo(LetterChatInfo info) {
        if (info != null) {
            switch (info.msgType) {
                case 1:
                    sendLetterAsync(info);
                    return;
                case 5:
                case 14:
                case 20:
                    sendMsg(buildLetterMsg(info, this.userInfo), true);
                    return;
                case 24:
                    sendMsgWithChannel(buildLetterMsg(info, this.userInfo), true, MessageTools.parseGiftMsg(info.extra).gift.channel);
                    return;
                case 1048577:
                case 1048581:
                case 1048590:
                case 1048596:
                    GroupMsg groupMsg = new GroupMsg();
                    groupMsg.sid = info.senderId;
                    // For group types userInfo describes the group, so its uid serves as both gid
                    // and rid.
                    groupMsg.gid = this.userInfo.uid;
                    groupMsg.rid = this.userInfo.uid;
                    groupMsg.localTime = info.localTime;
                    // The wire time is the decimal text of localTime; for example, 1234 becomes
                    // "1234".
                    groupMsg.time = new StringBuilder().append(info.localTime).toString();
                    groupMsg.type = info.msgType;
                    groupMsg.content = info.content;
                    groupMsg.uname = info.userName;
                    groupMsg.gicon = this.userInfo.avatar;
                    groupMsg.gname = this.userInfo.name;
                    groupMsg.role = this.userInfo.role;
                    groupMsg.level = info.level;
                    groupMsg.age = info.age;
                    groupMsg.face = info.avatar;
                    groupMsg.verify = info.verified;
                    groupMsg.version = LetterVersionUtil.letterVersion;
                    groupMsg.miniversion = LetterVersionUtil.groupVersion;
                    groupMsg.extra1 = info.extra1;
                    groupMsg.inBubble = ApplicationDelegate.getInstance().getBubbleState();
                    sendMsg(groupMsg, true);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Builds the wire letter for a resend. sid comes from the row, rid from user.uid, relation
     * from user.followStatus, and the versions from LetterVersionUtil. time is the decimal text of
     * localTime.
     */
    public static LetterMsg buildLetterMsg(LetterChatInfo chatInfo, UserInfo user) {
        LetterMsg letterMsg = new LetterMsg();
        letterMsg.sid = chatInfo.senderId;
        letterMsg.rid = user.uid;
        letterMsg.localTime = chatInfo.localTime;
        letterMsg.time = new StringBuilder().append(chatInfo.localTime).toString();
        letterMsg.type = chatInfo.msgType;
        letterMsg.content = chatInfo.content;
        letterMsg.uname = chatInfo.userName;
        letterMsg.level = chatInfo.level;
        letterMsg.age = chatInfo.age;
        letterMsg.face = chatInfo.avatar;
        letterMsg.verify = chatInfo.verified;
        letterMsg.relation = user.followStatus;
        letterMsg.version = LetterVersionUtil.letterVersion;
        letterMsg.miniversion = LetterVersionUtil.groupVersion;
        letterMsg.extra = chatInfo.extra;
        letterMsg.extra1 = chatInfo.extra1;
        letterMsg.inBubble = ApplicationDelegate.getInstance().getBubbleState();
        return letterMsg;
    }

    /**
     * Sends a type 1 row through the dispatcher's letter path. The old localTime is kept so the
     * stored record can be found and its times and status updated once the result arrives. The row
     * is then restamped with the current time.
     */
    private void sendLetterAsync(final LetterChatInfo info) {
        final long previousTime = info.localTime;
        info.localTime = System.currentTimeMillis();
        SendLetterMessage letterMsg = new SendLetterMessage(info.senderId, info.receiverId, info.content);
        letterMsg.localTime = info.localTime;
        SendResultInterface sendResultInterface = new SendResultInterface() {

            @Override
            public final UserInfo buildUserInfo(int status, final SendLetterMessage message) {
                // previousTime locates the stored message; the new times, the content and the
                // status replace it. The callback passed in is empty.
                DataController.getInstance().requestUpdateMessageTime(1, message.uid, previousTime, message.time, message.localTime, message.content, status, new DataControllCb() {});
                info.localTime = message.localTime;
                info.time = message.localTime;
                if (status == 262) {
                    if (LetterChatMessageHandler.this.msgHandler != null) {
                        LetterChatMessageHandler.this.msgHandler.onSendResult(262, message);
                    }

                    // A changed result code closes the current statistics period
                    if (LetterChatMessageHandler.this.lastResultCode == -1) {
                        LetterChatMessageHandler.this.lastResultCode = message.resultCode;
                    } else if (message.resultCode != -1 && message.resultCode != LetterChatMessageHandler.this.lastResultCode) {
                        LetterChatMessageHandler.this.reportStats();
                        LetterChatMessageHandler.this.successCount = 0;
                        LetterChatMessageHandler.this.failCount = 0;
                        LetterChatMessageHandler.this.lastResultCode = message.resultCode;
                    }
                    LetterChatMessageHandler.this.successCount++;
                } else {
                    if (LetterChatMessageHandler.this.msgHandler != null) {
                        LetterChatMessageHandler.this.msgHandler.onSendResult(status, message);
                    }
                    LetterChatMessageHandler.this.failCount++;
                }
                // Returns null; this path supplies no UserInfo to the dispatcher.
                return null;
            }
        };
        LetterDispatcher.getInstance().sendLetter(letterMsg, sendResultInterface);
    }

    /**
     * Copies a group message into a received row with direction 1. Null input gives null. Unlike
     * the letter version it sets groupId and primeFamilyId but leaves localTime unset.
     */
    public static LetterChatInfo groupMsgToChatInfo(GroupMsg msg) {
        if (msg == null) {
            return null;
        }
        LetterChatInfo chatInfo = new LetterChatInfo();
        chatInfo.msgType = msg.type;
        chatInfo.groupId = msg.gid;
        chatInfo.content = msg.content;
        chatInfo.avatar = msg.face;
        chatInfo.level = msg.level;
        chatInfo.receiverId = msg.rid;
        chatInfo.relation = msg.relation;
        // msg.time must be a decimal long, or parseLong throws.
        chatInfo.time = Long.parseLong(msg.time);
        chatInfo.senderId = msg.sid;
        chatInfo.verified = msg.verify;
        chatInfo.direction = 1;
        chatInfo.miniVersion = msg.miniversion;
        chatInfo.version = msg.version;
        chatInfo.extra = msg.extra;
        chatInfo.extra1 = msg.extra1;
        chatInfo.userName = msg.uname;
        chatInfo.wornBadge = msg.wornBadge;
        chatInfo.inBubble = msg.inBubble;
        chatInfo.primeFamilyId = msg.primeFamilyId;
        chatInfo.sex = msg.sex;
        chatInfo.offOn = msg.offOn;
        return chatInfo;
    }

    /**
     * Same mapping for a single-chat letter: localTime is copied, and type 39 also parses an
     * image-and-text payload from extra1. Null input gives null, and time must parse as a long.
     */
    public static LetterChatInfo letterMsgToChatInfo(LetterMsg msg) {
        if (msg == null) {
            return null;
        }
        LetterChatInfo chatInfo = new LetterChatInfo();
        chatInfo.msgType = msg.type;
        chatInfo.content = msg.content;
        chatInfo.avatar = msg.face;
        chatInfo.level = msg.level;
        chatInfo.receiverId = msg.rid;
        chatInfo.relation = msg.relation;
        chatInfo.time = Long.parseLong(msg.time);
        chatInfo.senderId = msg.sid;
        chatInfo.verified = msg.verify;
        chatInfo.direction = 1;
        chatInfo.miniVersion = msg.miniversion;
        chatInfo.version = msg.version;
        chatInfo.extra1 = msg.extra1;
        chatInfo.extra = msg.extra;
        chatInfo.userName = msg.uname;
        chatInfo.wornBadge = msg.wornBadge;
        chatInfo.inBubble = msg.inBubble;
        chatInfo.localTime = msg.localTime;
        chatInfo.sex = msg.sex;
        chatInfo.offOn = msg.offOn;
        if (msg.type == 39) {
            chatInfo.imageTextMsg = LetterChatInfo.ImageTextMsg.parseImageTextMsg(chatInfo.extra1);
        }
        return chatInfo;
    }

    /**
     * Turns an outgoing letter into a row of type 1 whose sender, avatar and level come from the
     * current account and whose receiver is msg.uid. Null input gives null.
     */
    public static LetterChatInfo sendMessageToChatInfo(SendLetterMessage msg) {
        if (msg == null) {
            return null;
        }
        LetterChatInfo chatInfo = new LetterChatInfo();
        chatInfo.msgType = 1;
        chatInfo.content = msg.content;
        chatInfo.avatar = AccountManager.getInstance().getCurrentInfo().face;
        chatInfo.level = (int) AccountManager.getInstance().getCurrentInfo().level;
        chatInfo.receiverId = msg.uid;
        chatInfo.senderId = AccountManager.getInstance().getAccountId();
        chatInfo.localTime = msg.localTime;
        chatInfo.time = msg.time;
        chatInfo.extra1 = msg.extra1;
        return chatInfo;
    }

    /**
     * Stamps localTime with the current time at creation.
     */
    public static SendLetterMessage buildSendMessage(String senderId, String receiverId, String content, int msgType) {
        SendLetterMessage msg = new SendLetterMessage(senderId, receiverId, content, msgType);
        msg.localTime = System.currentTimeMillis();
        return msg;
    }

    /**
     * -1 means no statistics period has started, and reportStats does nothing while it is -1.
     */
    int lastResultCode = -1;
    /**
     * Read and cleared only by GroupSendResultCallback, so its first success starts a period
     * whatever lastResultCode holds.
     */
    boolean firstMsgPending = true;
    /**
     * Counts since the last reset. The success and failure paths increment them, and they are
     * zeroed only where a result code change triggers reportStats.
     */
    int successCount = 0;
    int failCount = 0;
    int groupMsgCount;
    int groupInviteCount;

    /**
     * Sends the current period's success and failure counts with the mapped result code and source
     * to the "kewl_pmessage_s" tracer. It does not reset the counters; the callers do that after
     * calling it.
     */
    public final void reportStats() {
        if (this.lastResultCode != -1) {
            int successCount = this.successCount;
            int failCount = this.failCount;
            String groupId = this.groupId;
            String userId = this.userId;
            // sourceType 4 reports source 2; every other value reports 1.
            int channel = this.userInfo.sourceType == 4 ? 2 : 1;
            // Maps the last server result code to the reported "kid" value
            int result = 2;
            switch (lastResultCode) {
                case 50001:
                    result = 3;
                    break;
                case 50003:
                    result = 4;
                    break;
                case 50008:
                    result = 1;
                    break;
                // 50009 keeps the initial 2; for example, 50001 gives 3, 50003 gives 4, 50008
                // gives 1, and any unlisted code gives 0.
                case 50009:
                    break;
                default:
                    result = 0;
                    break;
            }
            BaseTracer tracer = new BaseTracerImpl("kewl_pmessage_s");
            tracer.putInt("kid_s", successCount);
            tracer.putInt("kid_err", failCount);
            // "uid" carries groupId and "userid2" carries the account id captured at construction.
            BaseTracer userTracer = tracer.putString("uid", groupId).putString("userid2", userId);
            userTracer.putInt("kid", result);
            userTracer.putInt("source", channel);
            userTracer.report();
        }
    }

    @Override
    public final void onLetterRead(final LetterMsg msg) {
        // Same filter as onLetterReceived, but it updates an existing row through
        // onChatInfoUpdated and leaves readState alone.
        if (msg != null && areBothNonEmpty(msg.rid, msg.sid)
                && this.msgHandler != null && TextUtils.equals(msg.rid, this.userId)
                && TextUtils.equals(msg.sid, this.msgHandler.getChatId())) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    LetterChatInfo chatInfo = LetterChatMessageHandler.letterMsgToChatInfo(msg);
                    LetterChatMessageHandler.this.msgHandler.onChatInfoUpdated(chatInfo);
                }
            });
        }
    }

    /**
     * A sent letter's translation: once it came, the letter's extra1 keeps it as the letters do
     * ("translate"), and its row shows it under the text.
     */
    static final class SentTranslation implements AsyncActionCallback {
        final LetterChatMessageHandler handler;
        final SendLetterMessage msg;

        SentTranslation(LetterChatMessageHandler handler, SendLetterMessage msg) {
            this.handler = handler;
            this.msg = msg;
        }

        @Override
        public final void onResult(int result, Object data) {
            // Anything but result 1 with a Result whose code is 0 is ignored, and the message
            // stays as it was.
            if (result != 1 || !(data instanceof LetterTranslateTxtMessage.Result)
                    || ((LetterTranslateTxtMessage.Result) data).code != 0) {
                return;
            }
            JSONObject json;
            try {
                // Merges into any existing extra1 object, so other keys survive; an empty extra1
                // starts a new object.
                json = TextUtils.isEmpty(this.msg.extra1) ? new JSONObject() : new JSONObject(this.msg.extra1);
                json.put("translate", ((LetterTranslateTxtMessage.Result) data).text);
            } catch (JSONException e) {
                // Malformed extra1 drops the translation without changing the message.
                return;
            }
            // Writes into the message object the sender holds, so later reads of msg.extra1 see
            // the translation.
            this.msg.extra1 = json.toString();
            // The update row carries only the ids, localTime, content and the new extra1, which
            // the screen's onChatInfoUpdated receives.
            final LetterChatInfo row = new LetterChatInfo();
            row.senderId = this.msg.senderId;
            row.receiverId = this.msg.targetId;
            row.localTime = this.msg.localTime;
            row.content = this.msg.content;
            row.extra1 = this.msg.extra1;
            // msgHandler is checked when the runnable runs, not when the translation arrives.
            this.handler.handler.post(() -> {
                if (this.handler.msgHandler != null) {
                    this.handler.msgHandler.onChatInfoUpdated(row);
                }
            });
        }
    }

    /**
     * Result handler for sends to the open group. For every result code it builds the group's
     * conversation UserInfo and queues a PureMsg with DataController. It also reports the result
     * to the screen and updates the shared statistics counters. A success also requests a
     * translation when the dispatcher allows it.
     */
    static final class GroupSendResultCallback implements SendResultInterface {
        final LetterChatMessageHandler handler;

        GroupSendResultCallback(LetterChatMessageHandler handler) {
            this.handler = handler;
        }

        @Override
        public final UserInfo buildUserInfo(int code, SendLetterMessage msg) {
            // The conversation entry takes groupId as uid and copies the other fields from
            // userInfo; the message supplies the last text and time.
            UserInfo u = new UserInfo();
            u.uid = this.handler.groupId;
            u.name = this.handler.userInfo.name;
            u.followStatus = this.handler.userInfo.followStatus;
            u.avatar = this.handler.userInfo.avatar;
            u.verify = this.handler.userInfo.verify;
            u.level = this.handler.userInfo.level;
            u.lastMsg = msg.content;
            u.time = msg.time;
            u.sex = this.handler.userInfo.sex;
            u.extraInfo = this.handler.userInfo.extraInfo;
            DataUtil.logUser("convertAccoutInfoToUserInfo", u);
            // Queued for every result code, success or failure, with the message's localTime.
            DataController.getInstance().enqueueSend(new PureMsg(msg, u, code, msg.localTime));
            if (code == 262) {
                if (this.handler.msgHandler != null) {
                    this.handler.msgHandler.onSendResult(262, msg);
                }
                // The first successful send starts the statistics period
                if (this.handler.firstMsgPending) {
                    this.handler.lastResultCode = msg.resultCode;
                    this.handler.firstMsgPending = false;
                }
                // For example, with lastResultCode 50003 a success carrying 50009 reports the
                // 50003 counts, resets both counters, switches to 50009, and is then counted as 1.
                if (this.handler.lastResultCode != -1 && msg.resultCode != -1 && msg.resultCode != this.handler.lastResultCode) {
                    this.handler.reportStats();
                    this.handler.successCount = 0;
                    this.handler.failCount = 0;
                    this.handler.lastResultCode = msg.resultCode;
                }
                LetterChatMessageHandler letterChatMessageHandler = this.handler;
                letterChatMessageHandler.successCount = letterChatMessageHandler.successCount + 1;
                LetterDispatcher letterDispatcher = LetterDispatcher.getInstance();
                // The translation request goes out only while the dispatcher reports it enabled.
                // Its result is handled by SentTranslation, which updates this message and its
                // row.
                if (letterDispatcher.isEnabled()) {
                    LetterTranslateTxtMessage message = new LetterTranslateTxtMessage(msg.uid, msg.content, 1, new LetterChatMessageHandler.SentTranslation(this.handler, msg));
                    HttpManager.send(message);
                }
            } else {
                if (this.handler.msgHandler != null) {
                    this.handler.msgHandler.onSendResult(code, msg);
                }
                LetterChatMessageHandler letterChatMessageHandler = this.handler;
                letterChatMessageHandler.failCount = letterChatMessageHandler.failCount + 1;
            }
            // The same UserInfo queued above is returned to the dispatcher for both successes and
            // failures.
            return u;
        }
    }
}
