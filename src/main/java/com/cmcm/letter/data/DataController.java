/*
 * Routes the letter module's message traffic and data requests to a DataOperJobService as Intents,
 * and relays the results to callers and to registered listeners. Received and sent messages and
 * offline batches pass through three async consumer tasks built once in the singleton's
 * constructor. Their callbacks insert into the message stores or dispatch a job, then notify
 * listeners. The request* instance methods pack their arguments into Intent extras under fixed
 * keys with a numeric request_type, and many attach a handler-less ResultReceiver that turns
 * result code 1 into data and any other code into null or false. Listeners live in notifyMap, and
 * every access to that map holds the map's own monitor.
 */
package com.cmcm.letter.data;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.run.BackgroundThreadPool;
import com.cm.common.run.MainThreadHandler;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.kinfoc.base.AsyncConsumerTask;
import com.cm.util.ArrayMap;
import com.cmcm.letter.data.database.AccountDataManager;
import com.cmcm.letter.data.database.ConversationManager;
import com.cmcm.letter.data.database.GroupMsgManager;
import com.cmcm.letter.data.database.GroupNoticeManager;
import com.cmcm.letter.data.database.MsgContentManager;
import com.cmcm.letter.data.database.SysMsgManager;
import com.cmcm.letter.message.rong.BaseMsg;
import com.cmcm.letter.view.BO.GroupDetailBo;
import com.cmcm.live.utils.CommonConflict;
import com.cmcm.user.account.AccountInfo;
import com.ralviria.recordlib.service.util.LogHelper;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class DataController {
    /**
     * Written once under the class lock in getInstance; volatile so that a thread which reads it
     * as non-null also sees the fully constructed fields.
     */
    private static volatile DataController instance = null;

    /**
     * Every Intent built in this class is handed to this service's dispatch.
     */
    public DataOperJobService jobService;

    private Context context;

    /**
     * Shared by the receive and send tasks; the offline task takes its builder from
     * listTaskBuilder instead.
     */
    AsyncConsumerTask.Builder<PureMsg> msgTaskBuilder;

    AsyncConsumerTask.Builder<ArrayList<PureMsg>> listTaskBuilder;

    AsyncConsumerTask receiveTask = null;

    AsyncConsumerTask sendTask = null;

    AsyncConsumerTask offlineTask = null;

    /**
     * Maps each registered listener to its rid filter list: an empty list means every uid in a
     * relation change, otherwise only the listed uids. Listeners are called while this map's lock
     * is held.
     */
    final Map<DataOperateNotify, List<String>> notifyMap = new ArrayMap<>();

    private DataController() {

        this.jobService = new DataOperJobService();

        this.context = ApplicationDelegate.getContext();

        this.msgTaskBuilder = new AsyncConsumerTask.Builder<>();
        this.listTaskBuilder = new AsyncConsumerTask.Builder<>();
        // The receive and send builders both come from msgTaskBuilder, so each callback is
        // assigned and built before the next one is assigned; keep each build() right after its
        // callback.
        AsyncConsumerTask.Builder<PureMsg> receiveBuilder = msgTaskBuilder.setTimeout(60000);
        receiveBuilder.callback = new AsyncConsumerTask.ConsumerCallback() {
            @Override
            public final void consume(Object o) {
                final PureMsg msg = (PureMsg) o;
                if (msg != null) {
                    LogHelper.d(DataUtil.TAG, DataUtil.pureMsgKey(msg) + " : onResolveMessageReceive.");
                    boolean isNew = false;
                    if (msg.msgType == 2) {
                        isNew = SysMsgManager.getInstance().insertMessage(msg.baseMessage);
                        if (isNew) {
                            // A system message keeps its account's conversation (kind 2), as a letter does,
                            // and the lists that show it hear of it.
                            ConversationManager.getInstance().addConversation(msg.userInfo);
                            notifyUserUpdate();
                        }
                    } else if (msg.msgType == 1) {
                        isNew = MsgContentManager.getInstance().insertMessage(msg.userInfo, msg.baseMessage);
                    } else if (msg.msgType == 4) {
                        // The group store takes the whole PureMsg, while the other stores take
                        // only its baseMessage.
                        isNew = GroupMsgManager.getInstance().insertMessage(msg);
                    } else if (msg.msgType == 7) {
                        isNew = GroupNoticeManager.getInstance().insertMessage(msg.baseMessage);
                    }
                    // Only a message that the store reports as newly inserted triggers list
                    // notifications; a false return sends none.
                    if (isNew) {
                        if (msg.baseMessage.conversationType == 2 || msg.msgType == 7) { // a group's message or family notice

                            notifyGroupUpdate();
                        } else if (msg.baseMessage.conversationType == 1) {
                            if (msg.userInfo != null) {
                                notifyUserUpdate();

                            }
                        }
                    }
                }
            }
        };
        this.receiveTask = receiveBuilder.build();

        AsyncConsumerTask.Builder<PureMsg> sendBuilder = msgTaskBuilder.setTimeout(60000);
        sendBuilder.callback = new AsyncConsumerTask.ConsumerCallback() {
            @Override
            public final void consume(Object o) {
                PureMsg msg = (PureMsg) o;
                if (msg != null) {
                    msg.userInfo.sendStatus = 1;

                    LogHelper.d(DataUtil.TAG, DataUtil.pureMsgKey(msg) + " : onResolveMessageSend.");
                    Intent intent = new Intent();
                    intent.putExtra("request_param", msg);
                    intent.putExtra("request_type", 16);
                    // Once the store has saved it (its result 1), the lists load the conversations again.
                    intent.putExtra("result_call_back", new ResultReceiver(null) {
                        @Override
                        protected void onReceiveResult(int resultCode, Bundle resultData) {
                            // A result_msg_type of 4 refreshes the group list (list type 4); any
                            // other value refreshes the user list (type 1).
                            if (resultData.getInt("result_msg_type") == 4) {
                                notifyGroupUpdate();
                            } else {
                                notifyUserUpdate();
                            }
                        }
                    });
                    jobService.dispatch(intent);
                    final PureMsg msg1 = msg;
                    // Posted to the main thread right after dispatch rather than from the
                    // receiver, so listeners get onUserInfoChanged without waiting for the job's
                    // result.
                    MainThreadHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            // Takes the same lock as the notifiers, here on the main thread.
                            synchronized (notifyMap) {
                                Set<DataOperateNotify> keys = notifyMap.keySet();
                                for (DataOperateNotify n : keys) {
                                    if (n != null) {
                                        n.onUserInfoChanged(msg1.userInfo);
                                    }
                                }
                            }
                        }
                    });
                }
            }
        };
        this.sendTask = sendBuilder.build();

        AsyncConsumerTask.Builder<ArrayList<PureMsg>> offlineBuilder = listTaskBuilder.setTimeout(60000);
        offlineBuilder.callback = new AsyncConsumerTask.ConsumerCallback() {
            @Override
            public final void consume(Object o) {
                ArrayList<PureMsg> msgList = (ArrayList<PureMsg>) o;
                if (msgList != null) {
                    for (PureMsg msg : msgList) {
                        LogHelper.d(DataUtil.TAG, DataUtil.pureMsgKey(msg) + " : onResolveOfflineMsg.");
                    }
                    Intent intent = new Intent();
                    // The PureMsg list is copied into an ArrayList<Parcelable> because
                    // putParcelableArrayListExtra takes that element type.
                    intent.putParcelableArrayListExtra("request_param", msgList != null ? new ArrayList<Parcelable>(msgList) : msgList);
                    intent.putExtra("request_type", 18);
                    jobService.dispatch(intent);
                }
            }
        };
        this.offlineTask = offlineBuilder.build();

    }


    /**
     * Double-checked locking. The unlocked read skips the monitor once the instance exists. The
     * second check under the lock stops two racing first callers from building two controllers
     * with two sets of tasks.
     */
    public static DataController getInstance() {
        if (instance == null) {
            synchronized (DataController.class) {
                if (instance == null) instance = new DataController();
            }
        }

        return instance;
    }

    /**
     * Adds a listener with its rid filter. If the listener is already present, it keeps its first
     * list and this call changes nothing. A null rids becomes a new empty list, which means no
     * filter. A non-null list is stored as given, not copied, so later edits by the caller change
     * which uids reach this listener.
     */
    public final void registerNotify(DataOperateNotify notify, List<String> rids) {
        synchronized (notifyMap) {
            final List<String> list = notifyMap.get(notify);
            if (list != null) {
                return;
            }

            if (rids == null) {
                rids = new ArrayList<String>();

                notifyMap.put(notify, rids);
            } else {
                notifyMap.put(notify, rids);
            }

        }
    }

    public final void unregisterNotify(DataOperateNotify notify) {
        synchronized (notifyMap) {
            notifyMap.remove(notify);
        }
    }

    /**
     * Only queues the message; the work happens in the send task's consume callback set up in the
     * constructor.
     */
    final public void enqueueSend(PureMsg msg) {
        if (sendTask != null)
            sendTask.add(msg);
    }

    /**
     * Only queues the message; the receive task's consume callback inserts it and notifies
     * listeners.
     */
    final public void enqueueReceive(PureMsg msg) {
        if (receiveTask != null)
            receiveTask.add(msg);
    }

    /**
     * Tells every listener that the group list changed (type 4, no uid list), on whichever thread
     * calls it, with the notifyMap lock held throughout.
     */
    private void notifyGroupUpdate() {
        synchronized (notifyMap) {

            Set<DataOperateNotify> keys = notifyMap.keySet();
            for (DataOperateNotify n : keys) {
                if (n != null) {
                    n.onUserListChanged(4, null);
                }
            }
        }
    }

    /**
     * Same as notifyGroupUpdate, but with list type 1.
     */
    private void notifyUserUpdate() {
        synchronized (notifyMap) {

            Set<DataOperateNotify> keys = notifyMap.keySet();
            for (DataOperateNotify n : keys) {
                if (n != null) {
                    n.onUserListChanged(1, null);
                }
            }
        }
    }


    /**
     * Calls onRelationChanged once per matching uid, filtered by each listener's rid list.
     * Example: for uids [a, b, c], a listener registered with [b, d] gets only b, while one
     * registered with an empty list gets a, b and c. registerNotify never stores null, so an empty
     * list is the unfiltered case. Filtered calls follow the order of the listener's list, not the
     * order of uids.
     */
    private void notifyRelationChanged(List<String> uids, int relation) {
        synchronized (notifyMap) {

            Set<DataOperateNotify> keys = notifyMap.keySet();
            for (DataOperateNotify n : keys) {

                if (n != null) {
                    final List<String> list = notifyMap.get(n);
                    if (list == null || list.isEmpty()) {
                        for (String uid : uids) {
                            n.onRelationChanged(uid, relation);
                        }
                    }
                    for (String uid : list) {

                        if (uids.indexOf(uid) != -1) {
                            n.onRelationChanged(uid, relation);
                        }
                    }
                }
            }
        }
    }

    /**
     * 更新与对方的关系状态
     */
    final public void updateUserRelation(List<String> uids, final int relation) {
        // In debug builds only, and only for a single uid, this fetches the anchor's account info
        // from the host just to log its uid, nickname and relation; the result does not affect the
        // update.
        if (CommonConflict.isDebug && uids != null && uids.size() == 1) {
            ApplicationDelegate.getHost().queryAnchorInfo(uids.get(0), new AsyncActionCallback() {
                @Override
                public final void onResult(int code, Object result) {
                    if (code == 1) {
                        AccountInfo data = (AccountInfo) result;
                        LogHelper.d("DataController", String.format("queryAnchorInfo userId[%s] nickname[%s] follow[%d]",
                                data.uid, data.nickname, Integer.valueOf(data.isRelation)));
                    }
                }
            });
        }
        LogHelper.d("DataController", "onUserRelationChanged");
        // The conversation store's follow status is updated before listeners are told, within the
        // same call.
        ConversationManager.getInstance().updateFollowStatus(uids, relation);

        notifyRelationChanged(uids, relation);
    }

    /**
     * 请求关注状态
     */
    final public void requestFollowState(final String rid, final DataControllCb callback) {
        // A null or empty rid returns with no job dispatched and no callback call.
        if (TextUtils.isEmpty(rid)) {
            return;
        }

        final Intent intent = new Intent();

        intent.putExtra("request_userid", rid);
        // No handler is given, so onReceiveResult runs on whichever thread sends the result, not
        // necessarily the main thread; the same holds for every receiver built in this class.
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);

                if (resultCode == 1) {
                    if (callback != null) {
                        callback.onReadyChanged(true);
                    }
                } else {
                    if (callback != null) {
                        callback.onReadyChanged(false);
                    }
                }
            }
        };

        intent.putExtra("result_call_back", receiver);
        intent.putExtra("request_type", 8);

        jobService.dispatch(intent);
    }

    /**
     * 请求个人信息
     */
    final public void requestUserInfo(final String rid, final int database, final DataControllCb callback) {
        // A null or empty rid returns with no job and no callback.
        if (TextUtils.isEmpty(rid)) {
            return;
        }

        final Intent intent = new Intent();
        intent.putExtra("request_param", rid);
        intent.putExtra("request_database", database);

        // data callback
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);

                if (resultCode == 1) {
                    UserInfo userInfo = resultData.getParcelable("result_data");
                    if (callback != null) {
                        // Both outcomes echo database and rid, so a caller with several requests
                        // in flight can match each answer. A failure passes a null UserInfo.
                        callback.onUserInfoUpdated(database, userInfo, rid);
                    }
                } else {
                    if (callback != null) {
                        callback.onUserInfoUpdated(database, null, rid);
                    }
                }
            }
        };

        intent.putExtra("result_call_back", receiver);

        intent.putExtra("request_type", 1);

        jobService.dispatch(intent);
    }


    /**
     * 请求未读信息
     */
    final public void requestUserInfoList(final int database, ArrayList<String> userlist, final DataControllCb callback) {
        // An empty list answers at once on the calling thread with null, without a job. userlist
        // and callback must be non-null here, because both are used before any check.
        if (userlist.isEmpty()) {
            callback.onUnreadMsgsLoaded(database, null);
            return;
        }
        // copy array list
        ArrayList<String> array = new ArrayList<>(userlist);

        final Intent intent = new Intent();

        intent.putExtra("request_database", database);
        intent.putStringArrayListExtra("request_param", array);

        // data callback
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);

                if (resultCode == 1) {
                    ArrayList<UnReadMsgInfo> list = resultData.getParcelableArrayList("result_data");
                    if (callback != null) {
                        callback.onUnreadMsgsLoaded(database, list);
                    }
                } else {
                    if (callback != null) {
                        callback.onUnreadMsgsLoaded(database, null);
                    }
                }
            }
        };

        intent.putExtra("result_call_back", receiver);

        intent.putExtra("request_type", 3);

        jobService.dispatch(intent);
    }

    /**
     * 通知未读变化
     */
    final public void dispatchUserList(final int type, ArrayList<String> userlist) {
        // copy array list
        ArrayList<String> array = userlist;
        // A non-empty list is copied, which detaches the job from later edits to the caller's
        // list; a null or empty list is passed on as it is.
        if (userlist != null && !userlist.isEmpty()) {
            array = new ArrayList<>(userlist);
        }

        final Intent intent = new Intent();

        intent.putExtra("request_userid", array);
        intent.putExtra("request_param", type);
        intent.putExtra("request_type", 5);
        intent.putExtra("request_conv_type", (Serializable) null);

        final ArrayList<String> userList = array;
        // data callback
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);

                // Only code 1 broadcasts onUserListChanged, with the caller's type and the copied
                // list, to every listener; other codes notify no one.
                if (resultCode == 1) {
                    synchronized (notifyMap) {
                        Set<DataOperateNotify> keys = notifyMap.keySet();
                        for (DataOperateNotify n : keys) {
                            if (n != null) {
                                n.onUserListChanged(type, userList);
                            }
                        }

                    }
                }
            }
        };

        intent.putExtra("result_call_back", receiver);

        jobService.dispatch(intent);
    }


    /**
     * 请求关注人物
     */

    final public void requestFollowList(final int follow, int offset, int pagenum, final DataControllCb callback) {

        final Intent intent = new Intent();

        intent.putExtra("request_follow", follow);
        // request_page is fixed at 30, while offset and pagenum come from the caller. The follow
        // value is echoed back to onUsersChanged together with the list, or with null.
        intent.putExtra("request_page", 30);
        intent.putExtra("request_offset", offset);
        intent.putExtra("request_page_num", pagenum);

        // data callback
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);

                if (resultCode == 1) {
                    ArrayList<UserInfo> list = resultData.getParcelableArrayList("result_data");
                    if (callback != null) {
                        callback.onUsersChanged(follow, list);
                    }
                } else {
                    if (callback != null) {
                        callback.onUsersChanged(follow, (List<UserInfo>) null);
                    }
                }
            }
        };
        intent.putExtra("result_call_back", receiver);

        intent.putExtra("request_type", 6);

        jobService.dispatch(intent);

    }

    /**
     * 设置未读状态
     */
    final public void requestMarkRead(ArrayList<String> userlist, boolean notifyServer, final DataControllCb callback) {
        ArrayList<String> array = userlist;
        if (userlist != null && !userlist.isEmpty()) {
            array = new ArrayList<>(userlist);

        }

        final Intent intent = new Intent();

        // notifyServer travels under the request_msg_content key. Code 1 reports true to
        // onSyncStateChanged, any other code false.
        intent.putExtra("request_msg_content", notifyServer);
        intent.putExtra("request_param", array);

        // data callback
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);

                if (resultCode == 1) {
                    if (callback != null) {
                        callback.onSyncStateChanged(true);
                    }
                } else {
                    if (callback != null) {
                        callback.onSyncStateChanged(false);
                    }
                }
            }
        };

        intent.putExtra("result_call_back", receiver);

        intent.putExtra("request_type", 9);

        jobService.dispatch(intent);

    }

    /**
     * 设置免打扰
     */
    final public void requestSetNotDisturb(ArrayList<String> userlist, boolean notifyServer, final DataControllCb callback) {
        ArrayList<String> array = userlist;
        if (userlist != null && !userlist.isEmpty()) {
            array = new ArrayList<>(userlist);

        }

        final Intent intent = new Intent();

        // Same key layout as requestMarkRead, but with request type 38; the outcome goes to
        // onStateChanged.
        intent.putExtra("request_msg_content", notifyServer);
        intent.putExtra("request_param", array);

        // data callback
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);

                if (resultCode == 1) {
                    if (callback != null) {
                        callback.onStateChanged(true);
                    }
                } else {
                    if (callback != null) {
                        callback.onStateChanged(false);
                    }
                }
            }
        };

        intent.putExtra("result_call_back", receiver);

        intent.putExtra("request_type", 38);

        jobService.dispatch(intent);
    }

    /**
     * remove
     */
    final public void requestRemoveConversations(ArrayList<String> userlist) {
        ArrayList<String> array = userlist;
        if (userlist != null && !userlist.isEmpty()) {
            array = new ArrayList<>(userlist);

        }

        final Intent intent = new Intent();

        // No receiver is attached, so the caller gets no confirmation (type 17).
        intent.putExtra("request_param", array);
        intent.putExtra("request_type", 17);

        jobService.dispatch(intent);

    }

    /**
     * remove
     */
    final public void requestClearMessages(ArrayList<String> userlist) {
        ArrayList<String> array = userlist;
        if (userlist != null && !userlist.isEmpty()) {
            array = new ArrayList<>(userlist);

        }

        final Intent intent = new Intent();

        intent.putExtra("request_param", array);
        // Same as requestRemoveConversations, but with request type 34; there is no result either.
        intent.putExtra("request_type", 34);

        jobService.dispatch(intent);

    }

    final public void requestMessageRecords(final int database, String userid, int page, int offset, final DataControllCb callback) {
        final Intent intent = new Intent();

        intent.putExtra("request_database", database);
        intent.putExtra("request_param", userid);
        intent.putExtra("request_page", page);
        intent.putExtra("request_offset", offset);
        // The caller's page goes under request_page and request_page_num is fixed at 1. The answer
        // is a MessageRecord on code 1 or null otherwise, tagged with database.
        intent.putExtra("request_page_num", 1);

        // data callback
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);

                if (resultCode == 1) {
                    if (callback != null) {
                        MessageRecord record = resultData.getParcelable("result_data");
                        callback.onMessageRecordLoaded(database, record);
                    }
                } else {
                    if (callback != null) {
                        callback.onMessageRecordLoaded(database, (MessageRecord) null);
                    }
                }
            }
        };

        intent.putExtra("result_call_back", receiver);

        intent.putExtra("request_type", 20);

        jobService.dispatch(intent);

    }

    /**
     * Same request as requestMessageRecords, with request_page fixed at 30. The callback is held
     * weakly: once its target is collected the result is dropped, instead of keeping the caller
     * alive until the job answers.
     */
    final public void requestMessageRecordsWeak(final int database, String userid, int offset, final WeakReference<DataControllCb> reference) {
        final Intent intent = new Intent();

        intent.putExtra("request_database", database);
        intent.putExtra("request_param", userid);
        intent.putExtra("request_page", 30);
        intent.putExtra("request_offset", offset);
        intent.putExtra("request_page_num", 1);

        // data callback
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);

                if (resultCode == 1) {
                    if (reference != null && reference.get() != null) {
                        MessageRecord record = resultData.getParcelable("result_data");
                        ((DataControllCb)reference.get()).onMessageRecordLoaded(database, record);
                    }
                } else {
                    if (reference != null && reference.get() != null) {
                        ((DataControllCb)reference.get()).onMessageRecordLoaded(database, (MessageRecord) null);
                    }
                }
            }
        };

        intent.putExtra("result_call_back", receiver);

        intent.putExtra("request_type", 20);

        jobService.dispatch(intent);

    }

    final public void requestSaveMessage(int msgtype, String gid, String userid, long msgtime, String msgcontent, final DataControllCb callback) {
        final Intent intent = new Intent();

        // msgtype travels under request_param and gid under request_gid; nothing is reported back
        // to the caller.
        intent.putExtra("request_param", msgtype);
        intent.putExtra("request_userid", userid);
        intent.putExtra("request_msg_time", msgtime);
        intent.putExtra("request_msg_content", msgcontent);
        intent.putExtra("request_gid", gid);

        // data callback
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
            }
        };

        intent.putExtra("result_call_back", receiver);

        intent.putExtra("request_type", 21);

        jobService.dispatch(intent);

    }


    /**
     * Returns the stored id for uri, inserting it if needed. findOrInsertUri gives two values:
     * element 1 is the id, and when element 0 is anything but 1 the pair is put in the manager's
     * uri cache. Example: {0, 42} caches uri as 42 and returns 42; {1, 42} returns 42 without
     * caching.
     */
    public static long getMsgContentId(String uri) {
        MsgContentManager msgContentManager = MsgContentManager.getInstance();
        long[] addRst = msgContentManager.findOrInsertUri(uri);

        if (addRst[0] != 1L) {
            msgContentManager.cacheUri(uri, addRst[1]);
        }

        return addRst[1];
    }


    /**
     * Unlike the content and group variants, the system store returns the id directly and nothing
     * is cached here.
     */
    public static long getSysMsgId(String uri) {
        SysMsgManager sysMsgManager = SysMsgManager.getInstance();
        return sysMsgManager.findOrInsertUri(uri);
    }

    /**
     * Same find-or-insert and caching rule as getMsgContentId, applied to the group message store.
     */
    public static long getGroupMsgId(String uri) {

        GroupMsgManager groupMsgManager = GroupMsgManager.getInstance();
        long[] addRst = groupMsgManager.findOrInsertUri(uri);

        if (addRst[0] != 1L) {
            groupMsgManager.cacheUri(uri, addRst[1]);
        }

        return addRst[1];
    }


    final public void requestUpdateMessageTime(final int msgtype, String userid, long msgTime, long onlineTime, long localTime, String extra, int key,
                                               final DataControllCb callback) {
        final Intent intent = new Intent();

        // The keys do not follow the argument names: msgtype goes under request_database,
        // localTime under result_local_time, onlineTime under time_online, msgTime under
        // result_time, key under request_param and extra under request_msg_content.
        intent.putExtra("request_database", msgtype);
        intent.putExtra("result_local_time", localTime);
        intent.putExtra("time_online", onlineTime);
        intent.putExtra("request_userid", userid);
        intent.putExtra("result_time", msgTime);
        intent.putExtra("request_param", key);
        intent.putExtra("request_msg_content", extra);

        // data callback
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);

                if (resultCode == 1) {
                    resultData.getInt("result_data");
                }
            }
        };

        intent.putExtra("result_call_back", receiver);

        intent.putExtra("request_type", 23);

        jobService.dispatch(intent);
    }

    final public void requestSaveUserInfos(ArrayList<UserInfo> info, boolean reset) {

        final Intent intent = new Intent();

        intent.putExtra("request_type", 39);
        // The users are copied into an ArrayList<Parcelable> for the Intent, and a null info stays
        // null; reset rides under request_msg_content.
        intent.putParcelableArrayListExtra("request_param", info != null ? new ArrayList<Parcelable>(info) : info);
        intent.putExtra("request_msg_content", reset);
        jobService.dispatch(intent);
    }

    final public void requestGroupUpdate(@NonNull String gid, @NonNull String extra) {

        final Intent intent = new Intent();
        // No result comes back; gid and its extra string are the whole request (type 40).
        intent.putExtra("request_type", 40);
        intent.putExtra("request_gid", gid);
        intent.putExtra("request_param", extra);
        jobService.dispatch(intent);
    }

    final public void requestLeaveGroup(@NonNull String gid) {

        final Intent intent = new Intent();
        intent.putExtra("request_type", 41);
        intent.putExtra("request_gid", gid);
        jobService.dispatch(intent);
    }

    /**
     * The keys do not follow the argument names: sendContent is sent as request_userid, notifyType
     * as request_param, msgCategory as result_msg_type, notifyContent as result_userid, ext as
     * request_msg_content and shownTime as time_online. No result comes back.
     */
    final public void requestSendGroupMsg(String gid, String sendContent, int notifyType, String notifyContent,
                                          int msgCategory, String ext, long shownTime) {
        final Intent intent = new Intent();
        intent.putExtra("request_type", 48);
        intent.putExtra("request_gid", gid);
        intent.putExtra("request_userid", sendContent);
        intent.putExtra("request_param", notifyType);
        intent.putExtra("result_msg_type", msgCategory);
        intent.putExtra("result_userid", notifyContent);
        intent.putExtra("request_msg_content", ext);
        intent.putExtra("time_online", shownTime);
        jobService.dispatch(intent);
    }

    final public void requestSaveGroupDetail(GroupDetailBo bo) {
        final Intent intent = new Intent();
        intent.putExtra("request_type", 49);
        // bo is dereferenced for buildExtra, so it must be non-null; only that extra string
        // reaches the job (type 49).
        intent.putExtra("request_param", bo.buildExtra());
        jobService.dispatch(intent);
    }

    final public void requestGroupNotice(String extra) {
        final Intent intent = new Intent();
        intent.putExtra("request_param", extra);
        intent.putExtra("request_type", 53);
        jobService.dispatch(intent);
    }

    final public void requestGroupMembers(final String gid, final DataControllCb callback) {
        final Intent intent = new Intent();
        intent.putExtra("request_param", gid);
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // With a null callback the result is dropped. Otherwise gid is echoed together
                // with the member list on code 1, or with null.
                if (callback != null) {
                    if (resultCode == 1) {
                        ArrayList<UserInfo> list = resultData.getParcelableArrayList("result_data");
                        callback.onGroupUsersLoaded(gid, list);
                    } else {
                        callback.onGroupUsersLoaded(gid, null);
                    }
                }
            }
        };
        intent.putExtra("result_call_back", receiver);
        intent.putExtra("request_type", 52);
        jobService.dispatch(intent);
    }

    final public void requestConversationList(final DataControllCb callback) {
        final Intent intent = new Intent();
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (callback != null) {
                    // Code 1 yields the UserInfo list under result_data; any other code passes
                    // null to onUserListUpdated.
                    if (resultCode == 1) {
                        ArrayList<UserInfo> list = resultData.getParcelableArrayList("result_data");
                        callback.onUserListUpdated(list);
                    } else {
                        callback.onUserListUpdated(null);
                    }
                }
            }
        };
        intent.putExtra("result_call_back", receiver);
        intent.putExtra("request_type", 55);
        jobService.dispatch(intent);
    }

    final public void requestUpdateUserInfo(UserInfo info) {
        final Intent intent = new Intent();
        intent.putExtra("request_type", 56);
        intent.putExtra("request_param", info);
        jobService.dispatch(intent);
    }

    public static void requestAccountSync(List<String> uids) {
        // Bypasses the job service and calls AccountDataManager directly, with the fixed arguments
        // 50009 and true.
        AccountDataManager.getInstance().syncAccountInfo(uids, 50009, true);
    }

    final public void requestBlackList(final ArrayList<String> userlist, final DataControllCb callback) {
        // A null list returns with no job and no callback. A non-null empty list still dispatches,
        // uncopied.
        if (userlist == null) {
            return;
        }

        ArrayList<String> array = userlist;
        if (userlist != null && !userlist.isEmpty()) {
            array = new ArrayList<>(userlist);

        }

        final Intent intent = new Intent();
        intent.putExtra("request_param", array);
        intent.putExtra("request_type", 67);

        // data callback
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (callback != null) {
                    if (resultCode == 1) {
                        ArrayList<UserInfo> list = resultData.getParcelableArrayList("result_data");
                        callback.onUserListLoaded(list);
                    } else {
                        callback.onUserListLoaded(null);
                    }
                }
            }
        };

        intent.putExtra("result_call_back", receiver);

        jobService.dispatch(intent);
    }

    final public void requestCustomType(Parcelable data, int type) {
        final Intent intent = new Intent();
        // The caller supplies the request type itself. data travels under request_param with no
        // result receiver.
        intent.putExtra("request_param", data);
        intent.putExtra("request_type", type);
        jobService.dispatch(intent);
    }


    final public void requestSendBaseMsg(BaseMsg msg) {
        final Intent intent = new Intent();
        // Sends msg's rid, localTime and extra with request_database 1 and the int 2 under
        // result_data (type 70); msg must be non-null.
        intent.putExtra("request_database", 1);
        intent.putExtra("request_userid", msg.rid);
        intent.putExtra("result_time", msg.localTime);
        intent.putExtra("request_param", msg.extra);
        intent.putExtra("result_data", 2);
        intent.putExtra("request_type", 70);
        jobService.dispatch(intent);
    }

    final public void requestUpdateUserStatus(UserInfo info) {

        // A null info is dropped rather than dispatched.
        if (info == null) return;

        final Intent intent = new Intent();
        intent.putExtra("request_type", 80);
        intent.putExtra("request_param", info);
        jobService.dispatch(intent);

    }

    /**
     * 家族活动结束: the family activity that a system letter names by gid and actid has ended; its
     * start messages in the family's chat become the end message with this content, off the main
     * thread. A content without both ids changes nothing.
     */
    final public void updateActivityEndMsg(final String content) {
        final String gid;
        final String actid;
        // optString yields an empty string for a missing key, so the isEmpty check below also
        // covers absent ids. Content that cannot be parsed is caught here and ends the call
        // quietly.
        try {
            JSONObject json = new JSONObject(content);
            gid = json.optString("gid");
            actid = json.optString("actid");
        } catch (Exception e) {
            return;
        }
        if (TextUtils.isEmpty(gid) || TextUtils.isEmpty(actid)) {
            return;
        }
        // The store change runs on the background pool, so this method returns before the messages
        // are rewritten.
        BackgroundThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                GroupMsgManager.getInstance().endActivity(gid, actid, content);
            }
        }, "activity_end");
    }

    /**
     * Listener contract for registerNotify. List changes come as type 1 or 4 from the message
     * tasks, or with the caller's type from dispatchUserList. Relation changes arrive one uid at a
     * time.
     */
    public interface DataOperateNotify {

        void onUserListChanged(int type, ArrayList<String> userlist);

        void onUserInfoChanged(UserInfo info);

        void onRelationChanged(String userId, int relation);
    }

}
