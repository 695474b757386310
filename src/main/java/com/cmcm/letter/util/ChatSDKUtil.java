package com.cmcm.letter.util;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.ResultReceiver;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.letter.Presenter.GroupPresenter;
import com.cmcm.letter.data.DataControllCb;
import com.cmcm.letter.data.DataController;
import com.cmcm.letter.data.PureMsg;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.message.SendLetterMessage;
import com.cmcm.letter.message.rong.AbstractMsg;
import com.cmcm.letter.message.rong.BaseMsg;
import com.cmcm.letter.message.rong.LetterMsg;
import com.cmcm.letter.view.BO.GroupDetailBo;
import com.cmcm.user.account.AccountManager;
import com.calvatra.imutil.IMManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The letters' hub: what the messages and screens of letters reach through it. chatInterface is
 * the app's side (DefaultLetterChatInterface until the app sets its own); the others pass the
 * calls on to the dispatcher (LetterDispatcher), the store (DataController) and the groups.
 */
public class ChatSDKUtil {

    private static volatile ChatSDKUtil sInstance;

    /** The app's side of letters; the app replaces the default with its own. */
    public volatile ILetterChatInterface chatInterface = new DefaultLetterChatInterface();
    public final DataBridge dataController = new DataBridge();
    public final LetterManager letterManager = new LetterManager();
    public final ChatManager chatManager = new ChatManager();
    public final ImplDiff implDiff = new ImplDiff();
    public final GroupStateManager manager = new GroupStateManager();
    public final GroupManager groupManager = new GroupManager();
    public final GroupCache groupCache = new GroupCache();
    public final MsgDelegate delegate = new MsgDelegate();
    public final ChatClient chatClient = new ChatClient();
    public final ErrorReporter errorReporter = new ErrorReporter();

    private ChatSDKUtil() {
    }

    public static ChatSDKUtil getInstance() {
        if (sInstance == null) {
            synchronized (ChatSDKUtil.class) {
                if (sInstance == null) {
                    sInstance = new ChatSDKUtil();
                }
            }
        }
        return sInstance;
    }

    /** Runs a request of the store's job service; the answer comes to receiver on the main thread. */
    static void dispatch(Intent intent, ResultReceiver receiver) {
        if (receiver != null) {
            intent.putExtra("result_call_back", receiver);
        }
        DataController.getInstance().jobService.dispatch(intent);
    }

    /** How messages are registered, sent, stored and shown. */
    public class DataBridge {

        /** Gives the message the dispatcher's receivers, senders, IM connection and sending map. */
        public void register(AbstractMsg msg) {
            LetterDispatcher dispatcher = LetterDispatcher.getInstance();
            msg.setReceivers(dispatcher.receivers);
            msg.setSenders(dispatcher.senders);
            msg.setDelegate(IMManager.instance());
            msg.setMessageMap(dispatcher.sendingMsgs);
        }

        /** A message being sent: the store keeps it as pending. */
        public void notifyPure(PureMsg msg) {
            DataController.getInstance().enqueueSend(msg);
        }

        /** A message that arrived: the store keeps it and its listeners are told. */
        public void broadcastPure(PureMsg msg) {
            DataController.getInstance().enqueueReceive(msg);
        }

        /** Hands the message to every sender under the letter module type. */
        public void sendMsg(BaseMsg msg, int letterModuleType) {
            List<LetterSender> senders = LetterDispatcher.getInstance().senders;
            synchronized (senders) {
                for (LetterSender sender : senders) {
                    sender.sendMsg(msg, letterModuleType);
                }
            }
        }

        /** The stored message of database type (1 letters, 4 groups) gets its times and status. */
        public void updateStatus(int database, String uid, long msgTime, long onlineTime, long localTime, String content,
                                 int status) {
            DataController.getInstance().requestUpdateMessageTime(database, uid, msgTime, onlineTime, localTime, content,
                    status, null);
        }

        public boolean isInGroup(String gid) {
            Integer state = manager.getGroupState(gid);
            return state != null && state == 1;
        }

        /** The text of a group notice of this type. */
        public String getNotifyText(int type) {
            return chatInterface.getTextForType(type);
        }

        public void updateGroupState(String gid, int state) {
            manager.setGroupState(gid, state);
        }

        public void saveGroupDetail(GroupDetailBo groupDetailBo) {
            chatInterface.onGroupDetailUpdated(groupDetailBo);
        }

        public void updateGroupDetail(GroupDetailBo groupDetailBo) {
            chatInterface.onGroupDetailChanged(groupDetailBo);
        }

        /** Marks the group's messages read. */
        public void clearUnread(String gid) {
            DataController.getInstance().requestMarkRead(new ArrayList<>(Collections.singletonList(gid)), false, null);
        }

        public void loadGroupUsers(String gid, DataControllCb callback) {
            DataController.getInstance().requestGroupMembers(gid, callback);
        }

        public void sendLetterMessage(SendLetterMessage message, SendResultInterface resultInterface) {
            LetterDispatcher.getInstance().sendLetter(message, resultInterface);
        }

        public void sendMessageWithCallback(String targetId, BaseMsg msg, UserInfo sender, AsyncActionCallback callback,
                                            String offlineUrl) {
            LetterDispatcher.getInstance().sendGiftMsg(targetId, msg, sender, callback, offlineUrl);
        }
    }

    /** The receivers of letters that screens add and remove. */
    public static class LetterManager {
        public void addReceiver(LetterReceiver receiver) {
            LetterDispatcher.getInstance().addReceiver(receiver, false);
        }

        public void removeReceiver(LetterReceiver receiver) {
            LetterDispatcher.getInstance().removeReceiver(receiver);
        }
    }

    /** Letters that the app adds to the store itself, such as recommended greetings. */
    public static class ChatManager {
        public void addMsg(PureMsg msg) {
            DataController.getInstance().enqueueSend(msg);
        }
    }

    /** The letter behaviour that the app decides: texts, greetings, translation, storage. */
    public class ImplDiff {

        /** The text of a greeting letter (type 2 or 3) from uname in this relation. */
        public String buildContent(int type, int relation, String uname) {
            return chatInterface.getTextForCount(type, relation, uname);
        }

        /** Starts the greeting count of this account over. */
        public void clearGreetLimit() {
            String accountId = AccountManager.getInstance().getAccountId();
            ServiceConfigManager scm = ServiceConfigManager.getInstance(ApplicationDelegate.getContext());
            scm.putInt("greet_msg_not_disturb_total_30_".concat(String.valueOf(accountId)), 0);
            scm.putString("greet_msg_not_disturb_everyday_10_".concat(String.valueOf(accountId)), "");
        }

        /** Tells callback (onEnabledChanged) whether a greeting of this type from its sender is stored. */
        public void checkGreetExist(LetterMsg msg, final DataControllCb callback) {
            Intent intent = new Intent();
            intent.putExtra("request_type", 32);
            intent.putExtra("request_userid", msg.sid);
            intent.putExtra("result_msg_type", msg.type);
            dispatch(intent, new ResultReceiver(new Handler(Looper.getMainLooper())) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    if (callback != null) {
                        callback.onEnabledChanged(resultData != null && resultData.getBoolean("result_data"));
                    }
                }
            });
        }

        public void dispatchPureMsg(PureMsg msg) {
            DataController.getInstance().enqueueSend(msg);
        }

        public void updatePureMsg(PureMsg msg) {
            DataController.getInstance().enqueueReceive(msg);
        }

        public void sendLetterToServer(int database, String uid, long msgTime, long onlineTime, long localTime,
                                       String content, int status) {
            dataController.updateStatus(database, uid, msgTime, onlineTime, localTime, content, status);
        }

        /** The stored profiles of the users (profile database 5). */
        public void loadUsers(List<String> uids, DataControllCb callback) {
            DataController.getInstance().requestUserInfoList(5, new ArrayList<>(uids), callback);
        }

        public void onMsgDispatched(LetterMsg msg) {
            chatInterface.onLetterMsgReceived(msg);
        }

        /** Letters are translated when the user turned translation on (the dispatcher keeps it). */
        public boolean isTranslateEnabled() {
            return LetterDispatcher.getInstance().isEnabled();
        }

        /** Stores a message of a chat screen (request type 69). */
        public void saveMessage(Parcelable msg, int requestType) {
            DataController.getInstance().requestCustomType(msg, requestType);
        }
    }

    /** The state of the groups this account is in: 1 in the group, 0 left, 2 frozen. */
    public class GroupStateManager {
        private final HashMap<String, Integer> states = new HashMap<>();

        public synchronized Integer getGroupState(String gid) {
            return states.get(gid);
        }

        public synchronized void setGroupState(String gid, int state) {
            states.put(gid, state);
        }

        public void freezeGroups(List<String> gids) {
            for (String gid : gids) {
                setGroupState(gid, 2);
            }
        }

        /** Loads the group's details again. */
        public void refreshGroup(String gid) {
            chatInterface.onKeyCleared(gid);
        }

        public void removeGroups(ArrayList<String> gids) {
            chatInterface.removeIds(gids);
        }

        public void deleteConversation(String gid) {
            chatInterface.onKeyDeleted(gid);
        }

        public void clearMessages(String gid) {
            DataController.getInstance().requestClearMessages(new ArrayList<>(Collections.singletonList(gid)));
        }

        /** Forgets the group's members. */
        public void clearGroupInfo(String gid) {
            DataController.getInstance().requestLeaveGroup(gid);
        }

        public void removeMember(String gid, String uid) {
            DataController.getInstance().requestGroupUpdate(gid, uid);
        }

        public void updateGroupDetail(GroupDetailBo groupDetailBo) {
            chatInterface.onGroupDetailUpdated(groupDetailBo);
        }
    }

    /** The groups as the app loads them: details, and the account's own (prime) group. */
    public class GroupManager {
        public void queryGroupDetail(String gid, AsyncActionCallback callback) {
            GroupPresenter.getGroupInfo(gid, callback);
        }

        public void savePrimeGroup(GroupDetailBo groupDetailBo) {
            LetterDispatcher.getInstance().setCurrentGroup(groupDetailBo);
        }

        /** The kind of the group for this account (1 its own group). */
        public void setGroupType(String gid, int type) {
            groupCache.setGroupType(gid, type);
        }

        public void updateGroupDetail(GroupDetailBo groupDetailBo) {
            chatInterface.onGroupDetailUpdated(groupDetailBo);
        }
    }

    /** The kinds of the groups; the account's own group (1) stays at the top of the list. */
    public static class GroupCache {
        private final HashMap<String, Integer> types = new HashMap<>();

        public synchronized void setGroupType(String gid, int type) {
            types.put(gid, type);
        }

        public synchronized Integer getTopState(String gid) {
            return types.get(gid);
        }
    }

    /** The app's texts and handling of special letters. */
    public class MsgDelegate {
        public String getMsgContent(int type) {
            return chatInterface.getTextForType(type);
        }

        /** A letter with an extra action (type 28) arrived: the app records it for its sender. */
        public void handleExtraMsg(String sid, String text, String accountId, int type) {
            chatInterface.saveNotification(sid, accountId, text, type);
        }
    }

    /** Unread counts and follow relations as other parts of the app ask for them. */
    public static class ChatClient {
        /** The unread messages of every conversation, as callback(1, count). */
        public void queryUnreadCount(String uid, final AsyncActionCallback callback) {
            Intent intent = new Intent();
            intent.putExtra("request_type", 4);
            intent.putExtra("request_param", 0);
            dispatch(intent, new ResultReceiver(new Handler(Looper.getMainLooper())) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    if (callback != null) {
                        callback.onResult(resultCode, resultData == null ? 0 : resultData.getInt("result_data"));
                    }
                }
            });
        }

        public void updateRelation(List<String> uids, int relation) {
            DataController.getInstance().updateUserRelation(uids, relation);
        }

        /** The users are no longer followed. */
        public void removeRelation(List<String> uids) {
            DataController.requestAccountSync(uids);
        }
    }

    /** Errors of the letters go to the app. */
    public class ErrorReporter {
        public void report(Throwable throwable) {
            chatInterface.onError(throwable);
        }
    }
}
