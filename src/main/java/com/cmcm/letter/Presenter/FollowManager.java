/*
 * Copies the current account's following list from the server into the local database in batches,
 * then reads one page of it back. Each server reply comes through FollowingServerCallback, which
 * posts it as message 1 to a handler on the main looper. A successful reply whose from cursor is
 * not "0" saves that cursor. If its batch is non-empty, it stores the users with request type 50
 * and asks the server for the next batch. Any other reply ends the loop with a database read,
 * request type 51, which uses currentPage, pageSize and callBack, and is skipped when callBack is
 * null.
 */
package com.cmcm.letter.Presenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.letter.data.DataControllCb;
import com.cmcm.letter.data.DataController;
import com.cmcm.letter.data.DataControllerUsersWithCountReceiver;
import com.cmcm.letter.data.DataExchangeUtil;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.message.FollowingMemberGetMessage;
import com.cmcm.user.account.AccountManager;

import java.util.ArrayList;

public class FollowManager {

    /**
     * Set to 1 when a pending restart is taken and to 3 otherwise, each time the database read
     * starts.
     */
    private int loadState = 1;
    private boolean restartPending = false;
    private int currentPage;
    private int pageSize;
    /**
     * Batch size asked of the server per request; pageSize, not this, sizes the database page.
     */
    private static int defaultPageSize = 30;

    private int startPage = 1;

    private FollowingMemberGetMessage.TimeUserBo timeUserBo;

    private QueryFollowCallBack callBack;

    /**
     * Bound to the main looper, so reply handling and the chained requests all start on the main
     * thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case 1:
                    // arg1 is the server result code, and only 1 with a reply object counts as
                    // success.
                    if (msg.obj != null && msg.arg1 == 1) {
                        timeUserBo = (FollowingMemberGetMessage.TimeUserBo) msg.obj;
                        // from is the paging cursor from the reply. It is saved under
                        // query_following_type before the users are looked at, so it is kept even
                        // when the batch is empty.
                        if (!timeUserBo.from.equals("0")) { //有可更新的用户，则update
                            ServiceConfigManager
                                    .getInstance(ApplicationDelegate.getApplication())
                                    .putString("query_following_type", timeUserBo.from);

                            ArrayList<UserInfo> users = (ArrayList<UserInfo>) timeUserBo.users;
                            if (users != null && users.size() > 0) {
                                DataController controller = DataController.getInstance();
                                ArrayList<UserInfo> list = users != null && !users.isEmpty()
                                        ? new ArrayList<>(users) : users;
                                Intent intent = new Intent();
                                intent.putExtra("request_type", 50);
                                intent.putExtra("request_param", DataExchangeUtil.serialize(list));
                                controller.jobService.dispatch(intent);
                                // Every non-empty batch triggers the next fetch from the new
                                // cursor. The loop stops only on failure, a "0" cursor or an empty
                                // batch, and each of those leads to the database read.
                                requestFollowingFromServer();
                                return;
                            }
                            loadFollowingFromDb();
                            return;
                        }
                    }
                    // Reached on failure, on a missing reply object, or on a "0" cursor.
                    loadFollowingFromDb();
                    break;
            }
        }
    };

    private FollowManager() {

    }

    // 更新查询状态后，从本地数据库分页读取关注列表
    private void loadFollowingFromDb() {
        // A pending restart is consumed here: the state goes back to 1 and the flag is cleared, so
        // the next read sets state 3.
        if (restartPending) {
            loadState = 1;
            restartPending = false;
        } else {
            loadState = 3;
        }
        QueryFollowCallBack back = callBack;
        if (back != null) {
            int page = currentPage;
            int size = pageSize;
            DataController controller = DataController.getInstance();
            // Pages count from 1. For example, page 3 with size 30 reads rows from offset 60.
            int offset = (page - 1) * size;
            FollowingDbCallback dbCallback = new FollowingDbCallback(this, back);
            Intent intent = new Intent();
            // request_page carries the page size, not the page number.
            intent.putExtra("request_page", size);
            intent.putExtra("request_offset", offset);
            intent.putExtra("result_call_back", new DataControllerUsersWithCountReceiver(controller, dbCallback, size, offset));
            intent.putExtra("request_type", 51);
            controller.jobService.dispatch(intent);
        }
    }

    // 从服务器继续拉取下一批关注用户
    private void requestFollowingFromServer() {
        // Needs timeUserBo from the latest successful reply; its cursor picks where the next batch
        // starts.
        GroupPresenter.getInstance()
                .getFollowingMembers(AccountManager.getInstance().getAccountId(),
                        timeUserBo.from, defaultPageSize, new FollowingServerCallback(this));
    }

    public interface QueryFollowCallBack {
    }

    /**
     * Receives the counted page of users that the request type 51 read loads, and hands it to the
     * base DataControllCb handling.
     */
    static final class FollowingDbCallback extends DataControllCb {
        final FollowManager manager;
        final FollowManager.QueryFollowCallBack callBack;

        FollowingDbCallback(FollowManager followManager, FollowManager.QueryFollowCallBack queryCallBack) {
            manager = followManager;
            callBack = queryCallBack;
        }

        @Override
        public final void onUsersLoadedWithCount(int result, int count, ArrayList<UserInfo> users) {
            super.onUsersLoadedWithCount(result, count, users);
            if (users != null) {
                new StringBuilder("query from db size=").append(users.size());
            }
        }
    }

    /**
     * Turns the async server result into message 1 on the manager's main-looper handler, with
     * result as arg1 and the reply as obj.
     */
    static final class FollowingServerCallback implements AsyncActionCallback {
        final FollowManager manager;

        FollowingServerCallback(FollowManager followManager) {
            manager = followManager;
        }

        @Override
        public final void onResult(int result, Object obj) {
            Message msg = Message.obtain();
            msg.what = 1;
            msg.arg1 = result;
            msg.obj = obj;
            manager.handler.sendMessage(msg);
        }
    }
}
