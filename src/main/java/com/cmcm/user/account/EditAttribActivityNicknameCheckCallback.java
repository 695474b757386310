/*
 * Handles the server's nickname check before a profile save. The response's status decides the
 * path. On 200 the edited AccountInfo is sent with AccountActionUtil.editAccountInfo. On success
 * that updates AccountManager, logs one analytics event per changed field and sends message 1 to
 * the activity's handler; on failure it sends message 10 for server status 6001, or message 9
 * otherwise. Every other check status clears the activity's saving flag right away and posts a
 * Runnable that hides the loading view and shows a toast.
 */
package com.cmcm.user.account;

import android.os.Message;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cm.util.PostALGDataUtil;
import com.cmcm.chat.R;
import com.cmcm.cmlive.activity.VideoListActivity;
import com.ralviria.recordlib.service.util.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

final class EditAttribActivityNicknameCheckCallback implements AsyncActionCallback {
    final EditAttribActivity activity;
    /**
     * The edited account snapshot; it is submitted as is on status 200 and stored in
     * AccountManager only after the edit succeeds.
     */
    final AccountInfo info;

    EditAttribActivityNicknameCheckCallback(EditAttribActivity activity, AccountInfo accountInfo) {
        this.activity = activity;
        this.info = accountInfo;
    }

    @Override
    public final void onResult(int status, final Object response) {
        LogHelper.d("EditAttribActivity", "check nickname result = " + status + ", objParam = " + response);
        // Stays -1 when response is null or has no parseable "status", which leads to the network-error
        // toast with tag NICKNAME_1.
        int httpStatus = -1;
        if (response != null) {
            try {
                // response must be a JSON string; a non-numeric status throws NumberFormatException,
                // which this catch does not handle.
                httpStatus = Integer.parseInt(new JSONObject((String) response).getString("status"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        switch (httpStatus) {
            case -1:
                // saving is cleared on the callback's thread, and the UI work is posted to
                // messageHandler so the loading view and toast are touched on the handler's
                // thread.
                this.activity.saving = false;
                this.activity.messageHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        EditAttribActivityNicknameCheckCallback.this.activity.hideLoading2();
                        // The network-error text comes from com.cmcm.chat.R, while the nickname
                        // messages below use com.cmcm.live.R; the raw response is appended for
                        // diagnosis.
                        EditAttribActivity.showToast(ApplicationDelegate.getContext().getText(R.string.message_for_network_error).toString() + " NICKNAME_1:[" + String.valueOf(response) + "]");
                    }
                });
                return;
            case 200:
                // saving stays set while this second request runs; the nested callback clears it
                // only on success, and the failure messages 9 and 10 are left to the handler.
                AccountActionUtil.editAccountInfo(this.info, new AsyncActionCallback() {
                    @Override
                    public final void onResult(int result, Object reply) {
                        // Only result 1 counts as success; any other value takes the failure path
                        // below.
                        if (result == 1) {
                            AccountManager.getInstance().updateAccount(EditAttribActivityNicknameCheckCallback.this.info);
                            EditAttribActivityNicknameCheckCallback.this.activity.saving = false;
                            // Source 1 also opens VideoListActivity with argument 4 after a
                            // successful save.
                            if (EditAttribActivityNicknameCheckCallback.this.activity.source == 1) {
                                VideoListActivity.start(EditAttribActivityNicknameCheckCallback.this.activity, 4);
                            }
                            if (EditAttribActivityNicknameCheckCallback.this.activity.nicknameChanged) {
                                PostALGDataUtil.postEvent(2025);
                            }
                            // changeCount is set to 1, 2 or 3 by the gender callback, so event
                            // 2026 means a gender was picked during this edit.
                            if (EditAttribActivityNicknameCheckCallback.this.activity.changeCount > 0) {
                                PostALGDataUtil.postEvent(2026);
                            }
                            if (EditAttribActivityNicknameCheckCallback.this.activity.signChanged) {
                                PostALGDataUtil.postEvent(2028);
                            }
                            if (EditAttribActivityNicknameCheckCallback.this.activity.birthdayChanged) {
                                PostALGDataUtil.postEvent(2027);
                            }
                            // Message 1 is sent after the account update and the events, so the
                            // handler sees the saved state.
                            Message msg = EditAttribActivityNicknameCheckCallback.this.activity.messageHandler.obtainMessage(1);
                            msg.arg1 = result;
                            msg.obj = reply;
                            EditAttribActivityNicknameCheckCallback.this.activity.messageHandler.sendMessage(msg);
                            return;
                        }
                        LogHelper.d("EditAttribActivity", "edit failed result = " + result + ", objParam = " + reply);
                        if (reply != null) {
                            try {
                                // optInt returns 0 when "status" is missing, so only an explicit
                                // 6001 routes to message 10.
                                if (new JSONObject(reply.toString()).optInt("status") == 6001) {
                                    Message msg2 = EditAttribActivityNicknameCheckCallback.this.activity.messageHandler.obtainMessage(10);
                                    msg2.arg1 = result;
                                    msg2.obj = reply;
                                    EditAttribActivityNicknameCheckCallback.this.activity.messageHandler.sendMessage(msg2);
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached for a null reply, unparsable JSON or any status other than 6001.
                        Message msg3 = EditAttribActivityNicknameCheckCallback.this.activity.messageHandler.obtainMessage(9);
                        msg3.arg1 = result;
                        msg3.obj = reply;
                        EditAttribActivityNicknameCheckCallback.this.activity.messageHandler.sendMessage(msg3);
                    }
                });
                return;
            // Statuses 400, 602 and 603 map to the empty, sensitive and existing-nickname
            // messages; for example {"status":"603"} shows nickname_exist.
            case 400:
                this.activity.saving = false;
                this.activity.messageHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        EditAttribActivityNicknameCheckCallback.this.activity.hideLoading2();
                        ToastUtils.showResource(EditAttribActivityNicknameCheckCallback.this.activity, com.cmcm.live.R.string.nickname_empty, 0);
                    }
                });
                return;
            case 602:
                this.activity.saving = false;
                this.activity.messageHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        EditAttribActivityNicknameCheckCallback.this.activity.hideLoading2();
                        ToastUtils.showResource(EditAttribActivityNicknameCheckCallback.this.activity, com.cmcm.live.R.string.nickname_sensitive, 0);
                    }
                });
                return;
            case 603:
                this.activity.saving = false;
                this.activity.messageHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        EditAttribActivityNicknameCheckCallback.this.activity.hideLoading2();
                        ToastUtils.showResource(EditAttribActivityNicknameCheckCallback.this.activity, com.cmcm.live.R.string.nickname_exist, 0);
                    }
                });
                return;
            default:
                // Any unlisted status, such as 500, ends here with the NICKNAME_2 tag, which tells
                // it apart from the unparsable case tagged NICKNAME_1.
                this.activity.saving = false;
                this.activity.messageHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        EditAttribActivityNicknameCheckCallback.this.activity.hideLoading2();
                        EditAttribActivity.showToast(ApplicationDelegate.getContext().getText(R.string.message_for_network_error).toString() + " NICKNAME_2:[" + String.valueOf(response) + "]");
                    }
                });
                return;
        }
    }
}
