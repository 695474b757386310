/*
 * Email entry step of the login flow. The user types an address, and the bottom button is enabled
 * only while EmailStateListener reports it valid. A click asks the email login runner whether the
 * account exists. AccountCheckCallback reports the outcome to analytics and sends one of four
 * message codes to mainHandler, whose messageCallback opens the email login screen for an existing
 * account or the registration screen for a new one, or shows a toast and failure dialog. The
 * address field is pre-filled with the last login email, falling back to the account SDK id.
 */
package com.cmcm.user.login.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.cm.common.common.AsyncActionCallback;
import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.base.SensorsTracerUtils;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.calvatra.login.AbstractLoginRunner;
import com.cmcm.calvatra.login.util.LoginReportUtil;
import com.cmcm.calvatra.login.util.LoginRunnerGenerator;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.login.view.ui.EmailAccPwdLayout;
import com.cmcm.user.login.view.ui.RegisterBottomButton;
import com.cmcm.user.login.view.ui.RegisterInvalidTipView;
import com.cmcm.user.login.view.ui.TitleLayout;
import com.cmcm.util.AccountUtil;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 填写邮箱账号界面
 */
public class EmailAct extends LoginBaseAct implements View.OnClickListener {
    /**
     * Built once per class in the static block and reused by every onClick to notify the click
     * aspect.
     */
    private static final JoinPoint.StaticPart onClickStaticPart;
    private EmailAccPwdLayout accountLayout;
    RegisterInvalidTipView invalidTipView;
    private AbstractLoginRunner loginRunner;
    /**
     * Runs on the main looper because mainHandler is created with it; returning true marks each
     * message handled.
     */
    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public final boolean handleMessage(Message msg) {
            // Loading is hidden before the finishing check, so it is cleared even when the screen
            // is closing.
            hideLoading2();
            if (isFinishing()) return true;
            switch (msg.what) {
                // account already exists
                case 101:
                    LoginReportUtil.report(2, 1, 3);
                    // The address is read from the field when the message is handled, not taken
                    // from the AccountInfo that was checked.
                    EmailLoginAct.startWithEmail(EmailAct.this, accountLayout.getAccount(), loginFrom);
                    break;
                // account not registered yet
                case 102:
                    LoginReportUtil.report(2, 1, 2);
                    LoginReportUtil.report(2, 2, 0);
                    EmailRegisterAct.launch(EmailAct.this, accountLayout.getAccount(), loginFrom);
                    break;
                case 103:
                    showToast(R.string.server_exception);
                    // Codes 103 and 104 differ only in their toast text; both show the same
                    // failure dialog.
                    showFailureDialog(300, 0x06);
                    break;
                case 104:
                    EmailAct.showToast(R.string.email_format_error);
                    getClass().getName();
                    showFailureDialog(300, 0x06);
                    break;
            }
            return true;
        }
    };

    static {
        Factory factory;
        onClickStaticPart = (factory = new Factory("EmailAct.java", EmailAct.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.cmcm.user.login.view.activity.EmailAct", "android.view.View", "v", "",
                "void"), 119);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_email);
        readPageFromIntent();
        RegisterBottomButton bottomButton = (RegisterBottomButton) findViewById(R.id.btn_bottom);
        // Stays disabled until EmailStateListener reports a valid address.
        bottomButton.setEnabled(false);
        bottomButton.setBtnText(getString(R.string.next));
        bottomButton.setOnClickListener(this);
        invalidTipView = (RegisterInvalidTipView) findViewById(R.id.view_invalid_tip);
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.layout_title);
        titleLayout.setLeftVisibility(View.VISIBLE);
        titleLayout.setRightVisibility(View.GONE);
        titleLayout.setTitleClickListener(new TitleBackListener(this));
        accountLayout = (EmailAccPwdLayout) findViewById(R.id.layout_email_account_password);
        // Only the email is collected on this step, so the password part of the shared layout is
        // hidden.
        accountLayout.setPasswordLayoutVisibility(View.GONE);
        accountLayout.setOnEmailListener(new EmailStateListener(this, bottomButton));
        // An empty stored email, for example on a first login, falls back to the SDK account id
        // for pre-filling.
        if (TextUtils.isEmpty(ServiceConfigManager.getInstance(BloodEyeApplication
                .getInstance()).getLastLoginEmail())) {
            accountLayout.setAccount(AccountUtil.getAccountSdkId(BloodEyeApplication
                    .getInstance()));
        } else {
            accountLayout.setAccount(ServiceConfigManager.getInstance(BloodEyeApplication
                    .getInstance()).getLastLoginEmail());
        }
        // Must be set before any click, since AccountCheckCallback posts its results to mainHandler.
        mainHandler = new Handler(Looper.getMainLooper(), messageCallback);
        loginRunner = LoginRunnerGenerator.generate(108);
        requireLogin = true;
        addNotHideSoftInputView(accountLayout);
        LoginReportUtil.report(2, 0, 0);
        SensorsTracerUtils.trackLoginAction((byte) 11, SensorsTracerUtils.toInfocCode(5));
    }

    @Override
    public void onBackPressed() {
        LoginReportUtil.report(2, 4, 0);
        SensorsTracerUtils.trackLoginAction((byte) 25, SensorsTracerUtils.toInfocCode(5));
        super.onBackPressed();
    }

    @Override
    public void onClick(final View v) {
        try {
            JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, v);
            try {
                // pageStayTime is both the debounce reference and, once set just below, the start
                // time from which AccountCheckCallback measures durations, so reported times run
                // from this click.
                if (Commons.isClickTooFast(pageStayTime)) {
                    return;
                }
                pageStayTime = System.currentTimeMillis();
                switch (v.getId()) {
                    case R.id.btn_bottom:
                        // Logged before validation, so every click that passes the debounce is
                        // counted, valid or not.
                        LoginReportUtil.report(2, 1, 0);
                        // An invalid email is only reported here; the tip view shows the reason
                        // through EmailStateListener.
                        if (!accountLayout.isEmailValid()) {
                            LoginReportUtil.report(2, 1, 1);
                            return;
                        }
                        if (!checkNetworkReady()) {
                            return;
                        }
                        hideSoftInput();
                        showLoading2();
                        // The same object goes to the callback, so the email it reports is exactly
                        // the one checked.
                        AccountInfo accountInfo = AccountManager.getInstance().getCurrentInfo().copy();
                        accountInfo.email = accountLayout.getAccount();
                        // The outcome arrives later at AccountCheckCallback.onResult; loading
                        // stays shown until messageCallback hides it.
                        loginRunner.checkAccountExist(accountInfo, new AccountCheckCallback(this, accountInfo));
                        break;
                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public static void start(Context context, int loginFrom) {
        Intent intent = BaseActivity.createIntent(context, EmailAct.class, (byte) 0);
        // Carries the entry point that readPageFromIntent reads back in onCreate.
        intent.putExtra("LOGIN_PARAM_FROM", loginFrom);
        context.startActivity(intent);
    }

    /**
     * Erasure lets any Throwable, checked or not, escape onClick without wrapping; it never
     * actually returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * The title's back button acts as the system back key, so it is reported the same way.
     */
    static final class TitleBackListener implements TitleLayout.TitleClickListener {
        final EmailAct activity;

        TitleBackListener(EmailAct activity) {
            this.activity = activity;
        }

        @Override
        public final void onBackClick() {
            this.activity.onBackPressed();
        }
    }

    /**
     * Connects the layout's validity and error callbacks to the button and the tip view.
     */
    static final class EmailStateListener implements EmailAccPwdLayout.OnEmailListener {
        final EmailAct activity;
        final RegisterBottomButton button;

        EmailStateListener(EmailAct activity, RegisterBottomButton button) {
            this.activity = activity;
            this.button = button;
        }

        @Override
        public final void onEmailValidChanged(boolean isEnable) {
            // Follows validity exactly: an invalid address disables the button again.
            this.button.setEnabled(isEnable);
        }

        @Override
        public final void onEmailErrorChanged(int tipType) {
            // 0 is no error: the tip goes away, as on the other email screens.
            if (tipType == 0) {
                this.activity.invalidTipView.hideTip();
            } else {
                this.activity.invalidTipView.showTip(tipType);
            }
        }
    }

    /**
     * Maps the account check result to a message: 12000 sends 104, 12005 and 12006 send 101, 12018
     * sends 102, and -1 and every other code send 103. Each branch first reports the elapsed time
     * since pageStayTime together with the checked email.
     */
    static final class AccountCheckCallback implements AsyncActionCallback {
        /**
         * Each message is obtained with mainHandler as target, so sendToTarget hands the UI work
         * to the main looper whatever thread delivers the result.
         */
        private Message pendingMessage;
        final EmailAct activity;
        final AccountInfo info;

        AccountCheckCallback(EmailAct activity, AccountInfo info) {
            this.activity = activity;
            this.info = info;
        }

        @Override
        public final void onResult(int errorCode, Object data) {
            switch (errorCode) {
                // not a valid email address
                case 12000:
                    // Failures pass the raw code here, while the two success branches pass 1 for
                    // an existing account and 2 for a new one.
                    AbstractLoginRunner.reportLoginResult(errorCode, 108,
                            System.currentTimeMillis() - this.activity.pageStayTime, this.info.email, 51);
                    // The elapsed milliseconds are cast to int; a check would have to run for
                    // weeks before this overflows.
                    SensorsTracerUtils.trackLogin((byte) 14,
                            SensorsTracerUtils.toInfocCode(108), (byte) 1,
                            (int) (System.currentTimeMillis() - this.activity.pageStayTime), errorCode);
                    this.pendingMessage = Message.obtain
                            (this.activity.mainHandler, 104);
                    if (this.pendingMessage != null) {
                        this.pendingMessage.sendToTarget();
                    }
                    return;
                // account already exists
                case 12005:
                case 12006:
                    AbstractLoginRunner.reportLoginResult(1, 108,
                            System.currentTimeMillis() - this.activity.pageStayTime, this.info.email, 51);
                    SensorsTracerUtils.trackLogin((byte) 12,
                            SensorsTracerUtils.toInfocCode(108), (byte) 2,
                            (int) (System.currentTimeMillis() - this.activity.pageStayTime), errorCode);
                    this.pendingMessage = Message.obtain
                            (this.activity.mainHandler, 101);
                    if (this.pendingMessage != null) {
                        this.pendingMessage.sendToTarget();
                    }
                    return;
                // account not registered yet
                case 12018:
                    AbstractLoginRunner.reportLoginResult(2, 108,
                            System.currentTimeMillis() - this.activity.pageStayTime, this.info.email, 51);
                    SensorsTracerUtils.trackLogin((byte) 12,
                            SensorsTracerUtils.toInfocCode(108),
                            (byte) 1,
                            (int)(System.currentTimeMillis() - activity.pageStayTime), errorCode);
                    this.pendingMessage = Message.obtain(this.activity.mainHandler,
                            102);
                    if (this.pendingMessage != null) {
                        this.pendingMessage.sendToTarget();
                        return;
                    }
                    return;
                case -1:
                    AbstractLoginRunner.reportLoginResult(errorCode, 108,
                            System.currentTimeMillis() - this.activity.pageStayTime, this.info.email, 51);
                    SensorsTracerUtils.trackLogin((byte) 14,
                            SensorsTracerUtils.toInfocCode(108),
                            (byte) 1,
                            (int) (System.currentTimeMillis() - activity.pageStayTime), errorCode);
                    this.pendingMessage = Message.obtain
                            (this.activity.mainHandler, 103);
                    if (this.pendingMessage != null) {
                        this.pendingMessage.sendToTarget();
                        return;
                    }
                    return;
                // Any other code is reported and handled like the -1 failure.
                default:
                    // Unlike the -1 branch, this branch calls only reportLoginResult and makes no
                    // trackLogin call.
                    AbstractLoginRunner.reportLoginResult(errorCode, 108,
                            System.currentTimeMillis() - this.activity.pageStayTime, this.info.email, 51);
                    this.pendingMessage = Message.obtain(this.activity.mainHandler, 103);
                    if (this.pendingMessage != null) {
                        this.pendingMessage.sendToTarget();
                    }
                    return;
            }
        }
    }
}
