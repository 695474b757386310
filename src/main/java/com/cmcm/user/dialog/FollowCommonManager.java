/*
 * Sends follow and unfollow requests for a user through AccountActionSdkUtil and turns each result
 * into calls on a FollowCommonCallBack. Each public follow overload builds a FollowCommon holding
 * the user id, app id, report fields and callback, then hands it to startFollow or
 * startFollowWithItem, which set the follow flag and issue the request. A result code of 1 goes
 * straight to onResult. Any other code is parsed as JSON: a follow_status of 1 to 5 shows a toast
 * and reports onFollowChanged, and any other status does so without a toast. A parse failure may
 * resend the same FollowCommon, whose retry fields carry across resends.
 */
package com.cmcm.user.dialog;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.run.MainThreadHandler;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountActionSdkUtil;
import com.cmcm.user.account.ListAsyncActionCallback;
import com.cmcm.user.adapter.FollowItemValue;
import com.ralviria.recordlib.service.util.LogHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注粉丝统一管理类
 */
public class FollowCommonManager {
    private static Map<String, FollowCommon> followCallbacks = new HashMap<>();

    /**
     * 普通关注粉丝， 通用需求
     */
    public static void follow(String userId, boolean follow, final FollowCommonCallBack followCommonCallBack) {
        // Uses the defaults of the two-argument FollowCommon constructor: appId 10000, source 0,
        // pageType 11 and an empty extra.
        FollowCommon.startFollow(new FollowCommon(userId, followCommonCallBack), follow);
    }

    public static void follow(int appId, String userId, boolean follow, final FollowCommonCallBack followCommonCallBack) {
        // Same defaults as the overload above, except that the app id is passed through as given.
        FollowCommon.startFollow(new FollowCommon(appId, userId, followCommonCallBack), follow);
    }

    /**
     * 普通关注粉丝， 带通用埋点
     *
     * @param pageType             关注、取消关注动作来源页面
     */
    public static void follow(String userId, boolean follow, int pageType, final FollowCommonCallBack followCommonCallBack) {
        // Source is fixed at 0 and extra is left empty; only pageType comes from the caller, and
        // appId stays 10000.
        FollowCommon.startFollow(new FollowCommon(userId, 0, pageType, "", followCommonCallBack), follow);
    }

    /**
     * 普通关注粉丝， 带通用埋点
     *
     * @param source               关注来源
     * @param pageType             关注、取消关注动作来源页面
     * @param extra                其他信息
     */
    public static void follow(String userId, boolean follow, int source, int pageType, String extra, final FollowCommonCallBack followCommonCallBack) {
        FollowCommon.startFollow(new FollowCommon(userId, source, pageType, extra, followCommonCallBack), follow);
    }

    public static void followWithItem(String userId, boolean follow, final FollowItemValue followItemValue, final FollowCommonCallBack followCommonCallBack) {
        // The item variant hands followItemValue to the SDK callback and to any resend; the report
        // fields keep their defaults.
        FollowCommon.startFollowWithItem(new FollowCommon(userId, followCommonCallBack), follow, followItemValue);
    }

    public static void followWithItemType(String userId, boolean follow, final FollowItemValue followItemValue, final FollowCommonCallBack followCommonCallBack) {
        // Differs from followWithItem only in the report fields: source 0 and pageType 6 instead
        // of the default 11.
        FollowCommon.startFollowWithItem(new FollowCommon(userId, 0, 6, "", followCommonCallBack), follow, followItemValue);
    }

    /**
     * onResult fires when the request reports code 1;
     * onFollowChanged fires when the server refuses the change or the response cannot be parsed,
     * and gets the requested follow flag.
     */
    public interface FollowCommonCallBack {
        /**
         * obj is the result object exactly as the SDK callback delivered it; follow is the flag
         * that was requested.
         */
        void onResult(Object obj, boolean follow);

        void onFollowChanged(boolean follow);
    }

    /**
     * One follow request and its state. The same instance is reused on every resend, so retryCount
     * and lastTime carry across attempts.
     */
    public static class FollowCommon {
        public String userId;
        public boolean follow;
        public int appId;
        /**
         * Counts resends after parse failures and is never reset, so one instance is resent at
         * most 3 times.
         */
        public int retryCount;
        /**
         * Time in milliseconds of the latest resend; it is stamped after the resend call returns.
         */
        public long lastTime;
        public FollowCommonCallBack callback;

        public int source = 0;          //关注来源
        /**
         * Every constructor chains to the private one, which overwrites these three initial
         * values.
         */
        public int pageType = 11;         //动作来源页面
        public String extra = "";       //其他信息

        /**
         * All public constructors end here. The userId is parsed as a long only as a check: a
         * non-numeric or null id just prints the stack trace, and the object is still built.
         */
        private FollowCommon(int appId, String userId, int source, int pageType, String extra, final FollowCommonCallBack callback) {
            this.userId = userId;
            this.callback = callback;
            this.appId = appId;
            this.source = source;
            this.pageType = pageType;
            this.extra = extra;
            try {
                Long.parseLong(this.userId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }

        public FollowCommon(String userId, FollowCommonCallBack callback) {
            this(10000, userId, callback);
        }

        public FollowCommon(int appId, String userId, FollowCommonCallBack callback) {
            this(appId, userId, 0, 11, "", callback);
        }

        public FollowCommon(String userId, int source, int pageType, String extra, final FollowCommonCallBack callback) {
            this(10000, userId, source, pageType, extra, callback);
        }

        /**
         * Reads data.follow_status from the JSON text of objParam, and a missing key reads as 0.
         * It throws JSONException when the text is not JSON or has no data object, and the callers
         * treat that as a parse failure. Null input does nothing.
         */
        protected final void processFollowTip(Object objParam) throws JSONException {
            LogHelper.d("FollowCommonManager", "processFollowTip objParam = " + objParam);
            if (objParam != null) {
                Integer followStatus = (new JSONObject(objParam.toString())).getJSONObject("data").optInt("follow_status");
                // When the result object itself is a FollowItemValue, the parsed status is also
                // stored on it.
                if (objParam instanceof FollowItemValue) {
                    FollowItemValue followItemValue = (FollowItemValue) objParam;
                    followItemValue.followStatus = followStatus;
                }

                // Each handled status posts its own toast through MainThreadHandler and then calls
                // onFollowChanged at once on the current thread. Statuses 1 and 2 share one
                // message, and any other value does nothing here.
                if (followStatus.intValue() == 1 || followStatus.intValue() == 2) {
                    MainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showResource(ApplicationDelegate.getContext().getApplicationContext(), R.string.canot_follow, 0);
                        }
                    });
                    if (this.callback != null) {
                        this.callback.onFollowChanged(this.follow);
                    }
                } else if (followStatus.intValue() == 3) {
                    MainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showResource(ApplicationDelegate.getContext().getApplicationContext(), R.string.server_exception, 0);
                        }
                    });
                    if (this.callback != null) {
                        this.callback.onFollowChanged(this.follow);
                    }
                } else if (followStatus.intValue() == 4) {
                    MainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showResource(ApplicationDelegate.getContext().getApplicationContext(), R.string.follow_failed_to_follow, 0);
                        }
                    });
                    if (this.callback != null) {
                        this.callback.onFollowChanged(this.follow);
                    }
                } else if (followStatus.intValue() == 5) {
                    MainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showResource(ApplicationDelegate.getContext().getApplicationContext(), R.string.follow_tips_block_other, 0);
                        }
                    });
                    if (this.callback != null) {
                        this.callback.onFollowChanged(this.follow);
                    }
                }
            }
        }

        /**
         * The requested flag is set before the call because every callback path below reports
         * followCommon.follow, not the argument.
         */
        private static void startFollow(final FollowCommon followCommon, boolean follow) {
            followCommon.follow = follow;
            AccountActionSdkUtil.followCommon(followCommon,
                    new AsyncActionCallback() {
                        @Override
                        public void onResult(int code, Object object) {
                            // Any code other than 1 goes to the status parser; a status it does
                            // not handle is reported as refused, so onResult is only reached for
                            // code 1.
                            if (code != 1) {
                                try {
                                    followCommon.processFollowTip(object);
                                    // isTipStatus parses the same object again. For statuses 1 to
                                    // 5, processFollowTip has already called onFollowChanged, so
                                    // this check prevents a second call. Example: a null object or
                                    // follow_status 0 gets no toast and exactly one
                                    // onFollowChanged here.
                                    if (!isTipStatus(object) && followCommon.callback != null) {
                                        followCommon.callback.onFollowChanged(followCommon.follow);
                                    }
                                    return;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    //解析失败时重发
                                    long time = System.currentTimeMillis();
                                    // A resend happens only if lastTime is less than 3000 ms ago
                                    // and fewer than 3 resends have been made. Otherwise the
                                    // failure ends in onFollowChanged with the requested flag.
                                    if (time - followCommon.lastTime < 3000 && followCommon.retryCount < 3) {
                                        followCommon.retryCount++;
                                        startFollow(followCommon, followCommon.follow);
                                        // Stamped after startFollow returns; the next parse
                                        // failure is measured against this time.
                                        followCommon.lastTime = System.currentTimeMillis();
                                        return;
                                    }
                                    if (followCommon.callback != null) {
                                        followCommon.callback.onFollowChanged(followCommon.follow);
                                    }
                                    return;
                                }
                            }
                            if (followCommon.callback != null) {
                                followCommon.callback.onResult(object, followCommon.follow);
                            }
                        }
                    });
        }

        /**
         * Repeats the status read of processFollowTip and throws JSONException on the same inputs.
         * It returns false for null, so a null result is reported through onFollowChanged.
         */
        private static boolean isTipStatus(Object objParam) throws JSONException {
            if (objParam == null) {
                return false;
            }
            int status = new JSONObject(objParam.toString()).getJSONObject("data").optInt("follow_status");
            // True for exactly the statuses processFollowTip reacts to, 1 through 5.
            return status >= 1 && status <= 5;
        }

        //follow event with item
        private static void startFollowWithItem(final FollowCommon followCommon, boolean follow,
                                                final FollowItemValue followItemValue) {
            followCommon.follow = follow;
            // ListAsyncActionCallback receives followItemValue. The result handling below matches
            // startFollow step for step, except that a resend goes back through this method with
            // the same item.
            AccountActionSdkUtil.followCommon(followCommon,
                    new ListAsyncActionCallback(followItemValue) {
                        @Override
                        public void onResult(int code, Object object) {
                            if (code != 1) {
                                try {
                                    followCommon.processFollowTip(object);
                                    if (!isTipStatus(object) && followCommon.callback != null) {
                                        followCommon.callback.onFollowChanged(followCommon.follow);
                                    }
                                    return;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    //解析失败时重发
                                    long time = System.currentTimeMillis();
                                    if (time - followCommon.lastTime < 3000 && followCommon.retryCount < 3) {
                                        followCommon.retryCount++;
                                        startFollowWithItem(followCommon, followCommon.follow, followItemValue);
                                        followCommon.lastTime = System.currentTimeMillis();
                                        return;
                                    }
                                    if (followCommon.callback != null) {
                                        followCommon.callback.onFollowChanged(followCommon.follow);
                                    }
                                    return;
                                }
                            }
                            if (followCommon.callback != null) {
                                followCommon.callback.onResult(object, followCommon.follow);
                            }
                        }
                    });
        }
    }
}
