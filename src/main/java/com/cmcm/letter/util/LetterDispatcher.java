/*
 * Routes chat letters, both private and group, between the app, the IM delegate and HTTP requests,
 * and holds the per-account chat state they need. Outgoing messages go through sendMsg, which sets
 * the push text and mentions, tells every registered sender, records the message in sendingMsgs,
 * may wait for a video upload, and then hands it to sendIMMessage. Gift and letter sends go out as
 * HTTP requests instead. Incoming system messages and sitting rewards are passed to the registered
 * receivers from last to first. The singleton also keeps per-group receive and popup flags, the
 * current prime group, the translation switch and a window of recent send times, and it gates
 * notifications on foreground state, notification settings and the time of day.
 */
package com.cmcm.letter.util;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.run.MainThreadHandler;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.NetworkUtil;
import com.cm.common.util.ToastUtils;
import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cmcm.chatcommon.R;
import com.cmcm.dynamic.presenter.bo.FeedBO;
import com.cmcm.letter.Presenter.GroupPresenter;
import com.cmcm.letter.Presenter.LetterHelpPresenter;
import com.cmcm.letter.Presenter.MsgPresenter;
import com.cmcm.letter.data.DataController;
import com.cmcm.letter.data.PureMsg;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.message.GroupStatementMessage;
import com.cmcm.letter.message.SendLetterMessage;
import com.cmcm.letter.message.rong.BaseMsg;
import com.cmcm.letter.message.rong.GroupMsg;
import com.cmcm.letter.message.rong.LetterMsg;
import com.cmcm.letter.message.rong.LetterSysMsgContent;
import com.cmcm.letter.message.rong.MessageTools;
import com.cmcm.letter.view.BO.FamilyActContent;
import com.cmcm.letter.view.BO.GroupDetailBo;
import com.cmcm.letter.view.chat.LetterChatInfo;
import com.cmcm.letter.view.chat.LetterChatMessageHandler;
import com.cmcm.live.utils.CommonConflict;
import com.cmcm.shortvideo.presenter.NormalVidInfo;
import com.cmcm.shortvideo.presenter.VidInfo;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.util.BugReportUtil;
import com.cmcm.util.CloudConfigDefine;
import com.cmcm.util.LogUtils;
import com.ralviria.recordlib.service.util.LogHelper;
import com.torrovex.cmvideo.chat.gift_v2.SendGiftMessageV2;
import com.torrovex.cmvideo.chat.msgcontent.SittingRewardMsgContent;
import com.torrovex.cmvideo.chat.wordcheck.WordChecker;
import com.calvatra.imutil.IMManager;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance comes from getInstance. The receiver and sender lists are guarded by locking
 * on the lists themselves, while the status maps, the translation switch and the current group are
 * guarded by this object's monitor.
 */
public class LetterDispatcher {
    /**
     * Besides tagging logs, this string is the lock object that getInstance uses for lazy
     * creation.
     */
    public static String TAG;
    private static LetterDispatcher instance;
    /**
     * The translation switch, read and written only through synchronized methods and stored per
     * account by setEnabled.
     */
    private boolean enabled;
    /**
     * Maps a group id to 0 or 1; setReceiveStatus only stores values in that range.
     */
    private HashMap<String, Integer> receiveStatusMap;
    /**
     * Maps a group id to 0 or 1; setPopupStatus only stores values in that range, and
     * MainGroupPopupCallback only ever writes 1.
     */
    private HashMap<String, Integer> popupStatusMap;
    /**
     * Starts as an empty GroupDetailBo, so isMyFamilyGroup and getMyFamilyGid fall back to the
     * account's primeFamilyId until setCurrentGroup supplies a real group.
     */
    private GroupDetailBo currentGroup;
    /**
     * Interval in seconds, taken from the last successful statement request; 0 makes
     * isStatementExpired always true.
     */
    public long statementInterval = 0L;
    /**
     * Wall-clock milliseconds of the last successful statement request, compared against
     * statementInterval.
     */
    private long lastStatementTime = 0L;
    /**
     * Messages in flight, keyed by getUniqueKey. Entries are added in sendMsg and removed when the
     * upload or IM send ends, and cancelSending looks them up by time plus content.
     */
    public final ConcurrentHashMap<String, BaseMsg> sendingMsgs;
    private final SendMsgPolicy sendPolicy;
    /**
     * Receivers are walked from the last index to the first, so a receiver added at the front is
     * reached last.
     */
    public ArrayList<LetterReceiver> receivers;
    public List<LetterSender> senders;
    /**
     * Minimum account level for letter notifications, read once from cloud config at construction.
     * notifyLetterMsg does not apply it to type 24.
     */
    public int inboxLevel;
    private NotifiSettingManager notifiSettingManager;
    public IMManager.IMDelegate imDelegate;

    /** Keeps the times of the last 20 sends to limit how often messages go out. */
    public class SendMsgPolicy {
        /**
         * A fair, bounded queue of 20 timestamps; offer returns false once it is full, and
         * checkSendTooFrequent then drops the oldest entry.
         */
        ArrayBlockingQueue<Long> recentSendTimes = new ArrayBlockingQueue(20, true);
    }

    static {
        TAG = "LetterDispatcher";
    }

    /**
     * Reads the inbox level, the notification settings manager and the IM delegate once, so later
     * changes to cloud config are not picked up by this instance.
     */
    private LetterDispatcher() {
        this.receiveStatusMap = new HashMap<>();
        this.popupStatusMap = new HashMap<>();
        this.currentGroup = new GroupDetailBo();
        this.sendingMsgs = new ConcurrentHashMap<>();
        this.sendPolicy = new SendMsgPolicy();
        this.receivers = new ArrayList<>();
        this.senders = new ArrayList<>();
        this.inboxLevel = CloudConfigDefine.getInboxLevel();
        this.notifiSettingManager = NotifiSettingManager.getInstance(ApplicationDelegate.getContext());
        this.imDelegate = IMManager.instance();
    }

    /**
     * Creation happens under the lock on TAG, so concurrent first calls still build a single
     * instance; later calls only take the lock briefly before returning it.
     */
    public static LetterDispatcher getInstance() {
        synchronized (TAG) {
            if (instance == null) {
                instance = new LetterDispatcher();
            }
        }
        return instance;
    }

    /**
     * Elapsed whole seconds are compared with the interval. For example, with an interval of 300
     * and a last request 100500 ms ago, 100500 / 1000 = 100, which is below 300, so it is not
     * expired; at 300 seconds or more it is.
     */
    public final boolean isStatementExpired() {
        return this.statementInterval == 0L || (System.currentTimeMillis() - this.lastStatementTime) / 1000L >= this.statementInterval;
    }

    /**
     * Only a result code of 1 updates the interval and the timestamp. On any other code the old
     * values stay, so the next group send may ask again if the statement is still expired.
     */
    private void requestGroupStatement(String gid) {
        GroupStatementMessage message = new GroupStatementMessage(gid, new AsyncActionCallback() {
            @Override
            public final void onResult(int code, Object interval) {
                // The callback value is cast to Long, so on success the request must deliver a
                // Long interval.
                if (code == 1) {
                    LetterDispatcher.this.statementInterval = (Long) interval;
                    LetterDispatcher.this.lastStatementTime = System.currentTimeMillis();
                }
            }
        });
        HttpManager.send(message);
    }

    /**
     * Stops early if LetterUtil.handleSysMsg refuses the message or a popup message says not to
     * show its dialog. Otherwise it lets receivers handle the message, queues it for storage, then
     * notifies, traces and informs the host, in that order.
     */
    public final void dispatchSysMsg(LetterSysMsgContent letterSysMsgContent) {
        if (!LetterUtil.handleSysMsg(letterSysMsgContent)) {
            return;
        }
        // This is the state stored with the PureMsg when no receivers are registered.
        int i = 2;
        if (letterSysMsgContent.type == 3) {
            ApplicationDelegate.getHost().handleSysMsgType3();
        } else if (letterSysMsgContent.type == 11 || letterSysMsgContent.type == 10) {
            // Types 10 and 11 get their display text from the SDK delegate instead of the text
            // that arrived.
            letterSysMsgContent.content = ChatSDKUtil.getInstance().delegate.getMsgContent(letterSysMsgContent.type);
        }
        // A message with a show_window value continues only if shouldShowDialog agrees, and its
        // JSON is saved under letter_remind_dialog_info for the reminder dialog.
        if (!TextUtils.isEmpty(letterSysMsgContent.show_window)) {
            if (!letterSysMsgContent.shouldShowDialog()) {
                return;
            }
            ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).putString("letter_remind_dialog_info", letterSysMsgContent.getJsonString());
        }
        synchronized (this.receivers) {
            // Each receiver's return value overwrites i, and the loop ends at index 0, so the
            // stored state comes from the first receiver in the list. For example, with receivers
            // [A, B], B runs first and then A, and A's result is kept.
            for (int size = this.receivers.size() - 1; size >= 0; size--) {
                i = this.receivers.get(size).onSysMsgHandled(letterSysMsgContent);
            }
        }
        // Queueing happens before the notification and the trace, so storage sees the message even
        // when notifySysMsg returns early.
        DataController.getInstance().enqueueReceive(new PureMsg(letterSysMsgContent, i));
        notifySysMsg(letterSysMsgContent);
        traceSysMsg(letterSysMsgContent);
        ApplicationDelegate.getHost().onSysMsgDispatched(letterSysMsgContent);
    }

    /**
     * Receivers are asked from last to first, and the first one to return 1 stops the loop, so
     * receivers added at the front get the reward only if no later receiver claims it.
     */
    public final void dispatchSittingReward(SittingRewardMsgContent sittingRewardMsgContent) {
        synchronized (this.receivers) {
            new StringBuilder("LetterDispatcher::dispatch ").append(this.receivers.size());
            for (int size = this.receivers.size() - 1; size >= 0; size--) {
                if (this.receivers.get(size).onSittingRewardReceived(sittingRewardMsgContent) == 1) {
                    break;
                }
            }
        }
    }

    /**
     * Duplicates are decided by equals, so the same sender added twice is kept once.
     */
    public final void addSender(LetterSender letterSender) {
        synchronized (this.senders) {
            if (!this.senders.contains(letterSender)) {
                this.senders.add(letterSender);
            }
        }
    }

    /**
     * Removes only the first entry equal to the given sender and skips null entries; an unknown
     * sender leaves the list unchanged.
     */
    public final void removeSender(LetterSender letterSender) {
        synchronized (this.senders) {
            Iterator<LetterSender> it = this.senders.iterator();
            while (it.hasNext()) {
                LetterSender sender = it.next();
                if (sender != null && sender.equals(letterSender)) {
                    it.remove();
                    return;
                }
            }
        }
    }

    /**
     * With atFront set, the receiver goes to index 0, which both dispatch loops reach last; a
     * receiver that is already present keeps its place.
     */
    public final void addReceiver(LetterReceiver letterReceiver, boolean atFront) {
        synchronized (this.receivers) {
            if (!this.receivers.contains(letterReceiver)) {
                if (atFront) {
                    this.receivers.add(0, letterReceiver);
                } else {
                    this.receivers.add(letterReceiver);
                }
            }
        }
    }

    /**
     * Stops after the first equal entry, which is enough because addReceiver never stores
     * duplicates.
     */
    public final void removeReceiver(LetterReceiver letterReceiver) {
        synchronized (this.receivers) {
            Iterator<LetterReceiver> it = this.receivers.iterator();
            while (it.hasNext()) {
                LetterReceiver receiver = it.next();
                if (receiver != null && receiver.equals(letterReceiver)) {
                    it.remove();
                    return;
                }
            }
        }
    }

    /**
     * The flag is written only when gid matches the account's prime family id; for any other group
     * it does nothing.
     */
    public static void markFamilyUpgrade(String gid) {
        if (TextUtils.equals(AccountManager.getInstance().getCurrentInfo().primeFamilyId, gid)) {
            ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).putString("gid_family_upgrade", gid);
        }
    }

    /**
     * Clears the flag by storing an empty string rather than deleting the key.
     */
    public static void clearFamilyUpgrade() {
        ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).putString("gid_family_upgrade", "");
    }

    /**
     * Fetches the group's details, builds a group message from them with the activity extra, and
     * sends it through sendMsg with no callback. Called with a retryCount of 0, a failing lookup
     * gives one request plus up to three retries, so four requests at most.
     */
    public final void sendFamilyActMsg(final FamilyActContent familyActContent, final int retryCount) {
        GroupPresenter.getInstance();
        GroupPresenter.getGroupInfo(familyActContent.gid, new AsyncActionCallback() {
            @Override
            public final void onResult(int code, Object data) {
                if (code == 1 && data instanceof GroupDetailBo) {
                    GroupDetailBo groupDetailBo = (GroupDetailBo) data;
                    UserInfo userInfo = groupDetailBo.getUserInfo();
                    GroupMsg groupMsg = LetterUtil.createGroupMsgFromDetail(groupDetailBo);
                    groupMsg.extra1 = familyActContent.extra;
                    // The message text comes from the SDK delegate for code 1048617 rather than
                    // from familyActContent.
                    groupMsg.content = ChatSDKUtil.getInstance().delegate.getMsgContent(1048617);
                    LetterDispatcher.this.sendMsg(groupMsg, userInfo, null);
                    return;
                }
                // retry up to three times, three seconds apart
                if (retryCount < 3) {
                    MainThreadHandler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            LetterDispatcher.this.sendFamilyActMsg(familyActContent, retryCount + 1);
                        }
                    }, 3000L);
                }
            }
        });
    }

    /**
     * A null message or a null converted content sends nothing and calls no callback. Otherwise
     * the target and push text are chosen by conversation type, senders are told at progress 0,
     * and the message is recorded in sendingMsgs. Video types then upload if needed, type 1048577
     * is checked for sensitive words, and the rest go straight to sendIMMessage.
     */
    public final void sendMsg(final BaseMsg baseMsg, UserInfo userInfo, final IMManager.ActionCallback actionCallback) {
        if (baseMsg != null) {
            // Type 1048587 is marked hidden from notification, and every other type is reset to 0,
            // so a flag left on a reused message does not carry over.
            if (baseMsg.type == 1048587) {
                baseMsg.isHiddenNotify = 1;
            } else {
                baseMsg.isHiddenNotify = 0;
            }
            // Swaps the relation values 50001 and 50003 in both directions and leaves any other
            // value as it is.
            if (baseMsg.relation == 50001) {
                baseMsg.relation = 50003;
            } else if (baseMsg.relation == 50003) {
                baseMsg.relation = 50001;
            }
            // The content is built before setSenders and applyUserInfo run, so those two calls do
            // not change what goes into it.
            final MessageContent messageContent = MessageTools.toMessageContent(baseMsg);
            baseMsg.setSenders(this.senders);
            baseMsg.applyUserInfo(userInfo, false);
            if (messageContent != null) {
                final String targetId;
                final Conversation.ConversationType conversationType;
                String pushContent;
                if (baseMsg instanceof GroupMsg) {
                    conversationType = Conversation.ConversationType.GROUP;
                    GroupMsg groupMsg = (GroupMsg) baseMsg;
                    // A group message goes to its gid and a private message to rid; the target is
                    // final so the upload callbacks can use it.
                    targetId = groupMsg.gid;
                    // For groups the push text is the group name, a newline, then "name:content";
                    // private messages leave out the group name.
                    pushContent = baseMsg.gname + "\n" + baseMsg.uname + ":" + baseMsg.content;
                    baseMsg.extraText = groupMsg.gicon;
                    // The notification title text depends on whether the target is the account's
                    // own family group as judged by isMyFamilyGroup.
                    baseMsg.extraUname = ApplicationDelegate.getApplication()
                            .getString(isMyFamilyGroup(groupMsg.gid) ? R.string.you_have_got_kingdom_message : R.string.you_have_got_fam_message);
                } else {
                    conversationType = Conversation.ConversationType.PRIVATE;
                    targetId = baseMsg.rid;
                    pushContent = baseMsg.uname + ":" + baseMsg.content;
                    baseMsg.extraUname = ApplicationDelegate.getApplication().getString(R.string.you_have_a_new_message);
                    baseMsg.extraText = baseMsg.face;
                }
                // Text longer than 90 characters keeps its first 91 and gets "..." added. A
                // 100-character push becomes 91 + 3 = 94 characters, while exactly 90 stays
                // unchanged.
                if (!TextUtils.isEmpty(pushContent) && pushContent.length() > 90) {
                    pushContent = pushContent.substring(0, 91) + "...";
                }
                final String pushData = MessageTools.buildPushData(baseMsg);
                // Mentioning everyone takes precedence over a user list, and a null or empty
                // atUserIds sets no mention info.
                if (baseMsg.atAll) {
                    messageContent.setMentionedInfo(new MentionedInfo(MentionedInfo.MentionedType.ALL, null, null));
                } else if (!(baseMsg.atUserIds == null || baseMsg.atUserIds.size() == 0)) {
                    messageContent.setMentionedInfo(new MentionedInfo(MentionedInfo.MentionedType.PART, baseMsg.atUserIds, null));
                }
                synchronized (this.senders) {
                    // Senders see the message at progress 0 before any upload or network step
                    // begins.
                    for (LetterSender sender : this.senders) {
                        sender.sendMsg(baseMsg, 0);
                    }
                }
                // Registered here so cancelSending can flag it. Each upload and IM completion path
                // removes it again.
                this.sendingMsgs.put(baseMsg.getUniqueKey(), baseMsg);
                // These three types take the video path and never reach the sensitive-word check
                // below.
                if (baseMsg.type == 14 || baseMsg.type == 1048590 || baseMsg.type == 1048593) {
                    final NormalVidInfo vidInfo = MessageTools.parseVideoInfo(baseMsg.extra1);
                    if (vidInfo != null) {
                        // A video that still needs uploading is sent only from the upload success
                        // callback; otherwise it goes straight to sendIMMessage.
                        if (vidInfo.needUpload()) {
                            // Copied into a final local so the anonymous upload listener can read
                            // the possibly truncated push text.
                            final String finalPushContent = pushContent;
                            vidInfo.upload(new VidInfo.OnUploadListener() {
                                @Override
                                public final void onUploadSuccess(FeedBO feedBO) {
                                    boolean cancelled;
                                    // Reading the cancel flag and removing the entry under the
                                    // same lock that cancelSending takes means a cancel either
                                    // lands before this check or finds no entry. Once the entry is
                                    // gone, the message can no longer be cancelled.
                                    synchronized (LetterDispatcher.this.sendingMsgs) {
                                        cancelled = baseMsg.cancelled.get();
                                        LetterDispatcher.this.sendingMsgs.remove(baseMsg.getUniqueKey());
                                    }
                                    if (!cancelled) {
                                        // extra1 is replaced with the encoded video info, which is
                                        // then available after the upload completes.
                                        baseMsg.extra1 = MessageTools.encodeVidInfo(vidInfo);
                                        LetterDispatcher.this.sendIMMessage(conversationType, targetId, messageContent, finalPushContent, pushData, baseMsg, actionCallback);
                                    }
                                }

                                @Override
                                public final void onUploadError(VidInfo.ErrorCode errorCode) {
                                    String tag = LetterDispatcher.TAG;
                                    new StringBuilder(" errorCode ").append(errorCode.toString());
                                    boolean cancelled;
                                    synchronized (LetterDispatcher.this.sendingMsgs) {
                                        cancelled = baseMsg.cancelled.get();
                                        LetterDispatcher.this.sendingMsgs.remove(baseMsg.getUniqueKey());
                                    }
                                    if (!cancelled) {
                                        // An upload error is reported as failure 261, and the
                                        // caller gets an UNKNOWN error code; a cancelled message
                                        // fails silently.
                                        baseMsg.onSendFailed(261);
                                        if (actionCallback != null) {
                                            actionCallback.onError(null, RongIMClient.ErrorCode.UNKNOWN);
                                        }
                                    }
                                }

                                @Override
                                public final void onUploadProgress(int i) {
                                    // Upload progress goes both to the caller and to every sender,
                                    // the same way sendIMMessage reports IM progress.
                                    if (actionCallback != null) {
                                        actionCallback.onProgress(i);
                                    }
                                    synchronized (LetterDispatcher.this.senders) {
                                        for (LetterSender sender : LetterDispatcher.this.senders) {
                                            sender.sendMsg(baseMsg, i);
                                        }
                                    }
                                }

                                @Override
                                public final void onUploadFailed(String reason) {
                                    boolean cancelled;
                                    synchronized (LetterDispatcher.this.sendingMsgs) {
                                        cancelled = baseMsg.cancelled.get();
                                        LetterDispatcher.this.sendingMsgs.remove(baseMsg.getUniqueKey());
                                    }
                                    if (!cancelled) {
                                        baseMsg.onSendFailed(261);
                                        if (actionCallback != null) {
                                            actionCallback.onError(null, null);
                                        }
                                    }
                                }

                                @Override
                                public final void onUploadStart() {
                                }
                            });
                        } else {
                            sendIMMessage(conversationType, targetId, messageContent, pushContent, pushData, baseMsg, actionCallback);
                        }
                    } else if (CommonConflict.DEBUG) {
                        throw new IllegalArgumentException("vidJsonStr null");
                    }
                } else if (msgHasBadWords(baseMsg)) {
                    if (actionCallback != null) {
                        actionCallback.onError(null, RongIMClient.ErrorCode.RC_MSG_BLOCKED_SENSITIVE_WORD);
                    }
                    baseMsg.applyUserInfo(userInfo, false);
                    baseMsg.onSendFailed(281);
                    ToastUtils.showResource(ApplicationDelegate.getContext(), R.string.contain_bad_words, 0);
                } else {
                    sendIMMessage(conversationType, targetId, messageContent, pushContent, pushData, baseMsg, actionCallback);
                }
            }
        }
    }

    /**
     * Sends the gift over HTTP and maps the outcome onto the message. The caller's callback is
     * always invoked first with the raw result, so it must not be null. With result code 1, status
     * 1 is success, and 0, 50005, 50006 and 50007 map to 272, 258, 259 and 273; any other status,
     * or any other result code, becomes 261.
     */
    public final void sendGiftMsg(String giftId, final BaseMsg baseMsg, UserInfo userInfo, final AsyncActionCallback asyncActionCallback, String customData) {
        baseMsg.setSenders(this.senders);
        baseMsg.applyUserInfo(userInfo, false);
        SendGiftMessageV2 giftMessage = new SendGiftMessageV2(1, giftId, baseMsg.rid, "2", "201", "101", null, null, new AsyncActionCallback() {
            @Override
            public final void onResult(int code, Object data) {
                asyncActionCallback.onResult(code, data);
                if (code == 1) {
                    // The data is cast to SendGiftMessageV2.Result only when the code is 1.
                    SendGiftMessageV2.Result result = (SendGiftMessageV2.Result) data;
                    if (result.status == 1) {
                        baseMsg.onSendSuccess();
                    } else if (result.status == 0) {
                        baseMsg.onSendFailed(272);
                    } else if (result.status == 50005) {
                        baseMsg.onSendFailed(258);
                    } else if (result.status == 50006) {
                        baseMsg.onSendFailed(259);
                    } else if (result.status == 50007) {
                        baseMsg.onSendFailed(273);
                    } else {
                        baseMsg.onSendFailed(261);
                    }
                } else {
                    baseMsg.onSendFailed(261);
                }
            }
        }, customData);
        HttpManager.send(giftMessage);
    }

    /**
     * The key is the plain concatenation time + content; for example "123" and "hi" give "123hi".
     * It returns true whenever the key is present, even if the message was already flagged. In the
     * code shown, only the video-upload callbacks read the flag.
     */
    public final boolean cancelSending(String time, String content) {
        String key = time + content;
        synchronized (this.sendingMsgs) {
            if (this.sendingMsgs.containsKey(key)) {
                this.sendingMsgs.get(key).cancelled.set(true);
                return true;
            }
            return false;
        }
    }

    /** Records a send and reports whether 20 sends happened within the last minute. */
    public final boolean checkSendTooFrequent() {
        // The oldest time is read before the new one is added, so it is the start of the window of
        // earlier sends. When the queue is already full, the oldest entry is dropped and the new
        // time goes in, which keeps the last 20. For example, with 20 sends whose oldest was 30000
        // ms ago, the size is 20 and 30000 < 60000, so it returns true.
        SendMsgPolicy sendMsgPolicy = this.sendPolicy;
        long currentTimeMillis = System.currentTimeMillis();
        Long peek = sendMsgPolicy.recentSendTimes.peek();
        if (!sendMsgPolicy.recentSendTimes.offer(Long.valueOf(currentTimeMillis))) {
            sendMsgPolicy.recentSendTimes.poll();
            sendMsgPolicy.recentSendTimes.offer(Long.valueOf(currentTimeMillis));
        }
        return sendMsgPolicy.recentSendTimes.size() >= 20 && peek != null && currentTimeMillis - peek < 60000L;
    }

    /**
     * Makes the same test as checkSendTooFrequent but does not record a send, so calling it does
     * not fill the window.
     */
    public final boolean isSendTooFrequent() {
        SendMsgPolicy sendMsgPolicy = this.sendPolicy;
        long currentTimeMillis = System.currentTimeMillis();
        Long peek = sendMsgPolicy.recentSendTimes.peek();
        return sendMsgPolicy.recentSendTimes.size() >= 20 && peek != null && currentTimeMillis - peek < 60000L;
    }

    /**
     * Wraps video content, asks for a fresh group statement when sending to the account's own
     * family group after the interval has passed, and then sends through the IM delegate. The
     * statement request is fired off separately and the send does not wait for it.
     */
    private void sendIMMessage(Conversation.ConversationType conversationType, String targetId, MessageContent messageContent, String pushContent, String pushData, final BaseMsg baseMsg, final IMManager.ActionCallback actionCallback) {
        MessageContent wrapVideoMessage = LetterUtilSDK.wrapVideoMessage(messageContent);
        boolean isGroup = conversationType != null && conversationType == Conversation.ConversationType.GROUP;
        if (isGroup && isMyFamilyGroup(targetId) && isStatementExpired()) {
            requestGroupStatement(targetId);
        }
        this.imDelegate.sendMessage(conversationType, targetId, wrapVideoMessage, pushContent, pushData, new IMManager.ActionCallback() {
            @Override
            public final void onSuccess(Message message) {
                // Success marks the message sent before removing it from sendingMsgs and then
                // tells the caller.
                baseMsg.onSendSuccess();
                LetterDispatcher.this.sendingMsgs.remove(baseMsg.getUniqueKey());
                if (actionCallback != null) {
                    actionCallback.onSuccess(message);
                }
            }

            @Override
            public final void onError(Message message, RongIMClient.ErrorCode errorCode) {
                if (errorCode != null) {
                    LogHelper.fd("LETTER", errorCode.name() + errorCode.getMessage());
                }
                // Failure code 261 is the default. The blocked error keeps its raw value as the
                // failure code, the rejected error maps to 258, and a null error code stays 261.
                int i = 261;
                if (errorCode != null && LetterChatMessageHandler.errorCodeBlocked == errorCode.getValue()) {
                    i = errorCode.getValue();
                } else if (errorCode != null && LetterChatMessageHandler.errorCodeRejected == errorCode.getValue()) {
                    i = 258;
                }
                baseMsg.onSendFailed(i);
                LetterDispatcher.this.sendingMsgs.remove(baseMsg.getUniqueKey());
                if (actionCallback != null) {
                    actionCallback.onError(message, errorCode);
                }
            }

            @Override
            public final void onProgress(int i) {
                if (actionCallback != null) {
                    actionCallback.onProgress(i);
                }
                synchronized (LetterDispatcher.this.senders) {
                    for (LetterSender sender : LetterDispatcher.this.senders) {
                        sender.sendMsg(baseMsg, i);
                    }
                }
            }
        });
    }

    /**
     * Sends a letter over HTTP and reports one status code through buildUserInfo. With no network
     * it reports 257 at once, and content with a sensitive word reports 281 with a toast; neither
     * of these sends a request.
     */
    public final void sendLetter(final SendLetterMessage sendLetterMessage, final SendResultInterface sendResultInterface) {
        if (NetworkUtil.isAvailable(ApplicationDelegate.getContext())) {
            if (letterHasBadWords(sendLetterMessage)) {
                sendLetterMessage.timestamp = System.currentTimeMillis();
                sendResultInterface.buildUserInfo(281, sendLetterMessage);
                ToastUtils.showResource(ApplicationDelegate.getContext(), R.string.contain_bad_words, 0);
                return;
            }
            sendLetterMessage.setCallback(new AsyncActionCallback() {
                @Override
                public final void onResult(int code, Object data) {
                    // Results 2, 261 and 260 are request-level failures; every other result
                    // carries a server code string in data.
                    if (code == 2) {
                        // Only the local and request-level failure branches stamp the timestamp;
                        // branches that carry a server result leave it as it was.
                        sendLetterMessage.timestamp = System.currentTimeMillis();
                        sendResultInterface.buildUserInfo(257, sendLetterMessage);
                        BugReportUtil.reportBug(2015, 0, String.valueOf(code));
                    } else if (code == 261) {
                        sendLetterMessage.timestamp = System.currentTimeMillis();
                        sendResultInterface.buildUserInfo(261, sendLetterMessage);
                        BugReportUtil.reportBug(2015, 0, String.valueOf(code));
                    } else if (code == 260) {
                        sendLetterMessage.timestamp = System.currentTimeMillis();
                        sendResultInterface.buildUserInfo(260, sendLetterMessage);
                        BugReportUtil.reportBug(2015, 0, String.valueOf(code));
                    } else {
                        String result = (String) data;
                        // The server string "200" and any unrecognised string both map to 262; "1"
                        // through "8" map to the specific codes below, except that "3" falls to
                        // the default.
                        if ("200".equals(result)) {
                            sendResultInterface.buildUserInfo(262, sendLetterMessage);
                        } else if ("1".equals(result)) {
                            sendResultInterface.buildUserInfo(259, sendLetterMessage);
                        } else if ("2".equals(result)) {
                            sendResultInterface.buildUserInfo(258, sendLetterMessage);
                        } else if ("4".equals(result)) {
                            sendResultInterface.buildUserInfo(264, sendLetterMessage);
                        } else if ("5".equals(result)) {
                            sendResultInterface.buildUserInfo(277, sendLetterMessage);
                        } else if ("6".equals(result)) {
                            sendResultInterface.buildUserInfo(278, sendLetterMessage);
                        } else if ("7".equals(result)) {
                            sendResultInterface.buildUserInfo(279, sendLetterMessage);
                        } else if ("8".equals(result)) {
                            sendResultInterface.buildUserInfo(280, sendLetterMessage);
                        } else {
                            sendResultInterface.buildUserInfo(262, sendLetterMessage);
                        }
                        // Every result string other than "200" is reported, including unrecognised
                        // ones that were mapped to 262.
                        if (!"200".equals(result)) {
                            BugReportUtil.reportBug(2015, 0, result);
                        }
                    }
                }
            });
            HttpManager.send(sendLetterMessage);
        } else {
            sendLetterMessage.timestamp = System.currentTimeMillis();
            sendResultInterface.buildUserInfo(257, sendLetterMessage);
        }
    }

    /**
     * Only content type 1 is checked, so other letter content types are never rejected here.
     */
    private static boolean letterHasBadWords(SendLetterMessage message) {
        if (message.contentType == 1) {
            return WordChecker.getInstance().hasSensitiveWord(message.content, "");
        }
        return false;
    }

    /**
     * Only message type 1048577 is scanned; every other type returns false.
     */
    private static boolean msgHasBadWords(BaseMsg msg) {
        if (msg.type == 1048577) {
            return WordChecker.getInstance().hasSensitiveWord(msg.content, "");
        }
        return false;
    }

    /**
     * Values outside 0 to 1 are ignored without a refresh. A stored value triggers a refresh of
     * that group's messages, posted to the main thread.
     */
    public final synchronized void setReceiveStatus(final String gid, int receiveStatus) {
        if (receiveStatus >= 0) {
            if (receiveStatus <= 1) {
                this.receiveStatusMap.put(gid, receiveStatus);
                MainThreadHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        MsgPresenter.getInstance().refreshGroupMsg(gid);
                    }
                });
            }
        }
    }

    /**
     * Values outside 0 to 1 are ignored. A stored value triggers a refresh of the major list on
     * the main thread rather than of one group.
     */
    public final synchronized void setPopupStatus(String gid, int popupStatus) {
        if (popupStatus >= 0) {
            if (popupStatus <= 1) {
                this.popupStatusMap.put(gid, popupStatus);
                MainThreadHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        MsgPresenter.getInstance().refreshMajor(null);
                    }
                });
            }
        }
    }

    /** The translation switch of letters; it is kept for the account across starts. */
    public final synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
        ServiceConfigManager.getInstance(ApplicationDelegate.getContext())
                .putBoolean("letter_translate_enabled_" + AccountManager.getInstance().getAccountId(), enabled);
    }

    /** Takes the account's kept translation switch. */
    public final synchronized void syncLetterTranslateStatus() {
        // With nothing stored for the account, the switch reads false; it should run after the
        // account id is known, since the key includes it.
        this.enabled = ServiceConfigManager.getInstance(ApplicationDelegate.getContext())
                .getBoolean("letter_translate_enabled_" + AccountManager.getInstance().getAccountId(), false);
    }

    /**
     * Loads the groups this account is in: each counts as joined (state 1), and its own group
     * (prime) becomes the current one.
     */
    public final void loadJoinedGroups() {
        GroupPresenter.getInstance().loadJoinedGroups(AccountManager.getInstance().getAccountId(), new AsyncActionCallback() {
            @Override
            public final void onResult(int result, Object data) {
                if (result != 1 || !(data instanceof List)) {
                    return;
                }
                for (Object item : (List) data) {
                    if (item instanceof GroupDetailBo) {
                        GroupDetailBo group = (GroupDetailBo) item;
                        // Every group from the list is marked with state 1 under its user info
                        // uid.
                        ChatSDKUtil.getInstance().manager.setGroupState(group.getUserInfo().uid, 1);
                        // If more than one group is marked prime, each one is set in turn and the
                        // last one wins.
                        if (group.prime == 1) {
                            setCurrentGroup(group);
                        }
                    }
                }
            }
        });
    }

    public final synchronized boolean isEnabled() {
        return this.enabled;
    }

    /**
     * A null group is ignored. Otherwise the group's uid, name, avatar and level are copied into
     * the account info, which the fallbacks in isMyFamilyGroup and getMyFamilyGid rely on, and a
     * main-thread refresh of the major list follows.
     */
    public final synchronized void setCurrentGroup(GroupDetailBo groupDetailBo) {
        if (groupDetailBo != null) {
            AccountManager.getInstance().getCurrentInfo().primeFamilyId = groupDetailBo.getUserInfo().uid;
            AccountManager.getInstance().getCurrentInfo().primeFamilyName = groupDetailBo.getUserInfo().name;
            AccountManager.getInstance().getCurrentInfo().primeFamilyIcon = groupDetailBo.getUserInfo().avatar;
            AccountManager.getInstance().getCurrentInfo().primeFamilyLevel = groupDetailBo.level;
            this.currentGroup = groupDetailBo;
            MainThreadHandler.post(new Runnable() {
                @Override
                public final void run() {
                    MsgPresenter.getInstance().refreshMajor(null);
                }
            });
        }
    }

    public final synchronized GroupDetailBo getCurrentGroup() {
        return this.currentGroup;
    }

    /**
     * True if the current group is prime with a uid equal to gid, or if gid is non-empty and
     * equals the account's primeFamilyId. For example, with an empty current group and a
     * primeFamilyId of "g1", "g1" returns true and "" returns false.
     */
    public final boolean isMyFamilyGroup(String gid) {
        GroupDetailBo group = this.currentGroup;
        return group != null && group.getUserInfo() != null && this.currentGroup.getUserInfo().uid != null
                && this.currentGroup.getUserInfo().uid.equals(gid) && this.currentGroup.prime == 1
                || !TextUtils.isEmpty(gid) && gid.equals(AccountManager.getInstance().getCurrentInfo().primeFamilyId);
    }

    /**
     * Uses the current group's uid only while it is prime. An empty or missing uid falls back to
     * the account's primeFamilyId, which may itself be empty or null.
     */
    public final String getMyFamilyGid() {
        GroupDetailBo group = this.currentGroup;
        String gid = (group == null || group.getUserInfo() == null || this.currentGroup.prime != 1) ? "" : this.currentGroup.getUserInfo().uid;
        if (TextUtils.isEmpty(gid)) {
            return AccountManager.getInstance().getCurrentInfo().primeFamilyId;
        }
        return gid;
    }

    /**
     * Returns null for a group that has no stored popup status.
     */
    public final synchronized Integer getPopupStatus(String key) {
        return this.popupStatusMap.get(key);
    }

    /**
     * Returns null for a group that has no stored receive status.
     */
    public final synchronized Integer getReceiveStatus(String key) {
        return this.receiveStatusMap.get(key);
    }

    public final synchronized void removeReceiveStatus(String key) {
        if (this.receiveStatusMap.containsKey(key)) {
            this.receiveStatusMap.remove(key);
        }
    }

    /**
     * Counts as foreground while the host reports at least one foreground activity.
     */
    private static boolean hasForegroundActivity() {
        return ApplicationDelegate.getHost().getForegroundCount() > 0;
    }

    /**
     * Does nothing while the preview or debug flag is set. Otherwise it passes canShowNotification
     * and then drops type 26 messages whose extra JSON has type 2. For types other than 24 it also
     * drops messages when the account level is below inboxLevel or when LetterHelpPresenter allows
     * sender sid under kind 1. Survivors are shown as a kind 2 notification.
     */
    public final void notifyLetterMsg(LetterMsg letterMsg, int i) {
        if (!LetterVersionUtil.isPreviewEnabled && !LetterVersionUtil.isDebugEnabled) {
            if (!canShowNotification()) {
                return;
            }
            if (letterMsg.type == 26 && !TextUtils.isEmpty(letterMsg.extra)) {
                // Malformed extra JSON is only logged, and the message still goes on to the checks
                // below.
                try {
                    if (new JSONObject(letterMsg.extra).getInt("type") == 2) {
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (letterMsg.type != 24) {
                if (AccountManager.getInstance().getCurrentInfo().level < this.inboxLevel) {
                    return;
                }
                if (LetterHelpPresenter.getInstance().isAllowed(1, letterMsg.sid)) {
                    return;
                }
            }
            UserInfo userInfo = new UserInfo();
            userInfo.uid = letterMsg.sid;
            // The avatar prefers extraText over face, but a relation that isErrorCode50001Or50008
            // accepts always uses face.
            String preferredAvatar = TextUtils.isEmpty(letterMsg.extraText) ? letterMsg.face : letterMsg.extraText;
            userInfo.name = letterMsg.uname;
            userInfo.avatar = AccountInfo.isErrorCode50001Or50008(letterMsg.relation) ? letterMsg.face : preferredAvatar;
            userInfo.level = letterMsg.level;
            userInfo.followStatus = letterMsg.relation;
            userInfo.verify = letterMsg.verify;
            userInfo.sourceType = 1;
            // For type 28, the extra is passed to the SDK delegate before the notification is
            // shown, and it is also the only type whose extra reaches the notification.
            if (letterMsg.type == 28) {
                String extraText = MessageTools.getExtraText(letterMsg.extra);
                int extraType = MessageTools.getExtraType(letterMsg.extra);
                String sid = letterMsg.sid;
                ChatSDKUtil.getInstance().delegate.handleExtraMsg(sid, extraText, AccountManager.getInstance().getAccountId(), extraType);
            }
            String extra = letterMsg.type == 28 ? letterMsg.extra : "";
            // A type 24 message whose relation is not accepted by isErrorCode50001Or50008 shows no
            // subtext; the title uses extraUname when present and uname otherwise.
            boolean hideSubText = !AccountInfo.isErrorCode50001Or50008(letterMsg.relation) && letterMsg.type == 24;
            ApplicationDelegate.getHost()
                    .showLetterNotification(2, !TextUtils.isEmpty(letterMsg.extraUname) ? letterMsg.extraUname : letterMsg.uname,
                            hideSubText ? "" : letterMsg.extraTextTwo, letterMsg.content, userInfo, letterMsg.type, i, extra);
        }
    }

    /**
     * Shows a kind 1 notification for a system message unless its offon is 1, the app is in the
     * foreground, official letters are turned off (on by default), or the sender is in
     * do-not-disturb. The time check applies only when notifications are turned on, and then the
     * message passes only if isInBlockTime returns true.
     */
    private void notifySysMsg(LetterSysMsgContent letterSysMsgContent) {
        new StringBuilder("sysLetter offon").append(letterSysMsgContent.offon);
        LogUtils.log();
        if (letterSysMsgContent != null && letterSysMsgContent.offon == 1) {
            return;
        }
        if (hasForegroundActivity()) {
            return;
        }
        if (!ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getBoolean("notifi_official_letter_is_opened", true)) {
            return;
        }
        if (this.notifiSettingManager.isNotifiOpened()) {
            // Calendar fields 11 and 12 are HOUR_OF_DAY and MINUTE, read from two separate
            // Calendar instances.
            int hour = Calendar.getInstance().get(11);
            int minute = Calendar.getInstance().get(12);
            if (!this.notifiSettingManager.isInBlockTime(hour, minute)) {
                return;
            }
        }
        if (this.notifiSettingManager.getDisturbSetting(letterSysMsgContent.sid)) {
            return;
        }
        UserInfo userInfo = new UserInfo();
        userInfo.uid = letterSysMsgContent.sid;
        userInfo.name = ApplicationDelegate.getHost().getSysSenderName(userInfo.uid);
        userInfo.sourceType = 2;
        // Index -1 and an empty extra are passed because system messages have neither.
        ApplicationDelegate.getHost().showLetterNotification(1, userInfo.name, "", letterSysMsgContent.content, userInfo, letterSysMsgContent.type, -1, "");
    }

    /**
     * Returns false in the foreground, when notifications are turned off, or when isInBlockTime
     * returns false for the current hour and minute; otherwise it returns true.
     */
    public final boolean canShowNotification() {
        if (hasForegroundActivity()) {
            return false;
        }
        if (!this.notifiSettingManager.isNotifiOpened()) {
            return false;
        }
        int hour = Calendar.getInstance().get(11);
        int minute = Calendar.getInstance().get(12);
        if (!this.notifiSettingManager.isInBlockTime(hour, minute)) {
            return false;
        }
        return true;
    }

    /**
     * Reports a received system message with its time as kid, the parsed sender type, the message
     * type, the trace type, its source and the account id; a null message reports nothing.
     */
    private static void traceSysMsg(LetterSysMsgContent letterSysMsgContent) {
        if (letterSysMsgContent == null) {
            return;
        }
        int traceType = LetterChatInfo.getTraceType(letterSysMsgContent);
        BaseTracer tracer = new DualTracerImpl("kewl_pmessage_re").put("kid", letterSysMsgContent.time);
        tracer.putInt("type1", LetterUtil.parseMsgType(letterSysMsgContent.sid));
        tracer.putInt("type2", letterSysMsgContent.type);
        tracer.putInt("type3", traceType);
        tracer.put("source", LetterChatInfo.getSource(letterSysMsgContent.extra1)).put("userid2", AccountManager.getInstance().getAccountId()).report();
    }

    /**
     * Callback for a group list: with status 1 and a non-empty list, it sets popup status 1 for
     * each group with top equal to 1 that has user info.
     */
    public static final class MainGroupPopupCallback implements AsyncActionCallback {
        final LetterDispatcher dispatcher;

        public MainGroupPopupCallback(LetterDispatcher letterDispatcher) {
            this.dispatcher = letterDispatcher;
        }

        @Override
        public final void onResult(int status, Object object) {
            // Only main groups (top 1) get popup status 1; other groups' entries are left as they
            // are.
            if (status == 1 && (object instanceof List)) {
                List<GroupDetailBo> groupBoList = (List) object;
                if (groupBoList != null && groupBoList.size() != 0) {
                    for (GroupDetailBo detailBo : groupBoList) {
                        if (detailBo.top == 1 && detailBo.getUserInfo() != null) {
                            this.dispatcher.setPopupStatus(detailBo.getUserInfo().uid, 1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies a group's fetched settings before delivering a message that was held for them. On
     * status 1 with details, it stores the group's disturb setting and its top value as receive
     * status, refreshes the header and then delivers. On status 2, it delivers without updating
     * settings, and any other outcome does not deliver the message.
     */
    public static final class GroupPrefsReceiveCallback implements AsyncActionCallback {
        final LetterDispatcher dispatcher;
        final BaseMsg msg;
        final Message message;

        public GroupPrefsReceiveCallback(LetterDispatcher letterDispatcher, BaseMsg baseMsg, Message message) {
            this.dispatcher = letterDispatcher;
            this.msg = baseMsg;
            this.message = message;
        }

        @Override
        public final void onResult(int status, Object data) {
            if (status == 1 && data != null && (data instanceof GroupDetailBo)) {
                GroupDetailBo detailBo = (GroupDetailBo) data;
                LetterHelpPresenter.getInstance().setStatus(detailBo.getUserInfo().type, this.msg.gid, detailBo.disturb);
                // top becomes the receive status, so a top value outside 0 to 1 is ignored by
                // setReceiveStatus.
                this.dispatcher.setReceiveStatus(this.msg.gid, detailBo.top);
                new StringBuilder(" netWork getDisturb(finalMsg.gid) ").append(LetterHelpPresenter.getInstance().isAllowed(detailBo.getUserInfo().type, this.msg.gid));
                new StringBuilder(" groupDetailBo = ").append(detailBo);
                GroupPresenter.getInstance().refreshGroupHeader(detailBo);
                // Delivery happens only after the settings above are stored, so handlers reading
                // them see the fetched values.
                this.msg.onReceiveMessage(this.message);
                return;
            }
            if (status == 2) {
                this.msg.onReceiveMessage(this.message);
            }
        }
    }
}
