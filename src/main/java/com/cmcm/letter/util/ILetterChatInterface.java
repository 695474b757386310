/*
 * Declares the contract between the chat module and whatever backs it: text lookups, receiver
 * registration, unread counts, loading and removing ids, handling incoming message types, sending,
 * notification text, group-detail events and message-record storage. DefaultLetterChatInterface
 * implements every method as a no-op, which sets the neutral values callers must handle: empty
 * strings, false, zero and null Integers.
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
 * Results from loads and sends come back through callback parameters, not return values.
 */
public interface ILetterChatInterface {

    // 根据type找到相应的Text
    String getTextForType(int type);
    /**
     * The no-op implementation returns an empty string here, so callers must accept empty text.
     */
    String getTextForCount(int size, int type, String other);
    /**
     * Registration pairs with removeLetterReceiver and uses the LetterReceiver callbacks.
     */
    void addLetterReceiver(LetterReceiver receiver);
    void removeLetterReceiver(LetterReceiver receiver);
    void setUnreadCount(String uid, int count);
    void refresh();
    boolean isEnabled();
    void clearAll();
    void removeUser(String uid);
    void onStatusChanged(String uid);

    /**
     * Both load methods report through DataControllCb and return nothing.
     */
    void loadDataForUser(String uid, DataControllCb callback);
    void loadIdsData(ArrayList<String> ids, DataControllCb callback);
    void onIdsReceived(ArrayList<String> ids);
    void removeIdsWithCallback(ArrayList<String> ids, DataControllCb dataControllCb);
    void removeIds(ArrayList<String> removedIds);
    void onPureMsgReceived(PureMsg msg);
    void onIdListReceived(List<String> list);
    void onAbstractMsgReceived(AbstractMsg msg);
    /**
     * The send outcome is reported through resultInterface.
     */
    void sendLetter(SendLetterMessage message, SendResultInterface resultInterface);
    void onGroupMsgReceived(GroupMsg msg);
    void onLetterMsgReceived(LetterMsg msg);
    void handleLetterMsg(LetterMsg msg, DataControllCb callback);
    void fetchRemoteData(String uid, AsyncActionCallback callback);
    void onHeadIconsLoaded(List<HeadIcon> list);
    SpannableString buildNotificationText(BaseNotificationMsgContent notificationMsgContent);

    String buildNotificationSummary(BaseNotificationMsgContent notificationMsgContent);

    /**
     * The outcome is reported through sendMessageCallback.
     */
    void sendMsgToUser(String uid, BaseMsg msg, UserInfo userInfo, AsyncActionCallback sendMessageCallback, String friendTroopId);

    void setWhisperReceiveListener(OnWhisperReceiveListener whisperReceiveListener);

    /**
     * Returns a boxed Integer that may be null; the no-op implementation always returns null.
     */
    Integer getCountForKey(String uid);
    void onPureMsgUpdated(PureMsg msg);

    void onUserInfoRemoved(UserInfo info);

    /**
     * Both ids are declared non-null.
     */
    void updateConversation(@NonNull String id, @NonNull String draftId);
    void saveMsgRecord(String targetId, String draftId, int conversationType, String objectName, int unreadCount, String content, long date);

    void onUserInfoUpdated(UserInfo userInfo);

    void onKeyDeleted(@NonNull String id);
    void onGroupDetailUpdated(GroupDetailBo group);

    void onGroupDetailChanged(GroupDetailBo group);

    void onGroupDetailLoaded(GroupDetailBo group);

    int getStatusForKey(String uid);
    void onKeyCleared(String target);
    /**
     * Also returns a boxed Integer and may return null, unlike the int-returning getStatusForKey
     * and getIntForKey.
     */
    Integer getValueForKey(String target);
    void  saveNotification(String target, String content, String objectName, int msgid);

    void reportGroupAction(String ret, String errMsg, String errCode, String reportId, String extra);

    void onKeyChanged(String target);
    void onError(Throwable throwable);

    int getIntForKey(String target);
    void fetchUserData(String uid, AsyncActionCallback callback);
    void handleParcelableEvent(Parcelable parcelable, int extra);

    boolean isBlocked(String uid);

    void onIdListReceivedWithType(List<String> list, int offlineNotifyStatus);

    void handleMessageRecord(int conversationType, String targetId, long date, long id, long count, String objectName, int unreadCount);

    /**
     * Takes the raw Rong library Message.
     */
    void onRongMessageReceived(Message message);


}
