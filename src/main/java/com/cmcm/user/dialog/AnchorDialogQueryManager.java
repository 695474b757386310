/*
 * Loads a user's account for the anchor dialog and turns it into an AnchorFriend for the caller.
 * Both public query methods go through queryWithType, which picks one of two AccountActionSdkUtil
 * requests by type and wraps the caller's callback in a fresh UserInfoData. The SDK callback only
 * posts message 1 (with the account) or message 2 to that object's Handler. The handler then maps
 * the account's flags onto AnchorFriend fields and drains the queued callbacks with onSuccess or
 * onFailure.
 */
package com.cmcm.user.dialog;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.user.account.AccountActionSdkUtil;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AnchorFriend;

import java.util.LinkedList;

public class AnchorDialogQueryManager {

    /**
     * Left at its default of 0, so queryUserInfoAlternate passes type 0 and always takes the
     * queryAccountAction branch.
     */
    private static int alternateQueryType;
    /**
     * Type 1 selects queryAnchorInfoTagged; any other value falls through to queryAccountAction.
     */
    private static int defaultQueryType = 1;
    /**
     * Sent as the owner id of every query; stays the empty string until a caller assigns it.
     */
    public String ownerId = "";
    /**
     * Passed only to the tagged query, as its trailing argument, separately from the per-call
     * targetId parameter.
     */
    public String targetId;

    /**
     * Each call builds its own UserInfoData, so separate queries never share a callback queue or
     * handler; mapping and callback delivery run on that handler's thread, not on the SDK's.
     */
    private void queryWithType(String targetId, UserInfoCallBack userInfoCallBack, int type) {
        UserInfoData data = new UserInfoData(this, targetId, ownerId);
        data.type = type;
        data.addCallback(userInfoCallBack);
        // Message 1 carries the loaded account, message 2 signals a failure.
        if (data.type == defaultQueryType) {
            // Result code 1 forwards the SDK's object as msg.obj; any other code sends message 2
            // with no payload.
            AccountActionSdkUtil.queryAnchorInfoTagged(data.targetId, data.ownerId, new AsyncActionCallback() {
                @Override
                public final void onResult(int result, Object message) {
                    if (result == 1) {
                        Message msg = data.handler.obtainMessage(1);
                        msg.obj = message;
                        data.handler.sendMessage(msg);
                        return;
                    }
                    Message msg = data.handler.obtainMessage(2);
                    data.handler.sendMessage(msg);
                }
            }, this.targetId);
        } else {
            // Same result handling as the tagged branch, but without the extra target id argument.
            AccountActionSdkUtil.queryAccountAction(data.targetId, data.ownerId, new AsyncActionCallback() {
                @Override
                public final void onResult(int result, Object message) {
                    if (result == 1) {
                        Message msg = data.handler.obtainMessage(1);
                        msg.obj = message;
                        data.handler.sendMessage(msg);
                        return;
                    }
                    Message msg = data.handler.obtainMessage(2);
                    data.handler.sendMessage(msg);
                }
            });
        }
    }

    public final void queryUserInfo(String targetId, @NonNull UserInfoCallBack userInfoCallBack) {
        queryWithType(targetId, userInfoCallBack, defaultQueryType);
    }

    public final void queryUserInfoAlternate(String targetId, @NonNull UserInfoCallBack userInfoCallBack) {
        queryWithType(targetId, userInfoCallBack, alternateQueryType);
    }

    /**
     * Holds one request's ids, type and pending callbacks; its handler is where the raw SDK result
     * becomes an AnchorFriend.
     */
    public static class UserInfoData {
        Handler handler;
        private AnchorDialogQueryManager mgr;
        private LinkedList<UserInfoCallBack> mUserInfoCallbacks;
        int type;
        private String targetId;
        private String ownerId;

        public UserInfoData(AnchorDialogQueryManager mgr, String targetId, String ownerId) {
            // A Handler built with no Looper argument binds to the constructing thread's Looper,
            // so a query must start on a thread that has one, and callbacks arrive on that same
            // thread.
            handler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 1) {
                        AnchorFriend result = null;
                        // A null payload is replaced by an empty AccountInfo, so success callbacks
                        // always get a non-null AnchorFriend built from default field values; a
                        // payload of another type throws ClassCastException here.
                        AccountInfo model = (AccountInfo) msg.obj;
                        if (model == null) {
                            model = new AccountInfo();
                        }
                        if (model != null) {
                            result = new AnchorFriend();
                            result.account = model;
                            // Each account flag is flattened into an int field: ship, rankValue,
                            // visitCount and extraFlag become 1 or 0, while score is 257 when
                            // blockState passes isOne and 258 otherwise.
                            if (AccountInfo.isErrorCode50001Or50008(result.account.isRelation)) {
                                result.ship = 1;
                            } else {
                                result.ship = 0;
                            }
                            if (AccountInfo.isOne(result.account.blockState)) {
                                result.score = 257;
                            } else {
                                result.score = 258;
                            }
                            if (AccountInfo.isOneFlag(result.account.isAdmin)) {
                                result.rankValue = 1;
                            } else {
                                result.rankValue = 0;
                            }
                            if (AccountInfo.isOneFlag(result.account.forbidAdmin)) {
                                result.visitCount = 1;
                            } else {
                                result.visitCount = 0;
                            }
                            if (AccountInfo.isOneFlag(result.account.isSuper)) {
                                result.extraFlag = 1;
                            } else {
                                result.extraFlag = 0;
                            }
                        }
                        // poll removes each callback as it runs, so every registered callback
                        // fires once and the queue ends empty; null entries are skipped.
                        while (!mUserInfoCallbacks.isEmpty()) {
                            UserInfoCallBack tempback = mUserInfoCallbacks.poll();
                            if (tempback != null) {
                                tempback.onSuccess(result);
                            }
                        }
                    } else if (msg.what == 2) {
                        // Failure drains the queue the same way, calling onFailure without any
                        // details.
                        while (!mUserInfoCallbacks.isEmpty()) {
                            UserInfoCallBack tempback = mUserInfoCallbacks.poll();
                            if (tempback != null) {
                                tempback.onFailure();
                            }
                        }
                    }
                }
            };
            // Placeholder value; queryWithType overwrites it right after construction.
            type = 1;
            this.mgr = mgr;
            this.targetId = targetId;
            this.ownerId = ownerId;
            this.mUserInfoCallbacks = new LinkedList<>();
        }

        /**
         * Appends to the tail, so callbacks run in the order they were added; the lock guards
         * registration only, not the drain in handleMessage.
         */
        public final void addCallback(UserInfoCallBack callback) {
            synchronized (this.mUserInfoCallbacks) {
                if (this.mUserInfoCallbacks == null) {
                    this.mUserInfoCallbacks = new LinkedList<>();
                }
                this.mUserInfoCallbacks.offer(callback);
            }
        }
    }

    /**
     * onSuccess receives the AnchorFriend built by the handler, typed as Object.
     */
    public interface UserInfoCallBack {
        void onFailure();

        void onSuccess(Object obj);
    }
}
