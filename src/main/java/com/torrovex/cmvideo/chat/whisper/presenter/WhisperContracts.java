package com.torrovex.cmvideo.chat.whisper.presenter;

import android.app.Activity;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.message.rong.BaseMsg;
import com.cmcm.letter.view.chat.LetterChatInfo;
import com.cmcm.user.account.AccountInfo;

import java.util.List;
import java.util.Map;

/**
 * The contracts between the room's whisper (private letter) screens and their presenters: the
 * conversation list and the chat with one user.
 */
public interface WhisperContracts {

    /** Where the whisper screens were opened from; it travels as its ordinal. */
    enum SOURCE {
        WHISPER,
        GREET
    }

    /** A whisper screen takes its presenter untyped and casts it to its own contract. */
    interface BaseView {
        void setPresenter(Object presenter);
    }

    interface ConvView extends BaseView {
        void reloadData();

        void updateUnreadCount(int position);
    }

    interface ConvPresenter {
    }

    /** Told of a conversation picked in the list. */
    interface OnConvListener {
        void onConvClick(SOURCE source, UserInfo userInfo);
    }

    interface ChatView extends BaseView {
        void refreshList();

        void notifyDataInserted();

        void notifyItemChanged(int position);

        void updateHeader();

        void onFollowChanged(boolean followed);

        void onGiftSent(Object result, boolean success);

        void updateInputState();

        void onNewMessage(LetterChatInfo chatInfo);

        Activity getHostActivity();
    }

    interface ChatPresenter {
        /** The messages, newest first; the chat list shows this very list. */
        List<LetterChatInfo> getChatList();

        Map<String, UserInfo> getUserInfoMap();

        /** The user this chat is with. */
        UserInfo getUserInfo();

        AccountInfo getAccountInfo();

        VideoDataInfo getVideoInfo();

        boolean isSelfAccount();

        void clearUnreadCount();

        void loadMessages();

        void refreshUserInfo();

        void followUser();

        void sendMessage(BaseMsg msg);

        void sendChatInfo(LetterChatInfo chatInfo);

        void unregisterReceivers();
    }

    /** Told when the chat is closed, and of the latest message when the chat is left. */
    interface OnChatListener {
        void onChatClosed();

        void onChatAction(SOURCE source, UserInfo userInfo, LetterChatInfo chatInfo);
    }

    /** What the input and the chat list hand on to be sent. */
    interface OnInputListener {
        void onSendMessage(BaseMsg msg);

        void onSendChatInfo(LetterChatInfo chatInfo);
    }
}
