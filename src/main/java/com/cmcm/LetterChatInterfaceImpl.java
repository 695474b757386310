/*
 * Bridges the chat module's ILetterChatInterface calls to the app's singletons: incoming IM
 * messages and receiver registration go to LetterDispatcher, storage and lookup requests to
 * DataController, conversation-list work to MsgPresenter and group queries to GroupPresenter. Most
 * methods forward a single call. The main logic is onRongMessageReceived, which sorts a received
 * message by its content class, unwraps the BaseMsg it carries and delivers it with the
 * dispatcher's receiver list, either at once or after the group's prefs load. Several
 * DataController requests are built here as Intents whose request_type picks the job and whose
 * result_call_back wraps the caller's callback.
 */
package com.cmcm;

import android.content.Intent;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.cleanmaster.base.crash.MyCrashHandler;
import com.cm.common.common.AsyncActionCallback;
import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.chatcommon.R;
import com.cmcm.dynamic.presenter.NoticePresenter;
import com.cmcm.letter.Presenter.GroupPresenter;
import com.cmcm.letter.Presenter.LetterHelpPresenter;
import com.cmcm.letter.Presenter.MsgPresenter;
import com.cmcm.letter.Presenter.OnWhisperReceiveListener;
import com.cmcm.letter.Presenter.util.BeanUtil;
import com.cmcm.letter.data.DataControllCb;
import com.cmcm.letter.data.DataController;
import com.cmcm.letter.data.DataControllerUserListUpdateReceiver;
import com.cmcm.letter.data.DataControllerEnabledReceiver;
import com.cmcm.letter.data.DataUtil;
import com.cmcm.letter.data.PureMsg;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.message.SendLetterMessage;
import com.cmcm.letter.message.rong.AbstractMsg;
import com.cmcm.letter.message.rong.BaseMsg;
import com.cmcm.letter.message.rong.GroupMsg;
import com.cmcm.letter.message.rong.GroupTxtMsgContent;
import com.cmcm.letter.message.rong.LetterMsg;
import com.cmcm.letter.message.rong.LetterSysMsgContent;
import com.cmcm.letter.message.rong.LetterTxtMsgContent;
import com.cmcm.letter.message.rong.MessageTools;
import com.cmcm.letter.message.rong.notification.BaseNotificationMsgContent;
import com.cmcm.letter.util.ILetterChatInterface;
import com.cmcm.letter.util.LetterDispatcher;
import com.cmcm.letter.util.LetterReceiver;
import com.cmcm.letter.util.SendResultInterface;
import com.cmcm.letter.view.BO.GroupDetailBo;
import com.cmcm.letter.view.BO.MsgBO;
import com.cmcm.letter.view.BO.MsgData;
import com.cmcm.letter.view.chat.LetterString;
import com.cmcm.user.account.AccountManager;
import com.cmcm.util.BugReportUtil;
import com.ralviria.recordlib.service.util.LogHelper;
import com.torrovex.cmvideo.chat.msgcontent.ChargePrizeMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.SittingRewardMsgContent;
import com.torrovex.cmvideo.chat.recycler.HeadIcon;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.invite.InviteVcallReport;

import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields, so every call reads the shared singletons at the moment it runs.
 */
public class LetterChatInterfaceImpl implements ILetterChatInterface {
    @Override
    public final void addLetterReceiver(LetterReceiver receiver) {
        LetterDispatcher.getInstance().addReceiver(receiver, false);
    }

    @Override
    public final void removeLetterReceiver(LetterReceiver receiver) {
        LetterDispatcher.getInstance().removeReceiver(receiver);
    }

    @Override
    public final void onRongMessageReceived(Message message) {
        LetterDispatcher instance = LetterDispatcher.getInstance();
        // Receivers are set before onReceiveGroupNotification runs, and the notification is saved
        // afterwards. These contents skip every later branch, as do system contents in the next
        // branch.
        if ((message.getContent() instanceof BaseNotificationMsgContent)) {
            BaseNotificationMsgContent content = (BaseNotificationMsgContent) message.getContent();
            content.setGroupNotificationReceiver(instance.receivers);
            content.onReceiveGroupNotification(message);
            content.saveGroupNotification();
        } else if ((message.getContent() instanceof LetterSysMsgContent)) {
            LetterSysMsgContent sysContent = (LetterSysMsgContent) message.getContent();
            instance.dispatchSysMsg(sysContent);
        } else if (!ApplicationDelegate.getAppHost().interceptMessage(message)) {
            // fromExtra stays null for charge-prize, sitting-reward and unrecognised contents, so
            // only image, voice, group text and letter text contents can reach the delivery block
            // below.
            BaseMsg fromExtra = null;
            if ((message.getContent() instanceof ImageMessage)) {
                // Image and voice messages carry a BaseMsg encoded in their extra string. When it
                // decodes, extra1 is rebuilt from the media message and the decoded msg. An extra
                // that doesn't decode leaves fromExtra null, and the message is then dropped.
                fromExtra = MessageTools.fromExtra(((ImageMessage) message.getContent()).getExtra());
                if (fromExtra != null) {
                    fromExtra.extra1 = MessageTools.buildImageExtra((ImageMessage) message.getContent(), fromExtra, 0, 0);
                }
            } else if ((message.getContent() instanceof VoiceMessage)) {
                fromExtra = MessageTools.fromExtra(((VoiceMessage) message.getContent()).getExtra());
                if (fromExtra != null) {
                    fromExtra.extra1 = MessageTools.buildVoiceExtra((VoiceMessage) message.getContent(), fromExtra);
                }
            } else if ((message.getContent() instanceof GroupTxtMsgContent)) {
                fromExtra = ((GroupTxtMsgContent) message.getContent()).groupMsg;
            } else if ((message.getContent() instanceof LetterTxtMsgContent)) {
                fromExtra = ((LetterTxtMsgContent) message.getContent()).letterMsg;
            } else if ((message.getContent() instanceof ChargePrizeMsgContent)){
                ChargePrizeMsgContent chargePrizeMo = (ChargePrizeMsgContent) message.getContent();
                // Holding the receivers lock keeps other code that synchronizes on the same list
                // from changing it during the walk. Example: with three receivers, indexes 2, 1
                // and 0 are offered the prize in turn; if index 1 returns 1, index 0 never sees
                // it. The method returns here in every case, so charge prizes never reach the
                // delivery block.
                synchronized (instance.receivers) {
                    new StringBuilder("LetterDispatcher::dispatch ").append(instance.receivers.size());
                    int count = instance.receivers.size();
                    // newest receiver first; a receiver returning 1 consumes the message
                    while (true) {
                        int i = count - 1;
                        if (i >= 0) {
                            if (1 == instance.receivers.get(i).onChargePrizeReceived(chargePrizeMo)) {
                                return;
                            }
                            count = i;
                        } else {
                            return;
                        }
                    }
                }
            } else {
                // A sitting reward with a positive coin amount gets an extra RewardBean of type
                // -100 holding that amount. The bean is appended to the existing list, or to a new
                // list when there is none; e.g. 50 coins with two beans gives three beans, the
                // last with coin 50. The content is dispatched whether or not a coin bean was
                // added.
                if ((message.getContent() instanceof SittingRewardMsgContent)) {
                    SittingRewardMsgContent rewardContent = (SittingRewardMsgContent) message.getContent();
                    if (rewardContent != null) {
                        if (rewardContent.getRewardCoin() > 0) {
                            SittingRewardMsgContent.RewardBean coinBean = new SittingRewardMsgContent.RewardBean();
                            coinBean.type = -100;
                            coinBean.coin = rewardContent.getRewardCoin();
                            if (rewardContent.getRewardBeanList() == null) {
                                ArrayList arrayList = new ArrayList();
                                arrayList.add(coinBean);
                                rewardContent.setRewardBeanList(arrayList);
                            } else {
                                rewardContent.getRewardBeanList().add(coinBean);
                            }
                        }
                        instance.dispatchSittingReward(rewardContent);
                    }
                }
            }
            // Only decoded messages whose type passes isTypeInRange are delivered; others are only
            // logged as not supported.
            if (fromExtra != null) {
                LogHelper.d(DataUtil.TAG, "dispatch msg : " + fromExtra.toString());
                if (fromExtra.isTypeInRange()) {
                    // Type 25 is not delivered through onReceiveMessage. It refreshes
                    // NoticePresenter, and a LetterMsg is then notified with 28; any other BaseMsg
                    // of type 25 stops after the refresh.
                    if (fromExtra.type == 25) {
                        NoticePresenter.getInstance().refresh(false, true);
                        if ((fromExtra instanceof LetterMsg)) {
                            instance.notifyLetterMsg((LetterMsg) fromExtra, 28);
                            return;
                        }
                        return;
                    }
                    // For type 27, extra1 is set to the encoding of
                    // MessageTools.cloneMsg(fromExtra), taken before receivers are attached on the
                    // next line.
                    if (fromExtra.type == 27) {
                        fromExtra.extra1 = MessageTools.encodeMsg(MessageTools.cloneMsg(fromExtra));
                    }
                    // setReceivers must come before onReceiveMessage, which is called on the msg
                    // itself on both paths below, not through the dispatcher.
                    fromExtra.setReceivers(instance.receivers);
                    if ((fromExtra instanceof GroupMsg)) {
                        // A mention of ALL sets atAll. Any other mention type clears atAll and
                        // copies the mentioned user ids. With no MentionedInfo, both fields keep
                        // their decoded values.
                        MentionedInfo mentionedInfo = message.getContent().getMentionedInfo();
                        if (mentionedInfo != null) {
                            if (mentionedInfo.getType() == MentionedInfo.MentionedType.ALL) {
                                fromExtra.atAll = true;
                            } else {
                                fromExtra.atAll = false;
                                fromExtra.atUserIds = mentionedInfo.getMentionedUserIdList();
                            }
                        }
                        // When the group has no cached status, its prefs are loaded first and the
                        // message is delivered from LetterDispatcher.GroupPrefsReceiveCallback, so
                        // delivery becomes asynchronous.
                        if (LetterHelpPresenter.getInstance().getStatus(fromExtra.gid) == null) {
                            // The placeholder detail takes the group id, name and icon from the
                            // message itself. The callback is given the dispatcher, the msg and
                            // the raw message, which lets it finish delivery later.
                            GroupDetailBo groupDetailBo = new GroupDetailBo();
                            groupDetailBo.userInfo.uid = fromExtra.gid;
                            // The detail that the answer saves names the group as the line does.
                            groupDetailBo.userInfo.name = fromExtra.gname;
                            groupDetailBo.userInfo.avatar = fromExtra.gicon;
                            GroupPresenter.getInstance();
                            GroupPresenter.getGroupPrefs(groupDetailBo, new LetterDispatcher.GroupPrefsReceiveCallback(instance, fromExtra, message));
                            return;
                        }
                        // A cached status means delivery happens synchronously, on the calling
                        // thread.
                        fromExtra.onReceiveMessage(message);
                        return;
                    }
                    fromExtra.onReceiveMessage(message);
                    return;
                }
                LogHelper.d(DataUtil.TAG, "NotSupportLetter : " + (fromExtra != null ? fromExtra.toString() : ""));
            }
        }
    }

    @Override
    public final void onAbstractMsgReceived(AbstractMsg abstractMsg) {
        LetterDispatcher instance = LetterDispatcher.getInstance();
        // Wires the message to the dispatcher's delegate, its map of sending messages, its senders
        // and its receivers. The receivers are the same list onRongMessageReceived attaches to
        // decoded messages.
        abstractMsg.setDelegate(instance.imDelegate);
        abstractMsg.setMessageMap(instance.sendingMsgs);
        abstractMsg.setSenders(instance.senders);
        abstractMsg.setReceivers(instance.receivers);
    }

    @Override
    public final boolean isBlocked(String gid) {
        // Answers with the dispatcher's family-group check for gid.
        return LetterDispatcher.getInstance().isMyFamilyGroup(gid);
    }

    @Override
    public final void removeUser(String gid) {
        LetterDispatcher.getInstance();
        LetterDispatcher.markFamilyUpgrade(gid);
    }

    @Override
    public final void onGroupMsgReceived(GroupMsg groupMsg) {
        LetterDispatcher dispatcher = LetterDispatcher.getInstance();
        // A notification is shown only when the dispatcher allows notifications and isAllowed(4,
        // gid) returns false for the group; otherwise the message passes silently.
        if (dispatcher.canShowNotification()) {
            if (!LetterHelpPresenter.getInstance().isAllowed(4, groupMsg.gid)) {
                // The title uses the kingdom string for the user's own family group and the family
                // string for any other group. It is shown only when extraUname is empty.
                String title = ApplicationDelegate.getAppContext().getString(dispatcher.isMyFamilyGroup(groupMsg.gid) ? R.string.you_have_got_kingdom_message : R.string.you_have_got_fam_message);
                // uid and groupId are both the group id and userId is the sender. Type 4 matches
                // the kind passed to isAllowed and showNotification.
                UserInfo userInfo = new UserInfo();
                userInfo.uid = groupMsg.gid;
                userInfo.groupId = groupMsg.gid;
                userInfo.userId = groupMsg.sid;
                userInfo.name = groupMsg.uname;
                userInfo.avatar = groupMsg.gicon;
                userInfo.level = groupMsg.level;
                userInfo.followStatus = groupMsg.relation;
                userInfo.verify = groupMsg.verify;
                userInfo.type = 4;
                // The body is the message content, except for type 1048614, which shows the fixed
                // family_daily_push string instead.
                ApplicationDelegate.getAppHost().showNotification(4,
                        TextUtils.isEmpty(groupMsg.extraUname) ? title : groupMsg.extraUname,
                        groupMsg.extraTextTwo,
                        groupMsg.type == 1048614 ? ApplicationDelegate.getContext().getString(R.string.family_daily_push) : groupMsg.content,
                        userInfo,
                        groupMsg.type,
                        -1,
                        "");
            }
        }
    }

    @Override
    public final void onLetterMsgReceived(LetterMsg letterMsg) {
        // -1 is passed here where the type-25 path in onRongMessageReceived passes 28.
        LetterDispatcher.getInstance().notifyLetterMsg(letterMsg, -1);
    }

    @Override
    public final void setUnreadCount(String gid, int popupStatus) {
        // Stored per gid in the dispatcher and read back by getCountForKey.
        LetterDispatcher.getInstance().setPopupStatus(gid, popupStatus);
    }

    @Override
    public final void onGroupDetailLoaded(GroupDetailBo groupDetailBo) {
        LetterDispatcher.getInstance().setCurrentGroup(groupDetailBo);
    }

    @Override
    public final boolean isEnabled() {
        return LetterDispatcher.getInstance().isEnabled();
    }

    @Override
    public final void sendMsgToUser(String targetId, BaseMsg baseMsg, UserInfo userInfo, AsyncActionCallback asyncActionCallback, String source) {
        // Any BaseMsg goes through the dispatcher's sendGiftMsg, with source passed unchanged.
        LetterDispatcher.getInstance().sendGiftMsg(targetId, baseMsg, userInfo, asyncActionCallback, source);
    }

    @Override
    public final void sendLetter(SendLetterMessage sendLetterMessage, SendResultInterface sendResultInterface) {
        LetterDispatcher.getInstance().sendLetter(sendLetterMessage, sendResultInterface);
    }

    @Override
    public final void reportGroupAction(String groupId, String title, String name, String content, String avatar) {
        LetterDispatcher dispatcher = LetterDispatcher.getInstance();
        // Same gate as onGroupMsgReceived, but the notification kind is 5, the caller supplies
        // title and content, and the second text and msg type are fixed to empty and -1.
        if (dispatcher.canShowNotification()) {
            if (!LetterHelpPresenter.getInstance().isAllowed(4, groupId)) {
                UserInfo userInfo = new UserInfo();
                userInfo.uid = groupId;
                userInfo.groupId = groupId;
                userInfo.name = name;
                userInfo.avatar = avatar;
                userInfo.type = 4;
                ApplicationDelegate.getAppHost().showNotification(5,
                        title,
                        "",
                        content,
                        userInfo,
                        -1,
                        -1,
                        "");
            }
        }
    }

    @Override
    public final Integer getCountForKey(String str) {
        // Reads the popup status that setUnreadCount stored under this key.
        return LetterDispatcher.getInstance().getPopupStatus(str);
    }

    @Override
    public final void onStatusChanged(String str) {
        // Removes the receive status that getValueForKey reads, so a later read no longer finds
        // it.
        LetterDispatcher.getInstance().removeReceiveStatus(str);
    }

    @Override
    public final Integer getValueForKey(String str) {
        return LetterDispatcher.getInstance().getReceiveStatus(str);
    }

    @Override
    public final void onPureMsgReceived(PureMsg pureMsg) {
        // Sent pure msgs go to the controller's send queue, while onPureMsgUpdated puts updated
        // ones on its receive queue.
        DataController.getInstance().enqueueSend(pureMsg);
    }

    @Override
    public final void handleParcelableEvent(Parcelable parcelable, int typeId) {
        DataController.getInstance().requestCustomType(parcelable, typeId);
    }

    @Override
    public final void onPureMsgUpdated(PureMsg pureMsg) {
        DataController.getInstance().enqueueReceive(pureMsg);
    }

    @Override
    public final void onGroupDetailUpdated(GroupDetailBo groupDetailBo) {
        DataController.getInstance().requestSaveGroupDetail(groupDetailBo);
    }

    @Override
    public final void handleMessageRecord(int type, String id, long time, long startTime, long endTime, String extra, int flag) {
        DataController.getInstance().requestUpdateMessageTime(type, id, time, startTime, endTime, extra, flag, null);
    }

    @Override
    public final void loadDataForUser(String uid, DataControllCb dataControllCb) {
        DataController.getInstance().requestUserInfo(uid, 4, dataControllCb);
    }

    @Override
    public final void handleLetterMsg(LetterMsg letterMsg, DataControllCb dataControllCb) {
        DataController controller = DataController.getInstance();
        // Built by hand as a job Intent: request_type 32 selects the job, the msg type and sender
        // id are its inputs, and a receiver wrapping the caller's callback carries the result.
        Intent intent = new Intent();
        intent.putExtra("request_type", 32);
        intent.putExtra("result_msg_type", letterMsg.type);
        intent.putExtra("request_userid", letterMsg.sid);
        intent.putExtra("result_call_back", new DataControllerEnabledReceiver(controller, dataControllCb));
        controller.jobService.dispatch(intent);
    }

    @Override
    public final void loadIdsData(ArrayList<String> arrayList, DataControllCb dataControllCb) {
        DataController controller = DataController.getInstance();
        if (arrayList.isEmpty()) {
            dataControllCb.onMessagesUpdated((List) null);
        }
        // A non-empty list is copied into a new ArrayList, so later changes the caller makes to
        // its own list don't reach the queued request. request_type 36 with request_param 1
        // selects the job.
        ArrayList requestIds = !arrayList.isEmpty() ? new ArrayList(arrayList) : arrayList;
        Intent intent = new Intent();
        intent.putExtra("request_type", 36);
        intent.putExtra("request_userid", requestIds);
        intent.putExtra("request_param", 1);
        intent.putExtra("result_call_back", new DataControllerUserListUpdateReceiver(controller, dataControllCb));
        controller.jobService.dispatch(intent);
    }

    @Override
    public final void removeIdsWithCallback(ArrayList<String> arrayList, DataControllCb dataControllCb) {
        DataController.getInstance().requestBlackList(arrayList, dataControllCb);
    }

    @Override
    public final void onUserInfoUpdated(UserInfo userInfo) {
        DataController.getInstance().requestUpdateUserInfo(userInfo);
    }

    @Override
    public final void saveMsgRecord(String id, String name, int type, String text, int flag, String extra, long time) {
        DataController.getInstance().requestSendGroupMsg(id, name, type, text, flag, extra, time);
    }

    @Override
    public final void onUserInfoRemoved(UserInfo userInfo) {
        DataController controller = DataController.getInstance();
        // Request type 65 carries the UserInfo as request_param with no result_call_back, so the
        // caller gets no reply.
        Intent intent = new Intent();
        intent.putExtra("request_param", userInfo);
        intent.putExtra("request_type", 65);
        controller.jobService.dispatch(intent);
    }

    @Override
    public final void onIdsReceived(ArrayList<String> arrayList) {
        // The ids are marked read with the flag fixed to true and no callback.
        DataController.getInstance().requestMarkRead(arrayList, true, null);
    }

    @Override
    public final void onKeyDeleted(@NonNull String gid) {
        DataController.getInstance().requestLeaveGroup(gid);
    }

    @Override
    public final void onKeyChanged(String str) {
        DataController.getInstance().requestGroupNotice(str);
    }

    @Override
    public final void removeIds(ArrayList<String> arrayList) {
        DataController.getInstance().requestRemoveConversations(arrayList);
    }

    @Override
    public final void updateConversation(@NonNull String id, @NonNull String value) {
        DataController.getInstance().requestGroupUpdate(id, value);
    }

    @Override
    public final void onIdListReceivedWithType(List<String> uids, int relation) {
        DataController.getInstance().updateUserRelation(uids, relation);
    }

    @Override
    public final void onIdListReceived(List<String> list) {
        DataController.getInstance();
        DataController.requestAccountSync(list);
    }

    @Override
    public final void clearAll() {
        MsgPresenter.getInstance();
    }

    @Override
    public final void refresh() {
        // Clears the whisper state, then replays recent entries. In each list only items of type 1
        // or -5 are handled, and the walk ends at the first such item that is 24 hours old or
        // more. Example: if the third matching item is 25 hours old, only the first two are
        // replayed.
        MsgPresenter presenter = MsgPresenter.getInstance();
        presenter.removeAllWhisper();
        long now = System.currentTimeMillis();
        // i is untouched by the first loop, so the stranger list is always walked from index 0.
        int i = 0;
        for (int index = 0; index < presenter.whisperMsgData.getCount(); index++) {
            MsgBO msgBO = presenter.whisperMsgData.getMsgAt(index);
            if (msgBO.convInfo.type == 1 || msgBO.convInfo.type == -5) {
                // only entries from the last 24 hours are handled
                if (now - msgBO.convInfo.time >= 86400000L) {
                    break;
                }
                presenter.onRecentWhisper(msgBO);
            }
        }
        for (; i < presenter.whisperStrangerMsgData.getCount(); i++) {
            MsgBO msgBO = presenter.whisperStrangerMsgData.getMsgAt(i);
            if (msgBO.convInfo.type == 1 || msgBO.convInfo.type == -5) {
                if (now - msgBO.convInfo.time >= 86400000L) {
                    // Returns rather than breaks, since nothing follows the second loop.
                    return;
                }
                presenter.onRecentStrangerWhisper(msgBO);
            }
        }
    }

    @Override
    public final void setWhisperReceiveListener(OnWhisperReceiveListener onWhisperReceiveListener) {
        // Replaces any earlier listener; only one is held at a time.
        MsgPresenter.getInstance().whisperReceiveListener = onWhisperReceiveListener;
    }

    @Override
    public final int getIntForKey(String uid) {
        return MsgPresenter.getInstance().countSysUnread(uid);
    }

    @Override
    public final int getStatusForKey(String uid) {
        return MsgPresenter.getInstance().countWhisperUnreadExcept(uid);
    }

    @Override
    public final void onHeadIconsLoaded(List<HeadIcon> list) {
        // Drops every type -5 entry from the stranger list. The walk goes backwards so that
        // removals don't shift entries not yet visited.
        MsgPresenter presenter = MsgPresenter.getInstance();
        MsgData msgData = presenter.strangerMsgData;
        List<MsgBO> msgs = msgData.msgs;
        for (int size = msgs.size() - 1; size >= 0; size--) {
            MsgBO msgBO = msgs.get(size);
            if (msgBO != null && msgBO.convInfo.type == -5) {
                msgData.removeMsg(msgBO);
            }
        }
        // When other stranger entries remain, no head icons are added; the list is only re-sorted
        // and listeners notified.
        if (msgData.getCount() != 0) {
            presenter.sortWhisperAndNotify();
            return;
        }
        // Otherwise up to 30 icons become entries. Icons are skipped when their uid already
        // appears as type 1 or -5 in the system or stranger list, or when it is the signed-in
        // account's own uid. For example, 40 new icons yield 30 entries, and the rest are ignored.
        int i = 0;
        for (int index = 0; index < list.size(); index++) {
            HeadIcon headIcon = list.get(index);
            if (!(presenter.sysMsgData.hasMsg(1, headIcon.uid) || presenter.sysMsgData.hasMsg(-5, headIcon.uid) || presenter.strangerMsgData.hasMsg(1, headIcon.uid) || presenter.strangerMsgData.hasMsg(-5, headIcon.uid))) {
                if (!TextUtils.equals(AccountManager.getInstance().getAccountId(), headIcon.uid)) {
                    MsgBO fromHeadIcon = BeanUtil.fromHeadIcon(headIcon);
                    // Each added entry gets the chat_me string as its conversation id.
                    fromHeadIcon.setConvId(ApplicationDelegate.getContext().getString(R.string.chat_me));
                    msgData.addSorted(fromHeadIcon);
                    i++;
                    if (i >= 30) {
                        break;
                    }
                } else {
                    continue;
                }
            }
        }
        presenter.sortWhisperAndNotify();
    }

    @Override
    public final void fetchUserData(String groupId, final AsyncActionCallback asyncActionCallback) {
        GroupPresenter.getInstance();
        GroupPresenter.getGroupInfo(groupId, asyncActionCallback);
    }

    @Override
    public final void onGroupDetailChanged(GroupDetailBo groupDetailBo) {
        GroupPresenter.getInstance().refreshGroupHeader(groupDetailBo);
    }

    @Override
    public final void onKeyCleared(String str) {
        GroupPresenter presenter = GroupPresenter.getInstance();
        // Refetches the group info with a callback that refreshes the group header through this
        // presenter.
        GroupPresenter.getGroupInfo(str, new GroupPresenter.GroupHeaderRefreshCallback(presenter));
    }

    @Override
    public final void fetchRemoteData(String userId, AsyncActionCallback callback) {
        GroupPresenter.getInstance();
        GroupPresenter.getUserCreatedGroups(userId, callback);
    }

    @Override
    public final SpannableString buildNotificationText(BaseNotificationMsgContent baseNotificationMsgContent) {
        return LetterString.getNotificationSpannable(baseNotificationMsgContent);
    }

    @Override
    public final String buildNotificationSummary(BaseNotificationMsgContent baseNotificationMsgContent) {
        return LetterString.getNotificationText(baseNotificationMsgContent);
    }

    @Override
    public final String getTextForType(int code) {
        return LetterString.getFamilyTip(code);
    }

    @Override
    public final String getTextForCount(int type, int count, String remoteType) {
        return LetterString.getFollowMessage(type, count, remoteType);
    }

    @Override
    public final void saveNotification(String reportId, String userId, String extra, int value) {
        // The fixed zeros and 8 go to the invite report as they stand, with value as the last
        // argument.
        InviteVcallReport.reportInvite(reportId, userId, extra, 0, 0, 0, 0, 8, 0, value);
    }

    @Override
    public final void onError(Throwable throwable) {
        // Errors are reported twice: the crash handler gets the throwable, and the bug report gets
        // its stack trace as text under the fixed codes 3027 and 2.
        MyCrashHandler.getInstance().reportThrowable(throwable);
        BugReportUtil.reportBug(3027, 2, Log.getStackTraceString(throwable));
    }
}
