/*
 * Implements the chat interface with every method doing nothing and returning a fixed neutral
 * value: empty text, false, zero or null. Every method is final, so a subclass cannot replace any
 * single behaviour and has to implement ILetterChatInterface itself instead. No state is kept, no
 * callback or result listener passed in is ever called, and incoming messages are dropped.
 */
package com.cmcm.letter.util;

import android.os.Parcelable;
import android.text.SpannableString;

import androidx.annotation.NonNull;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.letter.Presenter.OnWhisperReceiveListener;
import com.cmcm.letter.data.DataControllCb;
import com.cmcm.letter.data.PureMsg;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.message.SendLetterMessage;
import com.cmcm.letter.message.rong.AbstractMsg;
import com.cmcm.letter.message.rong.BaseMsg;
import com.cmcm.letter.message.rong.GroupMsg;
import com.cmcm.letter.message.rong.LetterMsg;
import com.cmcm.letter.message.rong.notification.BaseNotificationMsgContent;
import com.cmcm.letter.view.BO.GroupDetailBo;
import com.torrovex.cmvideo.chat.recycler.HeadIcon;

import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as an inert implementation: the feature reports itself disabled, and any call is safe to
 * make in any order.
 */
public class DefaultLetterChatInterface implements ILetterChatInterface {

    /**
     * Gives an empty string for any type value.
     */
    @Override
    public final String getTextForType(int type) {
        return "";
    }

    @Override
    public final String getTextForCount(int size, int type, String other) {
        return "";
    }

    /**
     * The receiver is not stored, so removeLetterReceiver has nothing to remove and no receiver is
     * ever notified.
     */
    @Override
    public final void addLetterReceiver(LetterReceiver receiver) {

    }

    @Override
    public final void removeLetterReceiver(LetterReceiver receiver) {

    }

    @Override
    public final void setUnreadCount(String uid, int count) {

    }

    @Override
    public final void refresh() {

    }

    /**
     * Always reports disabled.
     */
    @Override
    public final boolean isEnabled() {
        return false;
    }

    @Override
    public final void clearAll() {

    }

    @Override
    public final void removeUser(String uid) {

    }

    @Override
    public final void onStatusChanged(String uid) {

    }

    /**
     * The callback is never invoked, so a caller that waits for its result gets no answer.
     */
    @Override
    public final void loadDataForUser(String uid, DataControllCb callback) {

    }

    @Override
    public final void loadIdsData(ArrayList<String> ids, DataControllCb callback) {

    }

    @Override
    public final void onIdsReceived(ArrayList<String> ids) {

    }

    @Override
    public final void removeIdsWithCallback(ArrayList<String> ids, DataControllCb dataControllCb) {

    }

    @Override
    public final void removeIds(ArrayList<String> removedIds) {

    }

    @Override
    public final void onPureMsgReceived(PureMsg msg) {

    }

    @Override
    public final void onIdListReceived(List<String> list) {

    }

    @Override
    public final void onAbstractMsgReceived(AbstractMsg msg) {

    }

    /**
     * resultInterface is never called, and the message is not sent.
     */
    @Override
    public final void sendLetter(SendLetterMessage message, SendResultInterface resultInterface) {

    }

    @Override
    public final void onGroupMsgReceived(GroupMsg msg) {

    }

    @Override
    public final void onLetterMsgReceived(LetterMsg msg) {

    }

    @Override
    public final void handleLetterMsg(LetterMsg msg, DataControllCb callback) {

    }

    @Override
    public final void fetchRemoteData(String uid, AsyncActionCallback callback) {

    }

    @Override
    public final void onHeadIconsLoaded(List<HeadIcon> list) {

    }

    /**
     * A new empty SpannableString is returned on each call, never null.
     */
    @Override
    public final SpannableString buildNotificationText(BaseNotificationMsgContent notificationMsgContent) {
        return new SpannableString("");
    }

    @Override
    public final String buildNotificationSummary(BaseNotificationMsgContent notificationMsgContent) {
        return "";
    }

    @Override
    public final void sendMsgToUser(String uid, BaseMsg msg, UserInfo userInfo, AsyncActionCallback sendMessageCallback, String friendTroopId) {

    }

    @Override
    public final void setWhisperReceiveListener(OnWhisperReceiveListener whisperReceiveListener) {

    }

    /**
     * Returns null, so callers that unbox the result to int must check for null first.
     */
    @Override
    public final Integer getCountForKey(String uid) {
        return null;
    }

    @Override
    public final void onPureMsgUpdated(PureMsg msg) {
    }

    @Override
    public final void onUserInfoRemoved(UserInfo info) {
    }

    @Override
    public final void updateConversation(@NonNull String id, @NonNull String draftId) {
    }

    @Override
    public final void saveMsgRecord(String targetId, String draftId, int conversationType, String objectName, int unreadCount, String content, long date) {
    }

    @Override
    public final void onUserInfoUpdated(UserInfo userInfo) {
    }

    @Override
    public final void onKeyDeleted(@NonNull String id) {
    }

    @Override
    public final void onGroupDetailUpdated(GroupDetailBo group) {
    }

    @Override
    public final void onGroupDetailChanged(GroupDetailBo group) {
    }

    @Override
    public final void onGroupDetailLoaded(GroupDetailBo group) {
    }

    /**
     * Zero is returned for every uid.
     */
    @Override
    public final int getStatusForKey(String uid) {
        return 0;
    }

    @Override
    public final void onKeyCleared(String target) {
    }

    /**
     * Like getCountForKey, this returns null, not zero.
     */
    @Override
    public final Integer getValueForKey(String target) {
        return null;
    }

    @Override
    public final void saveNotification(String target, String content, String objectName, int msgid) {
    }

    @Override
    public final void reportGroupAction(String ret, String errMsg, String errCode, String reportId, String extra) {
    }

    @Override
    public final void onKeyChanged(String target) {
    }

    @Override
    public final void onError(Throwable throwable) {
    }

    @Override
    public final int getIntForKey(String target) {
        return 0;
    }

    @Override
    public final void fetchUserData(String uid, AsyncActionCallback callback) {
    }

    @Override
    public final void handleParcelableEvent(Parcelable parcelable, int extra) {
    }

    /**
     * No uid is ever reported blocked.
     */
    @Override
    public final boolean isBlocked(String uid) {
        return false;
    }

    @Override
    public final void onIdListReceivedWithType(List<String> list, int offlineNotifyStatus) {
    }

    @Override
    public final void handleMessageRecord(int conversationType, String targetId, long date, long id, long count, String objectName, int unreadCount) {
    }

    /**
     * The Rong message is ignored.
     */
    @Override
    public final void onRongMessageReceived(Message message) {
    }
}
