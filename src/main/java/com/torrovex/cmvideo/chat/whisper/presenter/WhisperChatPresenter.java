package com.torrovex.cmvideo.chat.whisper.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.letter.Presenter.MsgPresenter;
import com.cmcm.letter.data.BaseMessage;
import com.cmcm.letter.data.DataControllCb;
import com.cmcm.letter.data.DataController;
import com.cmcm.letter.data.MessageRecord;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.message.SendLetterMessage;
import com.cmcm.letter.message.rong.BaseMsg;
import com.cmcm.letter.util.LetterDispatcher;
import com.cmcm.letter.util.LetterUtil;
import com.cmcm.letter.view.chat.LetterChatInfo;
import com.cmcm.letter.view.chat.LetterChatMessageHandler;
import com.cmcm.user.account.AccountActionUtil;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The whisper chat with one user, inside a room: its letters (the stored ones a page at a time,
 * new ones as the dispatcher hands them in), what the user sends, the unread count and the follow.
 * The chat's receiver is a WhisperChatLetterReceiver, so the letters' hub can tell a whisper chat
 * from the other open chats.
 */
public class WhisperChatPresenter implements WhisperContracts.ChatPresenter, LetterChatMessageHandler.IHandlerMsg {
    static final int PAGE_SIZE = 20;
    /** A private chat's letters, as the letters' store keeps them. */
    static final int CHAT_TYPE_PRIVATE = 1;

    /** The whisper chat's receiver of letters. */
    public static class WhisperChatLetterReceiver extends LetterChatMessageHandler {
        public WhisperChatLetterReceiver(Handler handler) {
            super(handler);
        }
    }

    private final WhisperContracts.ChatView view;
    private final UserInfo peerInfo;
    private final AccountInfo anchorInfo;
    private final VideoDataInfo videoInfo;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WhisperChatLetterReceiver receiver;
    /** Newest first. */
    private final List<LetterChatInfo> chatList = new ArrayList<>();
    private final Map<String, UserInfo> userInfoMap = new HashMap<>();
    private int historyOffset;
    private boolean historyLoading;
    private boolean historyEnd;

    public WhisperChatPresenter(WhisperContracts.ChatView view, UserInfo peerInfo, AccountInfo anchorInfo,
                                VideoDataInfo videoInfo) {
        this.view = view;
        this.peerInfo = peerInfo;
        this.anchorInfo = anchorInfo;
        this.videoInfo = videoInfo;
        if (peerInfo != null && peerInfo.uid != null) {
            userInfoMap.put(peerInfo.uid, peerInfo);
        }
        receiver = new WhisperChatLetterReceiver(handler);
        receiver.setUserInfo(peerInfo);
        receiver.msgHandler = this;
        LetterDispatcher.getInstance().addReceiver(receiver, true);
        view.setPresenter(this);
    }

    // ---- ChatPresenter ----

    @Override
    public List<LetterChatInfo> getChatList() {
        return chatList;
    }

    @Override
    public Map<String, UserInfo> getUserInfoMap() {
        return userInfoMap;
    }

    @Override
    public UserInfo getUserInfo() {
        return peerInfo;
    }

    @Override
    public AccountInfo getAccountInfo() {
        return anchorInfo;
    }

    @Override
    public VideoDataInfo getVideoInfo() {
        return videoInfo;
    }

    /** Whether the room's host is the signed-in user. */
    @Override
    public boolean isSelfAccount() {
        return anchorInfo != null && TextUtils.equals(anchorInfo.uid, AccountManager.getInstance().getAccountId());
    }

    @Override
    public void clearUnreadCount() {
        if (peerInfo != null) {
            MsgPresenter.getInstance().updateReadState(peerInfo.uid);
        }
    }

    /** The next older page of the stored letters goes at the list's end. */
    @Override
    public void loadMessages() {
        if (historyLoading || historyEnd || peerInfo == null) {
            return;
        }
        historyLoading = true;
        DataController.getInstance().requestMessageRecords(CHAT_TYPE_PRIVATE, peerInfo.uid, PAGE_SIZE, historyOffset,
                new DataControllCb() {
                    @Override
                    public void onMessageRecordLoaded(int mode, final MessageRecord record) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                onHistoryLoaded(record);
                            }
                        });
                    }
                });
    }

    final void onHistoryLoaded(MessageRecord record) {
        historyLoading = false;
        int count = 0;
        if (record != null && record.messages != null) {
            AccountInfo self = AccountManager.getInstance().getCurrentInfo();
            // The store hands a page oldest first; the list is newest first.
            for (int i = record.messages.size() - 1; i >= 0; i--) {
                BaseMessage message = record.messages.get(i);
                LetterChatInfo info = LetterUtil.buildChatInfo(message, peerInfo, userInfoMap, self);
                if (info != null) {
                    chatList.add(info);
                }
            }
            count = record.messages.size();
            historyOffset += count;
        }
        if (count < PAGE_SIZE) {
            historyEnd = true;
        }
        view.refreshList();
    }

    @Override
    public void refreshUserInfo() {
        view.updateHeader();
    }

    @Override
    public void followUser() {
        if (peerInfo == null || TextUtils.isEmpty(peerInfo.uid)) {
            return;
        }
        AccountActionUtil.followUsers("whisper", peerInfo.uid, new AsyncActionCallback() {
            @Override
            public void onResult(final int code, Object data) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.onFollowChanged(code == 1);
                    }
                });
            }
        });
    }

    @Override
    public void sendMessage(BaseMsg msg) {
        receiver.sendMsg(msg, false);
    }

    /** The user's own letter shows at once, then goes out. */
    @Override
    public void sendChatInfo(LetterChatInfo chatInfo) {
        if (chatInfo == null) {
            return;
        }
        chatList.add(0, chatInfo);
        view.notifyDataInserted();
        receiver.dispatchChatInfo(chatInfo);
    }

    @Override
    public void unregisterReceivers() {
        LetterDispatcher.getInstance().removeReceiver(receiver);
        receiver.msgHandler = null;
        handler.removeCallbacksAndMessages(null);
    }

    // ---- what the receiver hands on ----

    @Override
    public void onSendResult(int status, SendLetterMessage message) {
        view.refreshList();
    }

    @Override
    public void onMsgStatusChanged(int status, BaseMsg message, int flag) {
        view.refreshList();
    }

    @Override
    public void onChatInfoAdded(LetterChatInfo info) {
        chatList.add(0, info);
        view.onNewMessage(info);
    }

    @Override
    public void onEvent(Object content, String type, int msgType, long localTime) {
        view.updateInputState();
    }

    @Override
    public void onChatInfoUpdated(LetterChatInfo info) {
        int index = chatList.indexOf(info);
        if (index >= 0) {
            view.notifyItemChanged(index);
        } else {
            view.refreshList();
        }
    }

    @Override
    public String getChatId() {
        return peerInfo != null ? peerInfo.uid : "";
    }

    @Override
    public int getChatType() {
        return CHAT_TYPE_PRIVATE;
    }
}
