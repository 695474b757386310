package com.cmcm.letter.Presenter;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.run.MainThreadHandler;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.letter.bean.OpenImMsgBO;
import com.cmcm.letter.data.DataControllCb;
import com.cmcm.letter.data.BaseMessage;
import com.cmcm.letter.data.DataController;
import com.cmcm.letter.data.MessageRecord;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.data.database.ConversationManager;
import com.cmcm.letter.message.SendLetterMessage;
import com.cmcm.letter.message.UnReadInfo;
import com.cmcm.letter.message.rong.BaseMsg;
import com.cmcm.letter.message.rong.GroupMsg;
import com.cmcm.letter.message.rong.LetterMsg;
import com.cmcm.letter.message.rong.LetterSysMsgContent;
import com.cmcm.letter.message.rong.notification.BaseNotificationMsgContent;
import com.cmcm.letter.util.LetterReceiver;
import com.cmcm.letter.util.LetterSender;
import com.cmcm.letter.view.BO.MomentEntryMsgBO;
import com.cmcm.letter.view.BO.MsgBO;
import com.cmcm.letter.view.BO.MsgData;
import com.cmcm.letter.view.BO.SysEntryMsgBO;
import com.cmcm.user.account.AccountManager;
import com.torrovex.cmvideo.chat.msgcontent.ChargePrizeMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.SittingRewardMsgContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The message center's lists and counts: the conversations of followed users and groups (major),
 * of the others (unfollowed), of the system accounts, the group notices, and the recent whispers.
 * They load page by page from the letter store; the screens listen for their changes, and the
 * home badge (unReadCallback) gets the unread count. Every list is changed on the main thread.
 * It is also the callback of the store's requests that the message list sends (DataControllCb).
 */
public class MsgPresenter extends DataControllCb implements Observer, DataController.DataOperateNotify, LetterReceiver, LetterSender {

    /** Conversation kinds of the store (ConversationManager.getConversationList). */
    // Kind 10 is every conversation but the unfollowed users': for its first page the store
    // records their entry (uid 00000000, type 9), the major list's row that opens them.
    private static final int CONV_FOLLOWED_OR_GROUP = 10;
    private static final int CONV_UNFOLLOWED_USER = 7;
    private static final int CONV_GROUP = 4;
    private static final int CONV_SYSTEM = 2;
    /** The store answers pages of this size. */
    private static final int PAGE_SIZE = 30;

    private static volatile MsgPresenter sInstance;

    public interface OnMajorRefreshListener {
        void onMajorRefresh();

        void onMajorUpdated();

        void onMajorCleared();

        void onMajorItemRemoved(int position);

        void onMajorItemAdded(MsgBO bo);

        void onMajorEmpty();

        /** The list's data changed as a whole. */
        default void onDataChanged() {
            onMajorRefresh();
        }
    }

    public interface OnRecentRefreshListener {
        void onRecentRefresh();
    }

    public interface OnSysRefreshListener {
        void onSysRefresh();
    }

    public interface OnUnFolRefreshListener {
        void onUnFolRefresh();

        void onUnFolItemRemoved(int position);

        void onUnFolEmpty();
    }

    public interface OnGreetRefreshListener {
        void onGreetRefresh();
    }

    public interface OnGroupNoticeListener {
        void onGroupNoticeEmpty();

        void onGroupNoticeChanged();
    }

    public final MsgData majorData = new MsgData();
    public final MsgData unFolData = new MsgData();
    public final MsgData sysMsgData = new MsgData();
    public final MsgData strangerMsgData = new MsgData();
    public final MsgData whisperMsgData = new MsgData();
    public final MsgData whisperStrangerMsgData = new MsgData();
    /** The family notices (the notice store's: join requests, invitations, their answers...), newest first. */
    public final List<UserInfo> famNotices = new ArrayList<>();

    public OnMajorRefreshListener majorListener;
    public OnRecentRefreshListener recentListener;
    public OnSysRefreshListener sysListener;
    public OnUnFolRefreshListener unFolListener;
    public OnGreetRefreshListener greetListener;
    public OnGroupNoticeListener groupNoticeListener;
    public OnWhisperReceiveListener whisperReceiveListener;
    /** Told 1 with an UnReadInfo when the count changes, 2 when it is cleared. */
    public AsyncActionCallback unReadCallback;

    public boolean majorLoaded;
    public int majorLoadedCount;
    public boolean whisperLoaded;
    public int whisperLoadedCount;
    public boolean recentLoaded;

    private MsgPresenter() {
    }

    public static MsgPresenter getInstance() {
        if (sInstance == null) {
            synchronized (MsgPresenter.class) {
                if (sInstance == null) {
                    sInstance = new MsgPresenter();
                }
            }
        }
        return sInstance;
    }

    /** A stored conversation as an entry of the message lists. */
    private static MsgBO toMsgBO(UserInfo info) {
        return new MsgBO(info);
    }

    /** Loads a page of conversations of a kind; onPage gets them on the main thread. */
    private static void loadPage(int convType, int offset, final PageCallback onPage) {
        DataController.getInstance().requestFollowList(convType, offset, 1, new DataControllCb() {
            @Override
            public void onUsersChanged(int mode, final List<UserInfo> userList) {
                MainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<MsgBO> page = new ArrayList<>();
                        if (userList != null) {
                            for (UserInfo info : userList) {
                                page.add(toMsgBO(info));
                            }
                        }
                        onPage.onPage(page, userList == null ? new ArrayList<UserInfo>() : userList);
                    }
                });
            }
        });
    }

    /**
     * Loads a page of the family notices (the notice store's, newest first) from offset, each as
     * the row of their page: its group's name, the notice's text, its time, unread until read.
     */
    private static void loadNotices(int offset, final PageCallback onPage) {
        // the store answers a named conversation only; the notices are the account's
        String owner = AccountManager.getInstance().getAccountId();
        DataController.getInstance().requestMessageRecords(7, owner, PAGE_SIZE, offset, new DataControllCb() {
            @Override
            public void onMessageRecordLoaded(int mode, final MessageRecord record) {
                if (record == null) {
                    return; // the store tells an empty page twice, the second time with none
                }
                final List<UserInfo> notices = new ArrayList<>();
                for (BaseMessage notice : record.messages) {
                    // a notice kept through saveMsgRecord has its JSON in extra, its user in msg
                    String json = notice.extra == null || notice.extra.isEmpty() ? notice.msgText : notice.extra;
                    BaseNotificationMsgContent content = BaseNotificationMsgContent.fromStored(notice.type, json);
                    UserInfo info = new UserInfo();
                    info.uid = notice.groupId;
                    info.name = content == null ? "" : content.gname;
                    info.lastMsg = content == null ? "" : content.buildNotificationDisplayContent();
                    info.time = notice.msgOnlineTime;
                    info.numUnread = notice.msgStatus == 1 ? 0 : 1;
                    notices.add(info);
                }
                MainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPage.onPage(null, notices);
                    }
                });
            }
        });
    }

    private interface PageCallback {
        void onPage(List<MsgBO> page, List<UserInfo> users);
    }

    /** The next page of followed users' and groups' conversations, from offset. */
    public final void loadMajorList(int offset, int source) {
        if (offset == 0) {
            loadEntries();
        }
        loadPage(CONV_FOLLOWED_OR_GROUP, offset, new PageCallback() {
            @Override
            public void onPage(List<MsgBO> page, List<UserInfo> users) {
                for (MsgBO bo : page) {
                    // the official accounts' conversations stand behind their entry
                    if (bo.convInfo.type != CONV_SYSTEM) {
                        majorData.addSorted(bo);
                    }
                }
                majorLoadedCount += page.size();
                majorLoaded = page.size() < PAGE_SIZE;
                if (majorListener != null) {
                    if (majorData.getCount() == 0) {
                        majorListener.onMajorEmpty();
                    } else {
                        majorListener.onMajorRefresh();
                    }
                }
                updateUnreadCount();
            }
        });
    }

    /** Loads the first page of the recent conversations, for the home badge. */
    public final void loadRecentContacts() {
        queryRecentUserList(0);
    }

    /** The recent conversations again: 0 the followed ones and groups, 1 the unfollowed ones. */
    public final void queryRecentUserList(final int type) {
        if (type != 1) {
            loadEntries();
        }
        loadPage(type == 1 ? CONV_UNFOLLOWED_USER : CONV_FOLLOWED_OR_GROUP, 0, new PageCallback() {
            @Override
            public void onPage(List<MsgBO> page, List<UserInfo> users) {
                MsgData data = type == 1 ? unFolData : majorData;
                for (MsgBO bo : page) {
                    MsgBO stored = data.getMsg(bo.convInfo.type, bo.convInfo.uid);
                    if (stored != null) {
                        data.removeMsg(stored);
                    }
                    if (type == 1 || bo.convInfo.type != CONV_SYSTEM) {
                        data.addSorted(bo);
                    }
                }
                recentLoaded = true;
                if (type == 1) {
                    notifyUnFolRefresh();
                } else {
                    // The major list shows the conversations it was given again.
                    if (majorListener != null) {
                        majorListener.onMajorRefresh();
                    }
                    if (recentListener != null) {
                        recentListener.onRecentRefresh();
                    }
                }
                updateUnreadCount();
            }
        });
    }

    /**
     * The major list's entries: the official accounts' (SysEntryMsgBO, which opens their list) with
     * the unread messages of their conversations (kind 2); the family notices' (7, "-2", which
     * opens MyFamNoticeActivity and shows famNotices, whose first page this loads) while notices
     * came after the last visit (last_time_fam_entry, which MsgFragment keeps), with their number.
     */
    private void loadEntries() {
        loadPage(CONV_SYSTEM, 0, new PageCallback() {
            @Override
            public void onPage(List<MsgBO> page, List<UserInfo> users) {
                int unread = 0;
                for (UserInfo info : users) {
                    unread += Math.max(info.numUnread, 0);
                }
                showEntry(new SysEntryMsgBO(), users, unread);
            }
        });
        loadNotices(0, new PageCallback() {
            @Override
            public void onPage(List<MsgBO> page, List<UserInfo> users) {
                long seen = ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getLong("last_time_fam_entry", 0L);
                famNotices.clear();
                famNotices.addAll(users);
                List<UserInfo> unseen = new ArrayList<>();
                for (UserInfo info : users) {
                    if (info.time >= seen) {
                        unseen.add(info);
                    }
                }
                MsgBO entry = new MsgBO();
                entry.setConvRole(7);
                entry.setConvUid("-2");
                showEntry(entry, unseen, unseen.size());
            }
        });
    }

    /** The entry takes its last one's place (time and last line) in the major list; it goes when it stands for nothing. */
    private void showEntry(MsgBO entry, List<UserInfo> users, int unread) {
        majorData.removeMsg(majorData.getMsg(entry.convInfo.type, entry.convInfo.uid));
        if (!users.isEmpty()) {
            entry.convInfo.numUnread = unread;
            entry.setConvTime(users.get(0).time);
            entry.convInfo.lastMsg = users.get(0).lastMsg;
            majorData.addSorted(entry);
        }
        if (majorListener != null) {
            majorListener.onMajorRefresh();
        }
        updateUnreadCount();
    }

    /** The next page of the unfollowed (which 0) or the system (which 1) conversations. */
    public final void loadWhisperList(int offset, final int which) {
        loadPage(which == 1 ? CONV_SYSTEM : CONV_UNFOLLOWED_USER, offset, new PageCallback() {
            @Override
            public void onPage(List<MsgBO> page, List<UserInfo> users) {
                MsgData data = which == 1 ? sysMsgData : unFolData;
                for (MsgBO bo : page) {
                    data.addSorted(bo);
                }
                whisperLoadedCount += page.size();
                whisperLoaded = page.size() < PAGE_SIZE;
                if (which == 1) {
                    if (sysListener != null) {
                        sysListener.onSysRefresh();
                    }
                } else {
                    notifyUnFolRefresh();
                    if (greetListener != null) {
                        greetListener.onGreetRefresh();
                    }
                }
                updateUnreadCount();
            }
        });
    }

    /** The next page of the family notices, from offset. */
    public final void loadUnFolList(int offset) {
        loadNotices(offset, new PageCallback() {
            @Override
            public void onPage(List<MsgBO> page, List<UserInfo> users) {
                famNotices.addAll(users);
                if (groupNoticeListener != null) {
                    if (famNotices.isEmpty()) {
                        groupNoticeListener.onGroupNoticeEmpty();
                    } else {
                        groupNoticeListener.onGroupNoticeChanged();
                    }
                }
            }
        });
    }

    private static int unreadOf(MsgData data, String exceptUid, String onlyUid) {
        int count = 0;
        for (int i = 0; i < data.getCount(); i++) {
            UserInfo info = data.getMsgAt(i).convInfo;
            if (exceptUid != null && exceptUid.equals(info.uid)) {
                continue;
            }
            if (onlyUid != null && !onlyUid.equals(info.uid)) {
                continue;
            }
            count += Math.max(info.numUnread, 0);
        }
        return count;
    }

    /** The unread messages of a system account, or of them all when uid is empty. */
    public final int countSysUnread(String uid) {
        return unreadOf(sysMsgData, null, uid == null || uid.isEmpty() ? null : uid);
    }

    /** The unread whispers except those of uid. */
    public final int countWhisperUnreadExcept(String uid) {
        return unreadOf(whisperMsgData, uid, null) + unreadOf(whisperStrangerMsgData, uid, null);
    }

    /**
     * Gives the badge the unread count of every list (the official accounts' through their entry);
     * the part from conversations on do-not-disturb is counted apart.
     */
    public final void updateUnreadCount() {
        int total = 0;
        int disturb = 0;
        for (MsgData data : new MsgData[]{majorData, unFolData}) {
            for (int i = 0; i < data.getCount(); i++) {
                UserInfo info = data.getMsgAt(i).convInfo;
                int unread = Math.max(info.numUnread, 0);
                Integer status = LetterHelpPresenter.getInstance().getStatus(info.uid);
                if (status != null && status == 1) {
                    disturb += unread;
                } else {
                    total += unread;
                }
            }
        }
        if (unReadCallback != null) {
            unReadCallback.onResult(1, new UnReadInfo(total, disturb));
        }
    }

    private static void zeroUnread(MsgData data) {
        for (int i = 0; i < data.getCount(); i++) {
            UserInfo info = data.getMsgAt(i).convInfo;
            info.numUnread = 0;
        }
    }

    /** Every list shows no unread messages. */
    public final void resetUnReadCount() {
        for (MsgData data : new MsgData[]{majorData, unFolData, sysMsgData, strangerMsgData, whisperMsgData,
                whisperStrangerMsgData}) {
            zeroUnread(data);
        }
    }

    /** The badge is cleared. */
    public final void notifyUnReadCleared() {
        if (unReadCallback != null) {
            unReadCallback.onResult(2, null);
        }
    }

    /** A conversation was opened: its unread messages are read, here and in the store. */
    public final void calculateMsgUnread(int type, int category, String uid, int unreadCount) {
        updateReadState(uid);
    }

    public final void updateReadState(String uid) {
        if (uid == null) {
            return;
        }
        for (MsgData data : new MsgData[]{majorData, unFolData, sysMsgData}) {
            for (int i = 0; i < data.getCount(); i++) {
                UserInfo info = data.getMsgAt(i).convInfo;
                if (uid.equals(info.uid)) {
                    info.numUnread = 0;
                }
            }
        }
        ArrayList<String> uids = new ArrayList<>(Collections.singletonList(uid));
        DataController.getInstance().requestMarkRead(uids, true, null);
        // the conversation's stored count, which the lists and entries load, and their refresh
        DataController.getInstance().dispatchUserList(3, uids);
        updateUnreadCount();
    }

    /** The groups' notices are read. */
    public final void clearFamUnread() {
        for (UserInfo info : famNotices) {
            info.numUnread = 0;
        }
        DataController.getInstance().dispatchUserList(7, null);
    }

    /**
     * The unfollowed users' list was seen (MsgFragment's answer to UnFolMsgActivity, request 19):
     * their entry's count of senders goes, here and in the store.
     */
    public final void clearSpecialUnread() {
        MsgBO entry = majorData.getMsg(9, ConversationManager.SYSTEM_ACCOUNT_ID);
        if (entry != null) {
            entry.convInfo.numUnread = 0;
        }
        DataController.getInstance().dispatchUserList(3, new ArrayList<>(Collections.singletonList(ConversationManager.SYSTEM_ACCOUNT_ID)));
        updateUnreadCount();
    }

    public static void clearWhisperCache() {
        MsgPresenter presenter = getInstance();
        presenter.whisperMsgData.clear();
        presenter.whisperStrangerMsgData.clear();
        presenter.whisperLoaded = false;
        presenter.whisperLoadedCount = 0;
    }

    public final void removeAllWhisper() {
        whisperMsgData.clear();
        whisperStrangerMsgData.clear();
    }

    public final void onRecentWhisper(MsgBO msgBO) {
        whisperMsgData.addSorted(msgBO);
    }

    public final void onRecentStrangerWhisper(MsgBO msgBO) {
        whisperStrangerMsgData.addSorted(msgBO);
    }

    private static void resort(MsgData data) {
        ArrayList<MsgBO> all = new ArrayList<>(data.msgs);
        data.clear();
        for (MsgBO bo : all) {
            data.addSorted(bo);
        }
    }

    public final void sortWhisperAndNotify() {
        resort(whisperMsgData);
        resort(whisperStrangerMsgData);
        resort(strangerMsgData);
        notifyWhisperChanged();
    }

    public final void notifyWhisperChanged() {
        if (whisperReceiveListener != null) {
            whisperReceiveListener.onWhisperReceived();
        }
    }

    /** The unfollowed and the official lists show their conversations again (as their screen resumes). */
    public final void notifyUnFolRefresh() {
        if (sysListener != null) {
            sysListener.onSysRefresh();
        }
        if (unFolListener != null) {
            if (unFolData.getCount() == 0) {
                unFolListener.onUnFolEmpty();
            } else {
                unFolListener.onUnFolRefresh();
            }
        }
    }

    /**
     * Deletes the conversations and their messages, here and in the store; their major rows stay
     * for the caller (a row's delete, MsgFragment.onMessageClick, takes its row out itself).
     */
    public final void deleteMsgs(ArrayList<String> uids) {
        deleteMsgs(uids, new MsgData[]{unFolData, sysMsgData});
    }

    private void deleteMsgs(ArrayList<String> uids, MsgData[] lists) {
        int majorCount = majorData.getCount();
        for (String uid : uids) {
            for (MsgData data : lists) {
                for (int i = data.getCount() - 1; i >= 0; i--) {
                    MsgBO bo = data.getMsgAt(i);
                    if (uid.equals(bo.convInfo.uid)) {
                        data.removeMsg(bo);
                    }
                }
            }
        }
        // The shown list follows the rows taken out, so its positions stay those of majorData.
        if (majorData.getCount() != majorCount && majorListener != null) {
            majorListener.onMajorUpdated();
        }
        DataController.getInstance().requestRemoveConversations(uids);
        DataController.getInstance().requestClearMessages(uids);
        updateUnreadCount();
    }

    /** Deletes the user's conversation, its major row too. */
    public final void deleteUser(UserInfo info) {
        String uid = info.uid;
        if (uid != null) {
            deleteMsgs(new ArrayList<>(Collections.singletonList(uid)), new MsgData[]{majorData, unFolData, sysMsgData});
        }
    }

    public final void removeFromSysList(MsgBO msgBO) {
        sysMsgData.removeMsg(msgBO);
        if (sysListener != null) {
            sysListener.onSysRefresh();
        }
    }

    /** Removes a group's conversation from the major list and the store. */
    public final void removeGroupMsg(String gid) {
        MsgBO bo = majorData.getMsg(CONV_GROUP, gid);
        if (bo != null) {
            int index = majorData.indexOfMsg(bo);
            majorData.removeMsg(bo);
            if (majorListener != null) {
                if (majorData.getCount() == 0) {
                    majorListener.onMajorEmpty();
                } else {
                    majorListener.onMajorItemRemoved(index);
                }
            }
        }
        DataController.getInstance().requestRemoveConversations(new ArrayList<>(Collections.singletonList(gid)));
    }

    public final void removeUnFolMsgAt(int position) {
        if (position < 0 || position >= unFolData.getCount()) {
            return;
        }
        MsgBO bo = unFolData.takeAt(position);
        if (bo != null) {
            DataController.getInstance().requestRemoveConversations(
                    new ArrayList<>(Collections.singletonList(bo.convInfo.uid)));
        }
        if (unFolListener != null) {
            if (unFolData.getCount() == 0) {
                unFolListener.onUnFolEmpty();
            } else {
                unFolListener.onUnFolItemRemoved(position);
            }
        }
    }

    /** A group's conversation changed: it moves to its place in the list. */
    public final void refreshGroupMsg(String gid) {
        MsgBO bo = majorData.getMsg(CONV_GROUP, gid);
        if (bo != null && majorData.resortMsg(bo) && majorListener != null) {
            majorListener.onMajorUpdated();
        }
    }

    /** A conversation moves to its place; without one, the list loads again from its start. */
    public final void refreshMajor(MsgBO msgBO) {
        if (msgBO == null) {
            majorData.clear();
            majorLoadedCount = 0;
            majorLoaded = false;
            loadMajorList(0, 0);
            return;
        }
        if (majorData.resortMsg(msgBO) && majorListener != null) {
            majorListener.onMajorUpdated();
        }
    }

    public final void refreshMomentEntry() {
        if (majorListener != null) {
            majorListener.onMajorUpdated();
        }
    }

    /**
     * Shows the tip to turn on letter notifications at the top of the major list (opened from
     * openFrom), or with close removes it.
     */
    public final void showOpenImTip(OpenImMsgBO tip, boolean close, int openFrom) {
        if (close) {
            int index = majorData.indexOfMsg(tip);
            majorData.removeMsg(tip);
            if (majorListener != null && index >= 0) {
                majorListener.onMajorItemRemoved(index);
            }
            return;
        }
        tip.openFrom = openFrom;
        majorData.addAtHead(tip);
        if (majorListener != null) {
            majorListener.onMajorItemAdded(tip);
        }
    }

    /** Forgets every list and count, as the account changed. */
    public final void resetCounters() {
        for (MsgData data : new MsgData[]{majorData, unFolData, sysMsgData, strangerMsgData, whisperMsgData,
                whisperStrangerMsgData}) {
            data.clear();
        }
        famNotices.clear();
        majorLoaded = false;
        majorLoadedCount = 0;
        whisperLoaded = false;
        whisperLoadedCount = 0;
        recentLoaded = false;
    }

    /** Reports a tap on the message page: kid says which entry (2 a conversation, 3..5 entries). */
    public final void traceMessageClick(String uid, int kid) {
        new BaseTracerImpl("kewl_pmessage_click").put("uid", uid == null ? "" : uid).putInt("kid", kid).report();
    }
    /** The first pages of the followed and the unfollowed conversations again, from the store. */
    private void refreshRecent() {
        queryRecentUserList(0);
        queryRecentUserList(1);
    }

    /** NoticePresenter hands the moments entry with its new counts: it heads the major list. */
    @Override
    public void update(Observable observable, final Object data) {
        if (!(data instanceof MomentEntryMsgBO)) {
            return;
        }
        MainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                MomentEntryMsgBO entry = (MomentEntryMsgBO) data;
                entry.convInfo.type = -1;
                MsgBO old = majorData.getMsg(-1, "-1");
                if (old != entry) {
                    if (old != null) {
                        majorData.removeMsg(old);
                    }
                    majorData.addAtHead(entry);
                }
                refreshMomentEntry();
            }
        });
    }

    @Override
    public void onUserListChanged(int type, ArrayList<String> userlist) {
        refreshRecent();
    }

    /** A user's name or picture changed: the conversations with them show it. */
    @Override
    public void onUserInfoChanged(final UserInfo info) {
        if (info == null || info.uid == null) {
            return;
        }
        MainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                for (MsgData data : new MsgData[]{majorData, unFolData, sysMsgData}) {
                    for (int i = 0; i < data.getCount(); i++) {
                        UserInfo conv = data.getMsgAt(i).convInfo;
                        if (info.uid.equals(conv.uid)) {
                            if (info.name != null) {
                                conv.name = info.name;
                            }
                            if (info.avatar != null) {
                                conv.avatar = info.avatar;
                            }
                        }
                    }
                }
                if (majorListener != null) {
                    majorListener.onMajorUpdated();
                }
                notifyUnFolRefresh();
            }
        });
    }

    /** A follow or unfollow moves the user's conversation between the major and unfollowed lists. */
    @Override
    public void onRelationChanged(final String userId, int relation) {
        MainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                for (MsgData data : new MsgData[]{majorData, unFolData}) {
                    for (int i = data.getCount() - 1; i >= 0; i--) {
                        MsgBO bo = data.getMsgAt(i);
                        if (userId != null && userId.equals(bo.convInfo.uid) && bo.convInfo.type != CONV_GROUP) {
                            data.removeMsg(bo);
                        }
                    }
                }
                refreshRecent();
            }
        });
    }

    /** The lists do not consume system, prize or reward messages: the other receivers get them. */
    @Override
    public int onSysMsgHandled(LetterSysMsgContent letterSysMsgContent) {
        return 0;
    }

    @Override
    public int onChargePrizeReceived(ChargePrizeMsgContent chargePrizeMsgContent) {
        return 0;
    }

    @Override
    public int onSittingRewardReceived(SittingRewardMsgContent sittingRewardMsgContent) {
        return 0;
    }

    @Override
    public void onLetterFromUser(UserInfo userInfo, SendLetterMessage message) {
        refreshRecent();
    }

    @Override
    public void onGroupLetterReceived(GroupMsg msg) {
        queryRecentUserList(0);
    }

    @Override
    public void onLetterReceived(LetterMsg msg) {
        refreshRecent();
    }

    @Override
    public void onNotificationReceived(BaseNotificationMsgContent baseNotificationMsgContent) {
        MainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                sysMsgData.clear();
                loadWhisperList(0, 1);
            }
        });
    }

    /** A letter's translation came: the lists show no translations. */
    @Override
    public void onLetterRead(LetterMsg msg) {
    }

    /** A letter of ours changed its state (sending, sent, failed): its conversation shows it. */
    @Override
    public void sendLetterMsg(LetterMsg letterMsg, int mqttmsgType) {
        refreshRecent();
    }

    @Override
    public void sendGroupMsg(GroupMsg groupMsg, int mqttmsgType) {
        queryRecentUserList(0);
    }

    /** Told 0 as a message starts and then its upload progress: the list changes only at the start. */
    @Override
    public void sendMsg(BaseMsg msg, int letterModuleNameType) {
        if (letterModuleNameType == 0) {
            refreshRecent();
        }
    }

    /**
     * Empties the message lists on the main thread after the account logged out, and tells the
     * message page they are gone.
     */
    public static final class LogoutClearRunnable implements Runnable {
        private final MsgPresenter presenter;

        public LogoutClearRunnable(MsgPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public final void run() {
            presenter.resetCounters();
            if (presenter.majorListener != null) {
                presenter.majorListener.onMajorCleared();
            }
        }
    }
}
