/*
 * Keeps the group-live apply state for one group and sends its apply, cancel and apply-list
 * requests. Replies are posted to the handler given at construction, so lastId and the listener
 * callbacks change on that handler's thread. queryApplyList pages through the list by remembering
 * the applyId of the last user received. It must be called with clear set to true before any
 * paging call can send a request.
 */
package com.torrovex.cmvideo.chat.grouplive.utils;

import android.os.Handler;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.torrovex.cmvideo.chat.grouplive.message.ApplyListData;
import com.torrovex.cmvideo.chat.grouplive.message.ApplyListMessage;
import com.torrovex.cmvideo.chat.grouplive.message.ApplyOrCancelMessage;

import java.util.concurrent.atomic.AtomicBoolean;

public class GroupliveDataMgr {
    Handler handler;

    public int status = 0;
    public boolean applying;
    public boolean loading = false;
    public String groupId;
    public String keyword = "";

    public GroupliveDataMgr(Handler handler, String groupId) {
        this.handler = handler;
        this.applying = false;
        this.groupId = groupId;
    }

    /**
     * This is the paging cursor: 0 before the first page and after a clear, then the applyId of
     * the last user of the latest page.
     */
    private long lastId;
    // 分页查询申请列表, clear 为 true 时从头开始
    public final void queryApplyList(boolean clear, final QueryDataListener listener) {
        if (clear) {
            lastId = 0;
        }
        // A paging call with no cursor hands null to the listener at once and sends nothing.
        if (lastId == 0 && !clear) {
            listener.onDataLoaded(null);
            return;
        }

        ApplyListMessage msg = new ApplyListMessage("", groupId, lastId + "", new AsyncActionCallback() {
            @Override
            public void onResult(final int resultCode, final Object result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Failed replies are dropped without calling the listener.
                        if (resultCode != 1) {
                            return;
                        }
                        ApplyListData data = (ApplyListData) result;
                        if (null != data) {
                            if (data.users != null && !data.users.isEmpty()) {
                                // An empty page leaves the cursor as it was, so the next paging
                                // call asks from the same cursor again.
                                lastId = data.users.get(data.users.size() - 1).applyId;
                            }
                            if (listener != null) {
                                listener.onDataLoaded(data);
                            }
                        } else {
                            new StringBuilder("queryGuessWordData result:").append(resultCode);
                        }
                    }
                });
            }
        });
        HttpManager.send(msg);
    }


    /**
     * Applies to join the group live. sending is the caller's flag: while it is set a request is on
     * its way and the call does nothing; the reply clears it.
     */
    public final void sendApply(AtomicBoolean sending) {
        // Only the caller that flips sending from false to true goes on. A null flag, or a request
        // already on its way, returns at once.
        if (sending == null || !sending.compareAndSet(false, true)) {
            return;
        }
        applying = true;
        HttpManager.send(new ApplyOrCancelMessage("0", groupId, "", "1", new ApplyOrCancelCallback(this, sending)));
    }

    /** Cancels the application to the group live. */
    public final void sendCancel() {
        // There is no in-flight guard here: applying is cleared before the reply arrives, and each
        // call sends a new request.
        applying = false;
        HttpManager.send(new ApplyOrCancelMessage("0", groupId, "", "0", new CancelApplyCallback(this)));
    }

    public interface QueryDataListener {
        void onDataLoaded(ApplyListData applyListData);
    }
}
