/*
 * Offers callbacks for the letter data layer's load, update, count and state events, each with an
 * empty default body, so a subclass overrides only the events it needs.
 */
package com.cmcm.letter.data;

import java.util.ArrayList;
import java.util.List;

public abstract class DataControllCb {
    /**
     * The int mode argument on several callbacks is passed through as given; its meaning is set by
     * whoever calls it.
     */
    public void onMessageRecordLoaded(int mode, MessageRecord record) {  }

    public void onReadyChanged(boolean isReady) {  }

    public void onUnreadMsgsLoaded(int mode, List<UnReadMsgInfo> unreadMsgs) {  }

    public void onUserListLoaded(ArrayList<UserInfo> list) {  }

    public void onMessagesLoaded(List<BaseMessage> messages) {  }

    public void onCountChanged(int unreadCount, int unakedCount) {  }

    public void onSyncStateChanged(boolean isSynced) {}

    public void onUserListUpdated(ArrayList<UserInfo> list) {  }

    public void onUserInfoUpdated(int mode, UserInfo user, String token) {  }

    public void onMessagesUpdated(List<BaseMessage> messages) {  }

    public void onEnabledChanged(boolean isEnabled) {}

    public void onUsersChanged(int mode, List<UserInfo> userList) {}

    public void onUsersLoadedWithCount(int mode, int inboxCount, ArrayList<UserInfo> users) {}

    public void onGroupUsersLoaded(String groupId, ArrayList<UserInfo> users) {}

    public void onStateChanged(boolean isConnect){}
}
