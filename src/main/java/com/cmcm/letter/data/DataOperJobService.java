/*
 * Serves requests that read and write the local messaging store on one background thread. A caller
 * packs a numeric "request_type", its parameters and an optional ResultReceiver under
 * "result_call_back" into an Intent, and dispatch posts it to a dedicated handler thread.
 * handleRequest decodes the type and calls the managers for private messages, system messages,
 * group messages, group notices, conversations, group members and accounts, often through a small
 * private helper. Because every request runs on that one looper thread, requests finish one at a
 * time in the order they were dispatched. Most branches reply with code 1 and a "result_data"
 * extra, or with code 2 when nothing was found.
 */
package com.cmcm.letter.data;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.cm.common.util.CMHandlerThread;
import com.cmcm.letter.data.database.AccountDataManager;
import com.cmcm.letter.data.database.ConversationManager;
import com.cmcm.letter.data.database.GroupMemberManager;
import com.cmcm.letter.data.database.GroupMsgManager;
import com.cmcm.letter.data.database.GroupNoticeManager;
import com.cmcm.letter.data.database.MsgContentManager;
import com.cmcm.letter.data.database.SysMsgManager;
import com.cmcm.letter.data.database.WrapperDatabase;
import com.cmcm.letter.message.rong.GroupMsg;
import com.cmcm.letter.message.rong.LetterMsg;
import com.cmcm.letter.message.rong.LetterSysMsgContent;
import com.cmcm.letter.view.chat.LetterChatInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.util.BugReportUtil;
import com.ralviria.recordlib.service.util.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DataOperJobService {
    // Set when the request type cannot be read; the next test request (type 256) then reports its payload.
    private static boolean needBugReport;
    /**
     * Bound to handlerThread's looper in the constructor, so every Runnable that dispatch posts
     * runs on that single thread, in posting order. It is assigned only in the constructor, so the
     * null check in dispatch fails only for an object whose constructor did not finish.
     */
    private Handler handler;
    /**
     * Created and started once per instance and kept for the object's lifetime; nothing in this
     * class quits it, so its looper keeps waiting for posted requests.
     */
    private HandlerThread handlerThread;

    /**
     * The order of steps matters here: HandlerThread.getLooper returns null for a thread that is
     * not alive, so start must come before the Handler is built. The Handler then binds to the new
     * thread's looper instead of the caller's.
     */
    public DataOperJobService() {
        this.handlerThread = new CMHandlerThread("DataOperJobService");
        this.handlerThread.start();
        this.handler = new Handler(this.handlerThread.getLooper());
    }

    /**
     * Returns at once without touching the data. The Intent is captured by reference, so any
     * change the caller makes to it before the queued Runnable runs is what handleRequest will
     * read. Results reach the caller only through the ResultReceiver packed inside the Intent.
     */
    public final void dispatch(final Intent intent) {
        if (this.handler != null) {
            this.handler.post(new Runnable() {
                public final void run() {
                    DataOperJobService.handleRequest(intent);
                }
            });
        }
    }

    protected static void handleRequest(@NonNull Intent intent) {
        List<UserInfo> conversationList;
        if (intent != null) {
            // With no "request_type" extra, getIntExtra returns 0, which matches no case, so a
            // request missing its type does nothing and sends no reply.
            int intExtra = 0;
            int requestArg;
            // Reading an extra unparcels the Intent's bundle, so a malformed bundle can throw
            // here. In that case the bug is reported with the exception message, the flag is set
            // and the request is dropped without a reply.
            try {
                intExtra = intent.getIntExtra("request_type", 0);
            } catch (Exception e) {
                e.printStackTrace();
                DataOperJobService.needBugReport = true;
                BugReportUtil.reportBug(2022, 0, "exception=" + e.getMessage());
                return;
            }
            LogHelper.d(DataUtil.TAG, "DataOperJobService#onHandleWork = " + intExtra);
            // Type 256 is consumed here only while the flag is set. Clearing the flag first means
            // each failed type read yields at most one payload report, even if the encoding below
            // throws. When the flag is clear, 256 falls through every switch and is ignored.
            if (DataOperJobService.needBugReport && 256 == intExtra) {
                try {
                    DataOperJobService.needBugReport = false;
                    byte[] byteArrayExtra = intent.getByteArrayExtra("request_param_test");
                    if (byteArrayExtra != null) {
                        // Base64 flag 0 is Base64.DEFAULT, so the report holds the raw test bytes
                        // as standard Base64 text with line breaks.
                        BugReportUtil.reportBug(2022, 2, "data=" + Base64.encodeToString(byteArrayExtra, 0));
                        return;
                    }
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            }
            ResultReceiver resultReceiver;
            switch (intExtra) {
                // Looks up one conversation by the id in "request_param" and returns it as a
                // single UserInfo. Nothing is queried when there is no receiver, since the result
                // would have nowhere to go.
                case 0x01:
                    requestArg = intent.getIntExtra("request_database", 0x01);
                    conversationList = null;
                    String stringExtra = intent.getStringExtra("request_param");
                    ResultReceiver resultReceiver2 = (ResultReceiver) intent.getParcelableExtra("result_call_back");
                    if (resultReceiver2 != null) {
                        // The store selector picks the conversation type passed to
                        // getConversationList. A "request_database" of 1 queries type 3, and 4
                        // queries type 4. Any other value leaves conversationList null, and the
                        // reply then carries a null user.
                        if (requestArg == 0x01) {
                            ArrayList arrayList = new ArrayList();
                            arrayList.add(stringExtra);
                            conversationList = ConversationManager.getInstance().getConversationList(arrayList, 0x03, true, -0x01, -0x01);
                        } else if (requestArg == 0x04) {
                            ArrayList arrayList2 = new ArrayList();
                            arrayList2.add(stringExtra);
                            conversationList = ConversationManager.getInstance().getConversationList(arrayList2, 0x04, true, -0x01, -0x01);
                        }
                        // The reply always uses code 1, even when no conversation matched, so the
                        // receiver must check "result_data" for null instead of relying on the
                        // code.
                        UserInfo userInfo = null;
                        if (conversationList != null) {
                            if (!conversationList.isEmpty()) {
                                userInfo = (UserInfo) conversationList.get(0x00);
                                new StringBuilder(" onGetUserOrGroupInfo  info = ").append(userInfo);
                            }
                        }
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("result_data", userInfo);
                        resultReceiver2.send(0x01, bundle);
                        return;
                    }
                    return;
                // Saves one incoming message into the store chosen by its msgType: 2 for system, 1
                // for private, 4 for group and 7 for group notice. Type 0x10 below repeats this
                // logic exactly.
                case 0x02:
                    PureMsg pureMsg = (PureMsg) intent.getParcelableExtra("request_param");
                    resultReceiver = (ResultReceiver) intent.getParcelableExtra("result_call_back");
                    LogHelper.d(DataUtil.TAG, DataUtil.pureMsgKey(pureMsg) + " : DataOperJobService#onMessageReceive.");
                    if (pureMsg != null) {
                        boolean saved = false;
                        // A msgType outside 1, 2, 4 and 7 saves nothing and leaves saved false,
                        // which suppresses the reply.
                        if (pureMsg.msgType == 0x02) {
                            saved = SysMsgManager.getInstance().saveMessage(pureMsg.baseMessage);
                        } else if (pureMsg.msgType == 0x01) {
                            saved = MsgContentManager.getInstance().saveMessage(pureMsg.userInfo, pureMsg.baseMessage);
                        } else if (pureMsg.msgType == 0x04) {
                            saved = GroupMsgManager.getInstance().saveMessage(pureMsg);
                        } else if (pureMsg.msgType == 0x07) {
                            saved = GroupNoticeManager.getInstance().saveMessage(pureMsg.baseMessage);
                        }
                        // The reply happens only on a successful save and echoes the message type
                        // so one receiver can tell stores apart. A failed save sends nothing, so
                        // callers cannot wait for a failure code here.
                        if (saved && resultReceiver != null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("result_msg_type", pureMsg.msgType);
                            resultReceiver.send(0x01, bundle);
                            return;
                        }
                        return;
                    }
                    return;
                // Fetches unread summaries for a list of ids from one store. Only stores 1, 2, 4
                // and 7 are accepted. An unknown store, an empty id list or an empty result all
                // produce code 2 with no bundle.
                case 0x03:
                    ArrayList stringArrayListExtra = intent.getStringArrayListExtra("request_param");
                    ResultReceiver resultReceiver3 = (ResultReceiver) intent.getParcelableExtra("result_call_back");
                    int intExtra2 = intent.getIntExtra("request_database", -0x01);
                    if (intExtra2 == 0x02 || intExtra2 == 0x01 || intExtra2 == 0x04 || intExtra2 == 0x07) {
                        if (!stringArrayListExtra.isEmpty()) {
                            if (resultReceiver3 != null) {
                                // The nested conditional mirrors the store check on the line
                                // above, so its final null branch is reached only if the two
                                // checks disagree. A null result is handled the same as an empty
                                // one.
                                ArrayList<UnReadMsgInfo> unreadInfos = intExtra2 == 0x01 ? MsgContentManager.getInstance().getUnreadInfosByIds(stringArrayListExtra) : intExtra2 == 0x02 ? SysMsgManager.getInstance().getUnreadInfosByIds((List) stringArrayListExtra) : intExtra2 == 0x04 ? GroupMsgManager.getInstance().getUnreadInfosByIds(stringArrayListExtra) : intExtra2 == 0x07 ? GroupNoticeManager.getInstance().getUnreadInfosByIds(stringArrayListExtra) : null;
                                if (unreadInfos == null || unreadInfos.isEmpty()) {
                                    resultReceiver3.send(0x02, null);
                                    return;
                                }
                                Bundle bundle2 = new Bundle();
                                bundle2.putParcelableArrayList("result_data", unreadInfos);
                                resultReceiver3.send(0x01, bundle2);
                                return;
                            }
                            return;
                        } else if (resultReceiver3 != null) {
                            resultReceiver3.send(0x02, null);
                            return;
                        } else {
                            return;
                        }
                    } else if (resultReceiver3 != null) {
                        resultReceiver3.send(0x02, null);
                        return;
                    } else {
                        return;
                    }
                // Counting unread items needs paging for system messages, so it lives in its own
                // helper.
                case 0x04:
                    sendRecordCounts(intent);
                    return;
                // Clears messages for the ids in "request_userid". "request_param" selects the
                // target: 2 system, 1 private (which also takes "request_conv_type"), 4 group, 7
                // notices, and 3 resets conversation unread counts. Any other value clears all
                // four message stores.
                case 0x05:
                    requestArg = intent.getIntExtra("request_param", 0x00);
                    ResultReceiver resultReceiver4 = (ResultReceiver) intent.getParcelableExtra("result_call_back");
                    ArrayList stringArrayListExtra2 = intent.getStringArrayListExtra("request_userid");
                    Integer num = (Integer) intent.getSerializableExtra("request_conv_type");
                    // The fallback joins the four clear calls with non-short-circuit |, so every
                    // store's clear runs even after an earlier one returns true. The result is
                    // true when at least one store reports success. Each of these calls receives a
                    // null id list.
                    boolean cleared = requestArg == 0x02 ? SysMsgManager.getInstance().clearMessages(stringArrayListExtra2) : requestArg == 0x01 ? MsgContentManager.getInstance().clearMessages(stringArrayListExtra2, num) : requestArg == 0x04 ? GroupMsgManager.getInstance().clearMessages(stringArrayListExtra2) : requestArg == 0x07 ? GroupNoticeManager.getInstance().clearMessages(stringArrayListExtra2) : requestArg == 0x03 ? ConversationManager.getInstance().clearUnreadCounts(stringArrayListExtra2) : ((SysMsgManager.getInstance().clearMessages((ArrayList) null) | MsgContentManager.getInstance().clearMessages((List) null, (Integer) null)) | GroupMsgManager.getInstance().clearMessages(null)) | GroupNoticeManager.getInstance().clearMessages((List) null);
                    // The clearing above has already run, so a missing receiver only skips the
                    // notice, not the work.
                    if (resultReceiver4 == null) {
                        return;
                    }
                    if (cleared) {
                        resultReceiver4.send(0x01, null);
                        return;
                    } else {
                        resultReceiver4.send(0x02, null);
                        return;
                    }
                // Paged conversation queries, and the optional system summary refresh, are done in
                // a helper.
                case 0x06:
                    queryConversationPages(intent);
                    return;
                // Deletes every system-message row whose sid equals "request_userid". An empty or
                // missing id, or an absent database, skips the delete, and the request is then
                // reported as code 2 just like a delete that matched nothing.
                case 0x08: {
                    String userId = intent.getStringExtra("request_userid");
                    WrapperDatabase database = SysMsgManager.getInstance().getDatabase();
                    int deletedCount = 0x00;
                    if (database != null && !TextUtils.isEmpty(userId)) {
                        deletedCount = database.delete(DataDef.getTableName(0x02), "sid= ?", new String[]{userId});
                    }
                    ResultReceiver receiver = (ResultReceiver) intent.getParcelableExtra("result_call_back");
                    if (receiver != null) {
                        // Code 1 carries the number of deleted rows in "result_data". Zero rows
                        // gives code 2 with no bundle, so callers cannot tell "nothing matched"
                        // from "not attempted".
                        if (deletedCount > 0) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("result_data", deletedCount);
                            receiver.send(0x01, bundle);
                            return;
                        }
                        receiver.send(0x02, null);
                    }
                    return;
                }
                // Marks the listed private conversations read or unread. The flag defaults to true
                // when the extra is missing. The update runs even without a receiver, and only the
                // reply depends on it.
                case 0x09: {
                    ResultReceiver receiver = (ResultReceiver) intent.getParcelableExtra("result_call_back");
                    ArrayList userIds = intent.getStringArrayListExtra("request_param");
                    boolean readFlag = intent.getBooleanExtra("request_msg_content", true);
                    int updated = MsgContentManager.getInstance().markRead(userIds, readFlag);
                    if (receiver != null) {
                        if (updated > 0) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("result_data", updated);
                            receiver.send(0x01, bundle);
                            return;
                        }
                        receiver.send(0x02, null);
                    }
                    return;
                }
                // Writes back one conversation record and sends no reply; a missing record is
                // ignored.
                case 0x50: {
                    UserInfo conversationInfo = (UserInfo) intent.getParcelableExtra("request_param");
                    if (conversationInfo != null) {
                        ConversationManager.getInstance().updateConversation(conversationInfo);
                    }
                    return;
                }
                default:
                    switch (intExtra) {
                        // Same save-and-reply logic as type 0x02: routing by msgType, code 1 with
                        // "result_msg_type" only after a successful save, and silence otherwise.
                        case 0x10:
                            PureMsg pureMsg2 = (PureMsg) intent.getParcelableExtra("request_param");
                            ResultReceiver resultReceiver5 = (ResultReceiver) intent.getParcelableExtra("result_call_back");
                            if (pureMsg2 != null) {
                                boolean saved = false;
                                if (pureMsg2.msgType == 0x02) {
                                    saved = SysMsgManager.getInstance().saveMessage(pureMsg2.baseMessage);
                                } else if (pureMsg2.msgType == 0x01) {
                                    saved = MsgContentManager.getInstance().saveMessage(pureMsg2.userInfo, pureMsg2.baseMessage);
                                } else if (pureMsg2.msgType == 0x04) {
                                    saved = GroupMsgManager.getInstance().saveMessage(pureMsg2);
                                } else if (pureMsg2.msgType == 0x07) {
                                    saved = GroupNoticeManager.getInstance().saveMessage(pureMsg2.baseMessage);
                                }
                                if (saved && resultReceiver5 != null) {
                                    Bundle bundle3 = new Bundle();
                                    bundle3.putInt("result_msg_type", pureMsg2.msgType);
                                    resultReceiver5.send(0x01, bundle3);
                                    return;
                                }
                                return;
                            }
                            return;
                        // Deletes the conversations named in "request_param" with no reply. The
                        // intent check repeats the one at the top of handleRequest, so it is
                        // always true here.
                        case 0x11:
                            if (intent != null) {
                                ConversationManager.getInstance().deleteConversations(intent.getStringArrayListExtra("request_param"));
                                return;
                            }
                            return;
                        // Bulk save of received messages together with their senders; see the
                        // helper for the order of writes.
                        case 0x12:
                            saveMessages(intent);
                            return;
                        case 0x13:
                            queryMsgRecords(intent);
                            return;
                        case 0x14:
                            queryPagedRecords(intent);
                            return;
                        // Deletes one stored message matched by its owner, online time and text,
                        // then recomputes the conversation's last-message preview from the newest
                        // message that remains. "request_param" selects the store: 1 private, 2
                        // system, 4 group. Any other value, or an empty user id for the private
                        // and group stores, returns before deleting anything.
                        case 0x15:
                            if (intent != null) {
                                ResultReceiver resultReceiver6 = (ResultReceiver) intent.getParcelableExtra("result_call_back");
                                int intExtra3 = intent.getIntExtra("request_param", 0x00);
                                String stringExtra2 = intent.getStringExtra("request_userid");
                                String stringExtra3 = intent.getStringExtra("request_gid");
                                long longExtra = intent.getLongExtra("request_msg_time", 0x00);
                                String stringExtra4 = intent.getStringExtra("request_msg_content");
                                MessageRecord messageRecord;
                                int deletedCount;
                                if (intExtra3 == 0x01) {
                                    if (!TextUtils.isEmpty(stringExtra2)) {
                                        MsgContentManager msgContentManager = MsgContentManager.getInstance();
                                        WrapperDatabase database = msgContentManager.getDatabase();
                                        if (database != null) {
                                            // All three values must match, so two messages with
                                            // the same uid, online time and text are deleted
                                            // together and both count toward deletedCount.
                                            deletedCount = database.delete(DataDef.getTableName(0x01), "uid=? AND online_time=? AND msg =?", new String[]{stringExtra2, String.valueOf(longExtra), stringExtra4});
                                        } else {
                                            deletedCount = 0x00;
                                        }
                                        // After the delete, this fetches only the newest remaining
                                        // message of the conversation: page size 1 at offset 0.
                                        // That message becomes the new preview.
                                        messageRecord = MsgContentManager.getInstance().queryMessages(stringExtra2, -0x01, 0x01, 0x00);
                                    } else {
                                        return;
                                    }
                                } else if (intExtra3 == 0x02) {
                                    // System messages are matched only by online time and text.
                                    // The user id is used only to fetch the newest remaining
                                    // message.
                                    deletedCount = SysMsgManager.getInstance().deleteMessage(longExtra, stringExtra4);
                                    messageRecord = SysMsgManager.getInstance().queryMessages(stringExtra2, -0x01, 0x01, 0x00);
                                } else if (intExtra3 != 0x04 || TextUtils.isEmpty(stringExtra2)) {
                                    return;
                                } else {
                                    GroupMsgManager groupMsgManager = GroupMsgManager.getInstance();
                                    WrapperDatabase database = groupMsgManager.getDatabase();
                                    if (database != null) {
                                        deletedCount = database.delete(DataDef.getTableName(0x04), "gid =? AND uid=? AND online_time=? AND msg =?", new String[]{stringExtra3, stringExtra2, String.valueOf(longExtra), stringExtra4});
                                    } else {
                                        deletedCount = 0x00;
                                    }
                                    messageRecord = GroupMsgManager.getInstance().queryMessages(stringExtra3, -0x01, 0x01, 0x00);
                                }
                                // The preview is rebuilt from the newest remaining message. When
                                // none is left, summary stays empty and time and type become 0,
                                // which clears the conversation's preview.
                                ArrayList<BaseMessage> messages = messageRecord.messages;
                                long msgTime = 0x00;
                                int msgType = 0x00;
                                String summary = "";
                                if (messages != null) {
                                    UserInfo member;
                                    if (messages.size() != 0) {
                                        BaseMessage baseMessage = messages.get(0x00);
                                        // A sendOrReceive of 1 marks a message of the current
                                        // account, so the preview is built from the logged-in
                                        // account's id and nickname. Other messages need the
                                        // sender's display name from the group member table.
                                        if (baseMessage.sendOrReceive == 0x01) {
                                            summary = ConversationManager.buildLastMessageSummary(baseMessage.type, baseMessage.msgText, AccountManager.getInstance().getAccountId(), AccountManager.getInstance().getCurrentInfo().nickname);
                                        } else {
                                            List arrayList3 = new ArrayList();
                                            arrayList3.add(baseMessage.friendId);
                                            // The member lookup is keyed by "request_gid". When
                                            // the sender is not found, the preview falls back to
                                            // the raw message text with no name attached.
                                            HashMap members = GroupMemberManager.getInstance().getMembers(stringExtra3, arrayList3);
                                            if (members != null) {
                                                member = (UserInfo) members.get(baseMessage.friendId);
                                                if (member != null) {
                                                    summary = ConversationManager.buildLastMessageSummary(baseMessage.type, baseMessage.msgText, baseMessage.friendId, member.name);
                                                } else {
                                                    summary = baseMessage.msgText;
                                                }
                                            } else {
                                                summary = baseMessage.msgText;
                                            }
                                        }
                                        msgTime = baseMessage.msgOnlineTime;
                                        msgType = baseMessage.type;
                                    } else {
                                        msgTime = 0;
                                        msgType = 0;
                                    }
                                    // Only private (1) and group (4) conversations get their
                                    // preview updated. The group one is keyed by group id and the
                                    // private one by user id. A system-message delete leaves
                                    // conversations untouched.
                                    if (intExtra3 == 0x01) {
                                        ConversationManager.getInstance().updateLastMessage(stringExtra2, summary, msgTime, msgType);
                                    } else if (intExtra3 == 0x04) {
                                        ConversationManager.getInstance().updateLastMessage(stringExtra3, summary, msgTime, msgType);
                                    }
                                }
                                // Code 1 is sent only when at least one row was deleted. Deleting
                                // nothing sends no reply at all, even though the preview may
                                // already have been rewritten.
                                if (deletedCount > 0 && resultReceiver6 != null) {
                                    resultReceiver6.send(0x01, null);
                                    return;
                                }
                                return;
                            }
                            return;
                        // Returns one page of private unread summaries. The page size defaults to
                        // 100 (0x64) and the offset to 0. The reply is always code 1, even for an
                        // empty page. Type 0x44 does the same.
                        case 0x16:
                            int intExtra4 = intent.getIntExtra("request_page", 0x64);
                            int intExtra5 = intent.getIntExtra("request_offset", 0x00);
                            ResultReceiver resultReceiver7 = (ResultReceiver) intent.getParcelableExtra("result_call_back");
                            if (resultReceiver7 != null) {
                                Bundle bundle6 = new Bundle();
                                bundle6.putParcelableArrayList("result_data", (ArrayList) MsgContentManager.getInstance().getUnreadInfoPage(intExtra4, intExtra5));
                                resultReceiver7.send(0x01, bundle6);
                                return;
                            }
                            return;
                        // Updates the send status of a message that was stored locally before the
                        // server confirmed it. The row is found by user id, its old local time
                        // ("result_time") and its text. The row then gets the new status, the
                        // server online time ("time_online") and, optionally, a new local time.
                        // Only stores 1 (private) and 4 (group) are handled.
                        case 0x17:
                            if (intent != null) {
                                requestArg = intent.getIntExtra("request_database", 0x01);
                                long longExtra2 = intent.getLongExtra("time_online", 0x00);
                                String stringExtra5 = intent.getStringExtra("request_userid");
                                long longExtra3 = intent.getLongExtra("result_local_time", 0x00);
                                long longExtra4 = intent.getLongExtra("result_time", 0x00);
                                String stringExtra6 = intent.getStringExtra("request_msg_content");
                                // When no status is given, 0x106 is written as the send_status
                                // value.
                                int intExtra6 = intent.getIntExtra("request_param", 0x106);
                                resultReceiver = (ResultReceiver) intent.getParcelableExtra("result_call_back");
                                if (resultReceiver != null) {
                                    int updatedCount = 0x00;
                                    if (requestArg == 0x01) {
                                        MsgContentManager msgContentManager = MsgContentManager.getInstance();
                                        if (!TextUtils.isEmpty(stringExtra5)) {
                                            WrapperDatabase database = msgContentManager.getDatabase();
                                            if (database != null) {
                                                ContentValues values = new ContentValues();
                                                values.put("send_status", Integer.valueOf(intExtra6));
                                                values.put("online_time", Long.valueOf(longExtra2));
                                                // A zero "result_local_time" leaves the row's
                                                // local_time unchanged, so callers pass 0 when the
                                                // local timestamp should survive the update.
                                                if (longExtra3 != 0L) {
                                                    values.put("local_time", Long.valueOf(longExtra3));
                                                }
                                                // The WHERE clause uses the previous local time, not
                                                // the new one. The caller must therefore send the
                                                // exact local_time the row was stored with, or
                                                // nothing matches and updatedCount stays 0.
                                                updatedCount = database.update(DataDef.getTableName(0x01), values, "uid=? AND local_time=? AND msg =?", new String[]{stringExtra5, String.valueOf(longExtra4), stringExtra6});
                                                if (updatedCount > 0) {
                                                    // Both checks read the two-value mark fetched before
                                                    // either write. For example, with a stored mark of
                                                    // 1,000,000 and a new online time of 1,950,000, the
                                                    // difference is 950,000, which reaches 900,000, so
                                                    // the first write stores 1,950,000. If element 0 is
                                                    // not 1, the second write then stores 1,000,000, the
                                                    // value read before the first write.
                                                    long[] timeMark = msgContentManager.getTimeMark(stringExtra5);
                                                    // refresh when no mark is stored or at least 15 minutes have passed
                                                    if (timeMark[1] == 0L || longExtra2 - timeMark[1] >= 900000L) {
                                                        msgContentManager.setTimeMark(stringExtra5, longExtra2);
                                                    }
                                                    // This check reads element 0 of the same snapshot,
                                                    // so the first write above does not affect it.
                                                    if (timeMark[0] != 1L) {
                                                        msgContentManager.setTimeMark(stringExtra5, timeMark[1]);
                                                    }
                                                }
                                            }
                                        }
                                    } else if (requestArg == 0x04) {
                                        GroupMsgManager groupMsgManager = GroupMsgManager.getInstance();
                                        if (!TextUtils.isEmpty(stringExtra5)) {
                                            WrapperDatabase database = groupMsgManager.getDatabase();
                                            if (database != null) {
                                                ContentValues values = new ContentValues();
                                                values.put("send_status", Integer.valueOf(intExtra6));
                                                values.put("online_time", Long.valueOf(longExtra2));
                                                if (longExtra3 != 0L) {
                                                    values.put("local_time", Long.valueOf(longExtra3));
                                                }
                                                updatedCount = database.update(DataDef.getTableName(0x04), values, "uid=? AND local_time=? AND msg =?", new String[]{stringExtra5, String.valueOf(longExtra4), stringExtra6});
                                                if (updatedCount > 0) {
                                                    long[] timeMark = groupMsgManager.getTimeMark(stringExtra5);
                                                    // refresh when no mark is stored or at least 15 minutes have passed
                                                    if (timeMark[1] == 0L || longExtra2 - timeMark[1] >= 900000L) {
                                                        groupMsgManager.setTimeMark(stringExtra5, longExtra2);
                                                    }
                                                    if (timeMark[0] != 1L) {
                                                        groupMsgManager.setTimeMark(stringExtra5, timeMark[1]);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // With a receiver present, the reply is always code 1.
                                    // "result_data" holds the number of updated rows, which is 0
                                    // when nothing matched, when the database is absent or when
                                    // the store is not 1 or 4.
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("result_data", updatedCount);
                                    resultReceiver.send(0x01, bundle);
                                    return;
                                }
                                return;
                            }
                            return;
                        // Asks the cleaner to check for redundant data, passing true, and sends no
                        // reply.
                        case 0x18:
                            RedunDataCleaner.getInstance().checkRedunData(true);
                            return;
                        // Returns the time of the last system message as a long under
                        // "result_data", always with code 1 when a receiver exists.
                        case 0x19:
                            if (intent != null) {
                                ResultReceiver resultReceiver8 = (ResultReceiver) intent.getParcelableExtra("result_call_back");
                                if (resultReceiver8 != null) {
                                    long lastTime = SysMsgManager.getInstance().getLastMsgTime();
                                    Bundle bundle7 = new Bundle();
                                    bundle7.putLong("result_data", lastTime);
                                    resultReceiver8.send(0x01, bundle7);
                                    return;
                                }
                                return;
                            }
                            return;
                        default:
                            // Third level of routing, covering types 0x20 to 0x29.
                            switch (intExtra) {
                                // Answers whether the user's private messages include the type in
                                // "result_msg_type". A missing user id, or a type of -1 (the
                                // default when the extra is absent), answers false without a
                                // query.
                                case 0x20:
                                    if (intent != null) {
                                        ResultReceiver resultReceiver9 = (ResultReceiver) intent.getParcelableExtra("result_call_back");
                                        if (resultReceiver9 != null) {
                                            boolean hasType;
                                            String stringExtra7 = intent.getStringExtra("request_userid");
                                            requestArg = intent.getIntExtra("result_msg_type", -0x01);
                                            if (TextUtils.isEmpty(stringExtra7) || requestArg == -0x01) {
                                                hasType = false;
                                            } else {
                                                hasType = MsgContentManager.getInstance().hasMessageType(stringExtra7, requestArg);
                                            }
                                            Bundle bundle8 = new Bundle();
                                            bundle8.putBoolean("result_data", hasType);
                                            resultReceiver9.send(0x01, bundle8);
                                            return;
                                        }
                                        return;
                                    }
                                    return;
                                // Replies with system messages fetched with a null id list. The
                                // list is sent as returned under code 1.
                                case 0x21:
                                    if (intent != null) {
                                        ResultReceiver resultReceiver10 = (ResultReceiver) intent.getParcelableExtra("result_call_back");
                                        if (resultReceiver10 != null) {
                                            ArrayList<BaseMessage> sysMessages = SysMsgManager.getInstance().getMessagesByIds((List) null);
                                            Bundle bundle9 = new Bundle();
                                            bundle9.putParcelableArrayList("result_data", sysMessages);
                                            resultReceiver10.send(0x01, bundle9);
                                            return;
                                        }
                                        return;
                                    }
                                    return;
                                // Passes the id list in "request_param" to resetConversations and
                                // sends no reply.
                                case 0x22:
                                    if (intent != null) {
                                        ConversationManager.getInstance().resetConversations(intent.getStringArrayListExtra("request_param"));
                                        return;
                                    }
                                    return;
                                case 0x23:
                                    querySysMsgs(intent);
                                    return;
                                // Fetches full messages for a list of ids from one store.
                                case 0x24:
                                    if (intent != null) {
                                        ResultReceiver resultReceiver11 = (ResultReceiver) intent.getParcelableExtra("result_call_back");
                                        if (resultReceiver11 != null) {
                                            int intExtra7 = intent.getIntExtra("request_param", 0x00);
                                            ArrayList stringArrayListExtra3 = intent.getStringArrayListExtra("request_userid");
                                            // Only stores 2 (system) and 1 (private) pass this
                                            // check, so of the four branches below only the
                                            // private and system ones can run here. Any other
                                            // store value gets code 2.
                                            if (intExtra7 != 0x02 && intExtra7 != 0x01) {
                                                resultReceiver11.send(0x02, null);
                                                return;
                                            }
                                            // An empty or missing id list gets code 2 without a
                                            // query. Otherwise the reply is code 1, even if the
                                            // fetched list is empty.
                                            if (stringArrayListExtra3 == null || stringArrayListExtra3.isEmpty()) {
                                                resultReceiver11.send(0x02, null);
                                                return;
                                            }
                                            ArrayList<BaseMessage> messages = null;
                                            Bundle bundle = new Bundle();
                                            if (intExtra7 == 0x01) {
                                                messages = MsgContentManager.getInstance().getMessagesByIds(stringArrayListExtra3);
                                            } else if (intExtra7 == 0x04) {
                                                messages = GroupMsgManager.getInstance().getMessagesByIds(stringArrayListExtra3);
                                            } else if (intExtra7 == 0x02) {
                                                messages = SysMsgManager.getInstance().getMessagesByIds(stringArrayListExtra3);
                                            } else if (intExtra7 == 0x07) {
                                                messages = GroupNoticeManager.getInstance().getMessagesByIds(stringArrayListExtra3);
                                            }
                                            bundle.putParcelableArrayList("result_data", messages);
                                            resultReceiver11.send(0x01, bundle);
                                            return;
                                        }
                                        return;
                                    }
                                    return;
                                // Returns the single newest message of one store. Notices (7) come
                                // from getLatestNotice, and the other stores from the first row of
                                // a one-item query.
                                case 0x25:
                                    if (intent != null) {
                                        int intExtra8 = intent.getIntExtra("request_database", 0x01);
                                        resultReceiver = (ResultReceiver) intent.getParcelableExtra("result_call_back");
                                        MessageRecord latestRecord = null;
                                        if (intExtra8 == 0x01) {
                                            // These arguments are a null id, query mode 2, page
                                            // size 1 and offset 0, so at most one message comes
                                            // back from the private store; the system and group
                                            // branches use the same arguments.
                                            latestRecord = MsgContentManager.getInstance().queryMessages(null, 0x02, 0x01, 0x00);
                                        } else if (intExtra8 == 0x02) {
                                            latestRecord = SysMsgManager.getInstance().queryMessages(null, 0x02, 0x01, 0x00);
                                        } else if (intExtra8 == 0x04) {
                                            latestRecord = GroupMsgManager.getInstance().queryMessages(null, 0x02, 0x01, 0x00);
                                        } else if (intExtra8 == 0x07) {
                                            latestRecord = GroupNoticeManager.getInstance().getLatestNotice();
                                        }
                                        Bundle bundle = new Bundle();
                                        // Code 1 carries the message itself. An unknown store
                                        // value, or an empty result, sends code 2 with an explicit
                                        // null under "result_data".
                                        if (latestRecord != null && latestRecord.messages != null && !latestRecord.messages.isEmpty()) {
                                            bundle.putParcelable("result_data", latestRecord.messages.get(0x00));
                                            resultReceiver.send(0x01, bundle);
                                            return;
                                        }
                                        bundle.putParcelable("result_data", null);
                                        resultReceiver.send(0x02, bundle);
                                        return;
                                    }
                                    return;
                                // Marks the listed group conversations read or unread, the group
                                // version of type 0x09. The flag defaults to true, and the reply
                                // is code 1 with the count only when rows changed.
                                case 0x26:
                                    if (intent != null) {
                                        resultReceiver = (ResultReceiver) intent.getParcelableExtra("result_call_back");
                                        ArrayList stringArrayListExtra4 = intent.getStringArrayListExtra("request_param");
                                        boolean booleanExtra = intent.getBooleanExtra("request_msg_content", true);
                                        int updated = GroupMsgManager.getInstance().markRead(stringArrayListExtra4, booleanExtra);
                                        if (resultReceiver != null) {
                                            if (updated > 0) {
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("result_data", updated);
                                                resultReceiver.send(0x01, bundle);
                                                return;
                                            }
                                            resultReceiver.send(0x02, null);
                                            return;
                                        }
                                        return;
                                    }
                                    return;
                                // Saves the group member list. When "request_msg_content" is true,
                                // which it is not by default, the same records are also saved to
                                // the account store. A null or empty list saves nothing, and no
                                // reply is sent either way.
                                case 0x27:
                                    if (intent != null) {
                                        ArrayList parcelableArrayListExtra = intent.getParcelableArrayListExtra("request_param");
                                        boolean booleanExtra2 = intent.getBooleanExtra("request_msg_content", false);
                                        if (parcelableArrayListExtra != null) {
                                            if (!parcelableArrayListExtra.isEmpty()) {
                                                GroupMemberManager.getInstance().saveMembers(parcelableArrayListExtra);
                                                if (booleanExtra2) {
                                                    AccountDataManager.getInstance().saveUsers(parcelableArrayListExtra);
                                                    return;
                                                }
                                                return;
                                            }
                                            return;
                                        }
                                        return;
                                    }
                                    return;
                                // Removes one member, named by "request_param", from the group
                                // "request_gid". An empty member id skips the call.
                                case 0x28:
                                    if (intent != null) {
                                        String stringExtra8 = intent.getStringExtra("request_gid");
                                        String stringExtra9 = intent.getStringExtra("request_param");
                                        if (!TextUtils.isEmpty(stringExtra9)) {
                                            GroupMemberManager.getInstance().removeMember(stringExtra8, stringExtra9);
                                            return;
                                        }
                                        return;
                                    }
                                    return;
                                // Calls removeMember for the group with a null member id, and
                                // sends no reply.
                                case 0x29:
                                    if (intent != null) {
                                        GroupMemberManager.getInstance().removeMember(intent.getStringExtra("request_gid"), (String) null);
                                        return;
                                    }
                                    return;
                                default:
                                    // Fourth level of routing, covering types 0x30 to 0x39.
                                    switch (intExtra) {
                                        // Stores one group notice built entirely from extras. The
                                        // arguments, in order, are group id, user id, an int from
                                        // "request_param", a second user id from "result_userid",
                                        // a type from "result_msg_type", the content and the
                                        // online time. Missing ints and longs default to 0.
                                        case 0x30:
                                            if (intent != null) {
                                                String stringExtra10 = intent.getStringExtra("request_gid");
                                                GroupNoticeManager.getInstance().saveNotice(stringExtra10, intent.getStringExtra("request_userid"), intent.getIntExtra("request_param", 0x00), intent.getStringExtra("result_userid"), intent.getIntExtra("result_msg_type", 0x00), intent.getStringExtra("request_msg_content"), intent.getLongExtra("time_online", 0x00));
                                                return;
                                            }
                                            return;
                                        // Forces dataType to 4 on the received record before
                                        // saving it to the account store, so a caller's own
                                        // dataType value is overwritten.
                                        case 0x31:
                                            if (intent != null) {
                                                UserInfo userInfo4 = (UserInfo) intent.getParcelableExtra("request_param");
                                                if (userInfo4 != null) {
                                                    userInfo4.dataType = 0x04;
                                                    AccountDataManager.getInstance().saveUser(userInfo4);
                                                    return;
                                                }
                                                return;
                                            }
                                            return;
                                        // The user list arrives as one encoded string, which
                                        // DataExchangeUtil decodes. An empty or undecodable result
                                        // imports nothing.
                                        case 0x32:
                                            if (intent != null) {
                                                ArrayList conversations = DataExchangeUtil.decodeUserList(intent.getStringExtra("request_param"));
                                                if (conversations != null && !conversations.isEmpty()) {
                                                    AccountDataManager.getInstance().importUsers(conversations);
                                                    return;
                                                }
                                                return;
                                            }
                                            return;
                                        // Returns one page of stored users, encoded back into a
                                        // single string by DataExchangeUtil. The page size
                                        // defaults to 100 and the offset to 0. An empty page gets
                                        // code 2.
                                        case 0x33:
                                            if (intent != null) {
                                                int pageSize = intent.getIntExtra("request_page", 0x64);
                                                int pageOffset = intent.getIntExtra("request_offset", 0x00);
                                                ResultReceiver resultReceiver12 = (ResultReceiver) intent.getParcelableExtra("result_call_back");
                                                if (resultReceiver12 != null) {
                                                    ArrayList<UserInfo> userPage = AccountDataManager.getInstance().getUserPage(pageSize, pageOffset);
                                                    if (!userPage.isEmpty()) {
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("result_data", DataExchangeUtil.encodeUserList(userPage));
                                                        resultReceiver12.send(0x01, bundle);
                                                        return;
                                                    }
                                                    resultReceiver12.send(0x02, null);
                                                    return;
                                                }
                                                return;
                                            }
                                            return;
                                        // Returns the member list of the group in "request_param".
                                        // A null or empty list gets code 2 with no bundle.
                                        case 0x34:
                                            if (intent != null) {
                                                String groupId = intent.getStringExtra("request_param");
                                                ResultReceiver resultReceiver13 = (ResultReceiver) intent.getParcelableExtra("result_call_back");
                                                if (resultReceiver13 != null) {
                                                    ArrayList memberList = GroupMemberManager.getInstance().getMemberList(groupId);
                                                    if (memberList != null) {
                                                        if (!memberList.isEmpty()) {
                                                            Bundle bundle = new Bundle();
                                                            bundle.putParcelableArrayList("result_data", memberList);
                                                            resultReceiver13.send(0x01, bundle);
                                                            return;
                                                        }
                                                    }
                                                    resultReceiver13.send(0x02, null);
                                                    return;
                                                }
                                                return;
                                            }
                                            return;
                                        // Removes the user named in "request_param" from the
                                        // account store under dataType 4, the same value that type
                                        // 0x31 saves with.
                                        case 0x35:
                                            if (intent != null) {
                                                AccountDataManager.getInstance().removeUser(intent.getStringExtra("request_param"), 0x04);
                                                return;
                                            }
                                            return;
                                        // Removes the notice named by "request_param" and sends no
                                        // reply.
                                        case 0x36:
                                            if (intent != null) {
                                                GroupNoticeManager.getInstance().removeNotice(intent.getStringExtra("request_param"));
                                                return;
                                            }
                                            return;
                                        // Fetches up to 50 (0x32) conversations of type 4 from
                                        // offset 0, with the third argument false where most other
                                        // callers pass true. An empty list gets code 2.
                                        case 0x37:
                                            if (intent != null) {
                                                ResultReceiver resultReceiver14 = (ResultReceiver) intent.getParcelableExtra("result_call_back");
                                                if (resultReceiver14 != null) {
                                                    conversationList = ConversationManager.getInstance().getConversationList(null, 0x04, false, 0x32, 0x00);
                                                    if (conversationList.isEmpty()) {
                                                        resultReceiver14.send(0x02, null);
                                                        return;
                                                    }
                                                    Bundle bundle10 = new Bundle();
                                                    bundle10.putParcelableArrayList("result_data", (ArrayList) conversationList);
                                                    resultReceiver14.send(0x01, bundle10);
                                                    return;
                                                }
                                                return;
                                            }
                                            return;
                                        // Updates one user record from "request_param" with no
                                        // reply and no null check here.
                                        case 0x38:
                                            if (intent != null) {
                                                AccountDataManager.getInstance().updateUser((UserInfo) intent.getParcelableExtra("request_param"));
                                                return;
                                            }
                                            return;
                                        // Looks up users by the single string in "request_param"
                                        // and replies with them encoded into one string. An empty
                                        // result gets code 2.
                                        case 0x39:
                                            if (intent != null) {
                                                ResultReceiver resultReceiver15 = (ResultReceiver) intent.getParcelableExtra("result_call_back");
                                                if (resultReceiver15 != null) {
                                                    ArrayList<UserInfo> users = AccountDataManager.getInstance().queryUsers(intent.getStringExtra("request_param"));
                                                    if (!users.isEmpty()) {
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("result_data", DataExchangeUtil.encodeUserList(users));
                                                        resultReceiver15.send(0x01, bundle);
                                                        return;
                                                    }
                                                    resultReceiver15.send(0x02, null);
                                                    return;
                                                }
                                                return;
                                            }
                                            return;
                                        default:
                                            // Last level of routing, covering types 0x40 to 0x48.
                                            // Any other type ends in the final default and is
                                            // ignored without a reply.
                                            switch (intExtra) {
                                                // Deletes the notices of one group that match a user
                                                // id and a notice type. All three columns must
                                                // match. An empty group id skips the delete, and no
                                                // reply is sent.
                                                case 0x40:
                                                    if (intent != null) {
                                                        String stringExtra11 = intent.getStringExtra("request_gid");
                                                        String stringExtra12 = intent.getStringExtra("request_userid");
                                                        requestArg = intent.getIntExtra("request_param", 0x00);
                                                        GroupNoticeManager groupNoticeManager = GroupNoticeManager.getInstance();
                                                        if (!TextUtils.isEmpty(stringExtra11)) {
                                                            WrapperDatabase wrapperDatabase = groupNoticeManager.getDatabase();
                                                            if (wrapperDatabase != null) {
                                                                wrapperDatabase.delete(DataDef.getTableName(0x07), "gid=? AND user_id=? AND notice_type=?", new String[]{stringExtra11, stringExtra12, String.valueOf(requestArg)});
                                                                return;
                                                            }
                                                        }
                                                        return;
                                                    }
                                                    return;
                                                // Adds the conversation only when it is a dataType 4
                                                // record and the group message database is present.
                                                // Anything else is dropped without a reply.
                                                case 0x41:
                                                    UserInfo userInfo5 = (UserInfo) intent.getParcelableExtra("request_param");
                                                    if (userInfo5 != null && userInfo5.dataType == 0x04 && GroupMsgManager.getInstance().getDatabase() != null) {
                                                        ConversationManager.getInstance().addConversation(userInfo5);
                                                        return;
                                                    }
                                                    return;
                                                // Saves one group chat message from "request_param"
                                                // with no reply.
                                                case 0x42:
                                                    GroupMsg groupMsg = (GroupMsg) intent.getParcelableExtra("request_param");
                                                    GroupMsgManager.getInstance().saveChatMessage(groupMsg);
                                                    return;
                                                case 0x43:
                                                    queryUserInfos(intent);
                                                    return;
                                                // Identical to type 0x16: one page of private unread
                                                // summaries, with code 1 even when the page is
                                                // empty.
                                                case 0x44:
                                                    int intExtra9 = intent.getIntExtra("request_page", 0x64);
                                                    int intExtra10 = intent.getIntExtra("request_offset", 0x00);
                                                    ResultReceiver resultReceiver16 = (ResultReceiver) intent.getParcelableExtra("result_call_back");
                                                    if (resultReceiver16 != null) {
                                                        Bundle bundle11 = new Bundle();
                                                        bundle11.putParcelableArrayList("result_data", (ArrayList) MsgContentManager.getInstance().getUnreadInfoPage(intExtra9, intExtra10));
                                                        resultReceiver16.send(0x01, bundle11);
                                                        return;
                                                    }
                                                    return;
                                                // Chooses the store from the runtime type of the
                                                // parcel. The three instanceof checks are separate
                                                // if statements, so only the LetterChatInfo branch
                                                // returns early. A parcel matching none of the types
                                                // is ignored.
                                                case 0x45:
                                                    Parcelable parcelableExtra = intent.getParcelableExtra("request_param");
                                                    if (parcelableExtra != null) {
                                                        if (parcelableExtra instanceof GroupMsg) {
                                                            GroupMsgManager.getInstance().saveChatMessage(parcelableExtra);
                                                        }
                                                        if (parcelableExtra instanceof LetterMsg) {
                                                            MsgContentManager.getInstance().saveChatMessage(parcelableExtra);
                                                        }
                                                        if (parcelableExtra instanceof LetterChatInfo) {
                                                            // A chat info whose user id is in SYSTEM_IDS goes to
                                                            // the system store. Otherwise an empty group id
                                                            // means a private chat, and any group id means a
                                                            // group chat.
                                                            if (LetterSysMsgContent.SYSTEM_IDS.contains(((LetterChatInfo) parcelableExtra).userId)) {
                                                                SysMsgManager.getInstance().saveChatMessage(parcelableExtra);
                                                                return;
                                                            } else if (TextUtils.isEmpty(((LetterChatInfo) parcelableExtra).groupId)) {
                                                                MsgContentManager.getInstance().saveChatMessage(parcelableExtra);
                                                                return;
                                                            } else {
                                                                GroupMsgManager.getInstance().saveChatMessage(parcelableExtra);
                                                                return;
                                                            }
                                                        }
                                                        return;
                                                    }
                                                    return;
                                                // Sets the send status of the private message
                                                // matched by user id, local time and the "extra"
                                                // column rather than the text. The status defaults
                                                // to 2. Only store 1 is handled, and no reply is
                                                // sent.
                                                case 0x46:
                                                    requestArg = intent.getIntExtra("request_database", 0x01);
                                                    String stringExtra13 = intent.getStringExtra("request_userid");
                                                    long longExtra5 = intent.getLongExtra("result_time", 0x00);
                                                    String stringExtra14 = intent.getStringExtra("request_param");
                                                    int intExtra11 = intent.getIntExtra("result_data", 0x02);
                                                    if (requestArg == 0x01) {
                                                        MsgContentManager msgContentManager = MsgContentManager.getInstance();
                                                        if (!TextUtils.isEmpty(stringExtra13)) {
                                                            WrapperDatabase database = msgContentManager.getDatabase();
                                                            if (database != null) {
                                                                ContentValues values = new ContentValues();
                                                                values.put("send_status", Integer.valueOf(intExtra11));
                                                                database.update(DataDef.getTableName(0x01), values, "uid=? AND local_time=? AND extra =?", new String[]{stringExtra13, String.valueOf(longExtra5), stringExtra14});
                                                            }
                                                        }
                                                        return;
                                                    }
                                                    return;
                                                // Passes a status, defaulting to 1, to the
                                                // conversation of "request_userid"; no reply.
                                                case 0x47:
                                                    String stringExtra15 = intent.getStringExtra("request_userid");
                                                    requestArg = intent.getIntExtra("request_param", 0x01);
                                                    ConversationManager.getInstance().updateMsgStatus(stringExtra15, requestArg);
                                                    return;
                                                // For store 3, which is also the default, replies
                                                // with up to 500 (0x1F4) conversations of every type
                                                // (-1) from offset 0. Any other store value, or an
                                                // empty list, gets code 2 with an explicit null.
                                                case 0x48:
                                                    if (intent != null) {
                                                        int intExtra12 = intent.getIntExtra("request_database", 0x03);
                                                        resultReceiver = (ResultReceiver) intent.getParcelableExtra("result_call_back");
                                                        List<UserInfo> conversationList2;
                                                        if (intExtra12 == 0x03) {
                                                            conversationList2 = ConversationManager.getInstance().getConversationList(null, -0x01, true, 0x01F4, 0x00);
                                                        } else {
                                                            conversationList2 = null;
                                                        }
                                                        Bundle bundle12 = new Bundle();
                                                        if (conversationList2 == null || conversationList2.isEmpty()) {
                                                            bundle12.putParcelable("result_data", null);
                                                            resultReceiver.send(0x02, bundle12);
                                                            return;
                                                        }
                                                        bundle12.putParcelableArrayList("result_data", (ArrayList) conversationList2);
                                                        resultReceiver.send(0x01, bundle12);
                                                        return;
                                                    }
                                                    return;
                                                default:
                                                    return;
                                            }
                                    }
                            }
                    }
            }
        }
    }

    /**
     * Counts unread items for the store chosen by "request_param" and replies once with code 1.
     * The reply echoes the store and the "request_follow" filter beside the count, so one receiver
     * can serve several concurrent count requests. Private counts take the follow filter, while
     * group and notice counts do not.
     */
    private static void sendRecordCounts(Intent intent) {
        int intExtra = intent.getIntExtra("request_follow", 0x00);
        int intExtra2 = intent.getIntExtra("request_param", 0x00);
        ResultReceiver resultReceiver = (ResultReceiver) intent.getParcelableExtra("result_call_back");
        int count = 0x00;
        if (resultReceiver != null) {
            MessageRecord record;
            // Store 1 counts private unread messages with the follow filter. Stores 4 and 7 ask
            // their managers directly. The system store (2) has no count call, so its messages are
            // counted by paging through them.
            if (intExtra2 == 0x01) {
                count = MsgContentManager.getInstance().getUnreadCount(intExtra);
            } else if (intExtra2 == 0x02) {
                MessageRecord sysRecord;
                int offset = 0x00;
                // Each pass asks for up to 100 system messages in query mode 2. The offset
                // advances by 101 only after a non-empty page, giving offsets 0, 101, 202 and so
                // on, and the loop ends on the first empty page.
                do {
                    sysRecord = SysMsgManager.getInstance().queryMessages(null, 0x02, 0x64, offset);
                    if (sysRecord.messages != null && !sysRecord.messages.isEmpty()) {
                        offset += 0x65;
                    }
                    count += sysRecord.messages.size();
                } while (sysRecord.messages != null && !sysRecord.messages.isEmpty());
            } else if (intExtra2 == 0x04) {
                count = GroupMsgManager.getInstance().getUnreadCount();
            } else if (intExtra2 == 0x07) {
                count = GroupNoticeManager.getInstance().getUnreadCount();
            } else {
                // This loop counts system messages the same way, but advances the offset on every
                // pass; that makes no difference because an empty page stops it.
                int offset = 0x00;
                int sysCount = 0x00;
                do {
                    record = SysMsgManager.getInstance().queryMessages(null, 0x02, 0x64, offset);
                    offset += 0x65;
                    if (record.messages != null && !record.messages.isEmpty()) {
                        sysCount += record.messages.size();
                    }
                } while (record.messages != null && !record.messages.isEmpty());
                // Any store value other than 1, 2, 4 or 7 returns a combined total of system,
                // private (with the follow filter) and group counts. Group notices are not part of
                // this total.
                count += (sysCount + MsgContentManager.getInstance().getUnreadCount(intExtra)) + GroupMsgManager.getInstance().getUnreadCount();
            }
            Bundle bundle = new Bundle();
            bundle.putInt("request_param", intExtra2);
            bundle.putInt("request_follow", intExtra);
            bundle.putInt("result_data", count);
            resultReceiver.send(0x01, bundle);
        }
    }

    /**
     * Streams conversation pages of type "request_follow" to the receiver, one ResultReceiver call
     * per page. It first refreshes the cached system-message summary when needed. The page size
     * defaults to 100, the offset to 0 and the page limit to 1.
     */
    private static void queryConversationPages(Intent intent) {
        ResultReceiver resultReceiver = (ResultReceiver) intent.getParcelableExtra("result_call_back");
        int intExtra = intent.getIntExtra("request_follow", -0x01);
        int intExtra2 = intent.getIntExtra("request_page", 0x64);
        int intExtra3 = intent.getIntExtra("request_offset", 0x00);
        int intExtra4 = intent.getIntExtra("request_page_num", 0x01);
        // The refresh runs only for type 10 on the first page (offset 0), and only while no system
        // user info is cached. Later pages and other types skip it.
        if (intExtra == 0x0A && intExtra3 == 0x00) {
            ConversationManager.getInstance();
            if (ConversationManager.getSystemUserInfo() == null) {
                // Fetches up to 30 (0x1E) conversations of type 9. It counts those with at least
                // one unread message, skipping null entries. It then records the first
                // conversation's time together with that count. With no such conversations, it
                // records time 0 and count 0.
                List<UserInfo> conversationList = ConversationManager.getInstance().getConversationList(null, 0x09, false, 0x1E, 0x00);
                if (conversationList.size() > 0) {
                    int count = 0x00;
                    for (int i = 0x00; i < conversationList.size(); i++) {
                        UserInfo userInfo = (UserInfo) conversationList.get(i);
                        if (!(userInfo == null || userInfo.numUnread <= 0)) {
                            new StringBuilder(" unfollowUserInfo== ").append(userInfo);
                            count++;
                        }
                    }
                    ConversationManager.getInstance();
                    ConversationManager.recordSystemMessage(((UserInfo) conversationList.get(0x00)).time, count);
                } else {
                    ConversationManager.getInstance();
                    ConversationManager.recordSystemMessage(0x00, 0x00);
                }
            }
        }
        // Without a receiver, no pages are queried, since results would have nowhere to go.
        if (resultReceiver != null) {
            new StringBuilder(" converType ").append(intExtra).append(" pageSize = ").append(intExtra2).append(" offset ").append(intExtra3).append(" pageCount = ").append(intExtra4);
            int pages = 0x00;
            int sent = 0x00;
            List<UserInfo> list;
            // Each pass sends its page under code 1 before checking whether to continue, so the
            // page that ends the loop is also sent. When the data runs out first, that final page
            // is empty.
            do {
                list = ConversationManager.getInstance().getConversationList(null, intExtra, true, intExtra2, intExtra3);
                // The offset advances by one more than the page size. For example, a page size of
                // 100 from offset 0 with a limit of 3 queries offsets 0, 101 and 202, stopping
                // earlier if a page comes back empty.
                intExtra3 += intExtra2 + 0x01;
                pages++;
                sent |= 0x01;
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("result_data", (ArrayList) list);
                resultReceiver.send(0x01, bundle);
            } while (!list.isEmpty() && pages < intExtra4);
            if (sent == 0) {
                resultReceiver.send(0x02, null);
            }
        }
    }

    /**
     * Saves a batch of received private messages and registers their senders. Each PureMsg is
     * split into two lists that stay in input order. A null or empty list does nothing, and no
     * reply is sent.
     */
    private static void saveMessages(Intent intent) {
        if (intent != null) {
            ArrayList parcelableArrayListExtra = intent.getParcelableArrayListExtra("request_param");
            if (parcelableArrayListExtra != null) {
                if (!parcelableArrayListExtra.isEmpty()) {
                    List arrayList = new ArrayList(parcelableArrayListExtra.size());
                    List arrayList2 = new ArrayList(parcelableArrayListExtra.size());
                    Iterator it = parcelableArrayListExtra.iterator();
                    while (it.hasNext()) {
                        PureMsg pureMsg = (PureMsg) it.next();
                        arrayList2.add(pureMsg.baseMessage);
                        arrayList.add(pureMsg.userInfo);
                    }
                    // The messages are written first. The senders are then added as conversations
                    // and finally saved as users, so the conversation and account stores get the
                    // same records.
                    MsgContentManager.getInstance().saveMessageList(arrayList2);
                    ConversationManager.getInstance().addConversations(arrayList);
                    AccountDataManager.getInstance().saveUsers(arrayList);
                }
            }
        }
    }

    /**
     * Streams every stored private message of the user in "request_param" to the receiver, one
     * page per ResultReceiver call. A missing user id or receiver skips the work entirely.
     */
    private static void queryMsgRecords(Intent intent) {
        String stringExtra = intent.getStringExtra("request_param");
        ResultReceiver resultReceiver = (ResultReceiver) intent.getParcelableExtra("result_call_back");
        if (!(TextUtils.isEmpty(stringExtra) || resultReceiver == null)) {
            int offset = 0x00;
            int found = 0x00;
            MessageRecord record;
            // Pages of 100 are read at offsets 0, 101, 202 and so on until a page is empty. Every
            // page is sent with code 1, the empty last one included. When no page held messages, a
            // code 2 follows that empty page.
            do {
                record = MsgContentManager.getInstance().queryMessages(stringExtra, -0x01, 0x64, offset);
                offset += 0x65;
                found |= (record.messages == null || record.messages.isEmpty()) ? 0x00 : 0x01;
                Bundle bundle = new Bundle();
                bundle.putParcelable("result_data", record);
                resultReceiver.send(0x01, bundle);
            } while (record.messages != null && !record.messages.isEmpty());
            if (found == 0) {
                resultReceiver.send(0x02, null);
            }
        }
    }

    /**
     * Streams up to "request_page_num" pages of one store's messages for one id. It takes the same
     * page-size and offset extras as the conversation pager and logs every parameter first. Store
     * 7 reads notices by page alone and ignores the id.
     */
    private static void queryPagedRecords(Intent intent) {
        int intExtra = intent.getIntExtra("request_database", 0x01);
        String stringExtra = intent.getStringExtra("request_param");
        int intExtra2 = intent.getIntExtra("request_page", 0x64);
        int intExtra3 = intent.getIntExtra("request_offset", 0x00);
        int intExtra4 = intent.getIntExtra("request_page_num", 0x01);
        ResultReceiver resultReceiver = (ResultReceiver) intent.getParcelableExtra("result_call_back");
        LogHelper.d("data_oper_service", "whichDatabase : " + intExtra + ", userId : " + stringExtra + ", pageSize : " + intExtra2 + ", offset : " + intExtra3 + ", pageNum : " + intExtra4 + ", resultReceiver : " + resultReceiver);
        if (!TextUtils.isEmpty(stringExtra) && resultReceiver != null) {
            MessageRecord record = null;
            int found = 0x00;
            int pages = 0x00;
            do {
                if (intExtra == 0x01) {
                    record = MsgContentManager.getInstance().queryMessages(stringExtra, -0x01, intExtra2, intExtra3);
                } else if (intExtra == 0x02) {
                    record = SysMsgManager.getInstance().queryMessages(stringExtra, -0x01, intExtra2, intExtra3);
                } else if (intExtra == 0x04) {
                    record = GroupMsgManager.getInstance().queryMessages(stringExtra, -0x01, intExtra2, intExtra3);
                } else if (intExtra == 0x07) {
                    record = GroupNoticeManager.getInstance().queryNotices(intExtra2, intExtra3);
                }
                // The offset advances by page size plus one. For example, page size 20 from offset
                // 0 gives offsets 0, 21, 42 for a limit of 3.
                intExtra3 += intExtra2 + 0x01;
                pages++;
                found |= !(record == null || record.messages == null || record.messages.isEmpty()) ? 0x01 : 0x00;
                Bundle bundle = new Bundle();
                bundle.putParcelable("result_data", record);
                resultReceiver.send(0x01, bundle);
            } while (!(record == null || record.messages == null || record.messages.isEmpty() || pages >= intExtra4));
            if (found == 0) {
                resultReceiver.send(0x02, null);
            }
        }
    }

    /**
     * Returns the system messages of one id and then removes them from the store, so each message
     * is handed out once. The bundle is filled before the deletes, so the reply still carries
     * every fetched message.
     */
    private static void querySysMsgs(Intent intent) {
        if (intent != null) {
            ResultReceiver resultReceiver = (ResultReceiver) intent.getParcelableExtra("result_call_back");
            if (resultReceiver != null) {
                String stringExtra = intent.getStringExtra("request_param");
                Bundle bundle = new Bundle();
                ArrayList<BaseMessage> messages = SysMsgManager.getInstance().getMessagesOf(stringExtra);
                bundle.putParcelableArrayList("result_data", messages);
                if (messages.size() > 0) {
                    // Each message is deleted by its online time and text, matching how type 0x15
                    // removes single system messages.
                    for (BaseMessage baseMessage : messages) {
                        SysMsgManager.getInstance().deleteMessage(baseMessage.msgOnlineTime, baseMessage.msgText);
                    }
                    resultReceiver.send(0x01, bundle);
                    return;
                }
                resultReceiver.send(0x02, bundle);
            }
        }
    }

    /**
     * Looks up stored users for the ids in "request_param" and returns them in the order they were
     * requested. Ids with no stored user are skipped, and the reply is code 1 even when the list
     * is empty.
     */
    private static void queryUserInfos(Intent intent) {
        ArrayList<String> arrayList = intent.getStringArrayListExtra("request_param");
        ResultReceiver resultReceiver = (ResultReceiver) intent.getParcelableExtra("result_call_back");
        HashMap<String, UserInfo> users = AccountDataManager.getInstance().getUsers(arrayList);
        ArrayList<UserInfo> found = new ArrayList<>();
        if (users != null) {
            // The request list is walked instead of the map, so the reply keeps the caller's
            // order, and an id listed twice yields the same user twice.
            for (String str : arrayList) {
                UserInfo userInfo = users.get(str);
                if (userInfo != null) {
                    found.add(userInfo);
                }
            }
        }
        if (resultReceiver != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("result_data", found);
            resultReceiver.send(0x01, bundle);
        }
    }
}
