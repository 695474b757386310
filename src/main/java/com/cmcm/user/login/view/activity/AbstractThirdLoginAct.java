/*
 * Runs a third-party login for a screen and turns its outcome into UI. startLogin picks or reuses
 * an AbstractLoginRunner for the requested type, shows loading and hands the runner the current
 * account and a callback. The callback holds the activity only weakly and turns each result into a
 * message on the activity's handler. On success the handler finishes the login flow; on failure it
 * shows an error toast whose click sends feedback, then logs out. canLogin gates repeated starts:
 * startLogin clears it, and a success or failure result, or onResume, sets it again.
 */
package com.cmcm.user.login.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import com.cleanmaster.sdk.cmloginsdkjar.model.CmRawObject;
import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.R;
import com.cmcm.calvatra.login.AbstractLoginRunner;
import com.cmcm.live.utils.Commons;
import com.cmcm.liveme.login.instagram.InstagramUtil;
import com.cmcm.user.ToastManager;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.login.presenter.LoginTransferUtil;
import com.cmcm.user.login.presenter.util.LoginResultPresenter;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.lang.ref.WeakReference;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public abstract class AbstractThirdLoginAct extends LoginBaseAct {
    protected AbstractLoginRunner loginRunner;
    protected long startTime;
    /**
     * Static, so it is shared by every instance; the shown code only ever sets it to true, on
     * result 4.
     */
    private static boolean resultReceived;
    /**
     * Guard against a second login while one is in flight.
     */
    protected boolean canLogin = true;
    /**
     * Only the Instagram dialog listener below updates this.
     */
    protected boolean dialogShowing = false;

    public final void startLogin(int loginType) {
        if (!this.canLogin) {
            return;
        }
        if (!checkNetworkReady()) {
            return;
        }
        // Cleared only after the network check passes, so a failed check leaves the screen able to
        // retry.
        this.canLogin = false;
        // Runner types are compared by code: a runner for 105 asked for any other type logs its
        // account out and is dropped, so a new one is created below.
        if (this.loginRunner != null && this.loginRunner.getLoginType().code != loginType) {
            this.loginRunner.logoutCurrentAccount(this);
            this.loginRunner = null;
        }
        if (this.loginRunner == null) {
            this.loginRunner = AbstractLoginRunner.create(loginType);
        }
        showLoading2();
        // Every outcome of this login arrives at WeakResultCallback.onResult through
        // resultCallback.
        this.loginRunner.login(this, AccountManager.getInstance().getCurrentInfo().copy(), this
                .resultCallback, false);
        // Instagram login reports the state of its own dialog
        if (loginType == 105) {
            this.loginRunner.onDialogStateChanged(new InstagramUtil.OnDialogStateListener() {
                @Override
                public final void onDialogShow() {
                    dialogShowing = true;
                }

                @Override
                public final void onDialogDismiss() {
                    dialogShowing = false;
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the screen re-enables login even when no result arrived through the
        // callback.
        this.canLogin = true;
    }

    /**
     * Holds the activity weakly so a pending login does not keep a closed screen alive; results
     * for a collected, finishing or destroyed activity are dropped.
     */
    static final class WeakResultCallback implements AsyncActionCallback {
        public WeakReference<AbstractThirdLoginAct> activityRef;

        public WeakResultCallback(AbstractThirdLoginAct activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void onResult(final int result, Object data) {
            WeakReference<AbstractThirdLoginAct> weakReference = this.activityRef;
            if (weakReference == null) return;
            final AbstractThirdLoginAct activity = weakReference.get();
            if (activity == null) {
                return;
            }
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                Handler handler = activity.handler;
                // Result 3 re-shows loading, 1 is success (message 1), 4 only sets the static flag
                // and leaves canLogin false, and any other value is a failure (message 2) carrying
                // data.
                if (result == 3) {
                    // Posted so showLoading2 runs on the handler's thread rather than the one
                    // delivering the result.
                    handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            activity.showLoading2();
                        }
                    });
                } else if (result == 1) {
                    activity.canLogin = true;
                    Message message = handler.obtainMessage(1);
                    message.obj = data;
                    handler.sendMessage(message);
                } else {
                    if (result == 4) {
                        resultReceived = true;
                    } else {
                        activity.canLogin = true;
                        Message message = handler.obtainMessage();
                        message.what = 2;
                        message.obj = data;
                        handler.sendMessage(message);
                    }
                }
            }
        }
    }

    private AsyncActionCallback resultCallback = new WeakResultCallback(this);

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            if (message == null) {
                return;
            }
            if (isFinishing() || isDestroyed()) {
                return;
            }
            switch (message.what) {
                case 1:
                    hideLoading2();
                    LoginResultPresenter.onLoginComplete((AccountInfo) message.obj);
                    LoginTransferUtil.startLoginFlow(AbstractThirdLoginAct.this, loginFrom);
                    break;
                case 2:
                    hideLoading2();
                    final AbstractThirdLoginAct act = AbstractThirdLoginAct.this;
                    Object result = message.obj;
                    String errorCode = "";
                    String errorMessage = "";

                    // Later matches overwrite earlier ones. Examples: Integer 5 gives code and
                    // message "5"; an Exception gives code "exception" and its toString as
                    // message; a CmRawObject with ret 7 gives "00002 7"; null or any other type
                    // leaves code empty, so it becomes "00000" below with an empty message.
                    if (result != null && result instanceof Exception) {
                        errorMessage = result.toString();
                        errorCode = "exception";
                    }
                    if (result != null && result instanceof Integer) {
                        errorCode = result.toString();
                        errorMessage = errorCode;
                    }
                    if (result != null && result instanceof String) {
                        errorCode = result.toString();
                        errorMessage = errorCode;
                    }
                    if (result != null && result instanceof CmRawObject) {
                        // If getRet throws, the assignment is skipped and the code stays as set
                        // before, usually empty.
                        try {
                            errorCode = "00002 " + ((CmRawObject) result).getRet();
                            errorMessage = errorCode;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (TextUtils.isEmpty(errorCode)) {
                        errorCode = "00000";
                    }
                    SpannableStringBuilder message_code = ToastManager.buildErrorText
                            (errorCode, act.getString(R.string.log_failed));
                    ToastManager.getInstance().show(act, message_code,
                            new FeedbackClickListener(act, errorMessage));
                    // Runs after the toast is queued, on every failure message.
                    logoutOnLoginFailure();
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.loginRunner != null) {
            // Without this forwarding the runner never sees results of activities it started
            // through this screen.
            this.loginRunner.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Click handler for the failure toast: sends feedback carrying the error message built in the
     * handler.
     */
    static final class FeedbackClickListener implements View.OnClickListener {
        private static final JoinPoint.StaticPart onClickStaticPart;
        final AbstractThirdLoginAct act;
        final String errorMessage;

        static {
            Factory factory;
            // The join-point descriptor is built once per class and reused on every click.
            onClickStaticPart = (factory = new Factory("AbstractThirdLoginAct.java", FeedbackClickListener.class))
                    .makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick", "com.cmcm.user.login.view.activity.AbstractThirdLoginAct$FeedbackClickListener",
                    "android.view.View", "v", "", "void"), 207);
        }

        FeedbackClickListener(AbstractThirdLoginAct act, String errorMessage) {
            this.act = act;
            this.errorMessage = errorMessage;
        }

        @Override
        public void onClick(View view) {
            try {
                JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, view);
                try {
                    Commons.sendFeedback(this.act, 1, this.errorMessage);
                } finally {
                    // In finally, so the click aspect is told of the click even if sendFeedback
                    // throws.
                    ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
                }
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        /**
         * Generics are erased, so any Throwable, checked ones included, leaves unwrapped; the
         * RuntimeException return type only lets callers write throw, and it never returns.
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
