/*
 * Runs the email-and-password login screen. onCreate prefills the account field, wires the button,
 * forgot-password link and EmailInputListener, and creates the main-thread handler and login
 * runner that submitLogin needs. Clicks pass through onClick, which throttles and reports them,
 * then either submits or opens password reset. submitLogin fills a copy of the current account
 * info with the typed credentials and starts the runner with an EmailLoginCallback. Results come
 * back as handler messages, handled by messageCallback on the main thread, which completes login,
 * shows toasts or opens email verification.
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

import com.cm.common.util.BackgroundThread;
import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.base.SensorsTracerUtils;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.live.R;
import com.cmcm.live.utils.CommonConflict;
import com.cmcm.live.utils.Commons;
import com.cmcm.calvatra.login.AbstractLoginRunner;
import com.cmcm.calvatra.login.util.LoginReportUtil;
import com.cmcm.calvatra.login.util.LoginRunnerGenerator;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.login.presenter.LoginTransferUtil;
import com.cmcm.user.login.presenter.util.LoginResultPresenter;
import com.cmcm.user.login.view.ui.EmailAccPwdLayout;
import com.cmcm.user.login.view.ui.RegisterBottomButton;
import com.cmcm.user.login.view.ui.RegisterInvalidTipView;
import com.cmcm.user.login.view.ui.TitleLayout;
import com.cmcm.util.AccountUtil;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Email login screen.
 */
public final class EmailLoginAct extends LoginBaseAct implements View.OnClickListener {
    // Join point of onClick for the click-tracking aspect.
    private static final JoinPoint.StaticPart ON_CLICK_JOIN_POINT;
    /**
     * Tag handed to the login runner as requestTag; onStart resets it to an empty string each time
     * the screen starts.
     */
    private String loginSource;
    private EmailAccPwdLayout accountLayout = null;
    /**
     * Package-private so EmailInputListener and LoginResultRunnable can show and hide the tip
     * directly.
     */
    RegisterInvalidTipView invalidTipView = null;

    private AbstractLoginRunner loginRunner = null;
    /**
     * Email requested through the intent extra or saved state; onCreate puts it into the account
     * field and then clears it, so a later onSaveInstanceState stores an empty string.
     */
    private String presetEmail = "";
    /**
     * Runs on the main looper through mainHandler; it hides the loading indicator for every
     * message before dispatching on what, and ignores messages once the activity is finishing.
     */
    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public final boolean handleMessage(Message message) {
            hideLoading2();
            if (isFinishing()) {
                return true;
            }

            switch (message.what) {
                case 100:
                    // Success needs an AccountInfo payload; when CommonConflict.a is true a wrong
                    // payload throws, otherwise the message is dropped.
                    if (message.obj == null || !(message.obj instanceof AccountInfo)) {
                        if (CommonConflict.a) {
                            throw new IllegalArgumentException("objParam is not AccountInfo");
                        }
                        return true;
                    }

                    LoginResultPresenter.onLoginComplete((AccountInfo) message.obj);
                    // The typed account is stored as last_login_email, which the next onCreate
                    // uses to prefill the field.
                    ServiceConfigManager.getInstance(EmailLoginAct.this).putString("last_login_email", accountLayout.getAccount());
                    LoginTransferUtil.startLoginFlow(EmailLoginAct.this, loginFrom);
                    break;
                case 101:
                    submitLogin();
                    break;
                case 102:
                    // Sent by LoginResultRunnable for server code 12018.
                    showToast(getString(R.string.account_is_not_registered_hint));
                    break;
                case 103:
                    // Sent by LoginResultRunnable for server code 4051; passes the typed account
                    // and password on to the verification screen.
                    EmailVerifyAct.start(EmailLoginAct.this, accountLayout.getAccount(), accountLayout.getPassword(), loginFrom, false);
                    break;
                case 104:
                    // Sent by LoginResultRunnable for server code 12000.
                    showToast(R.string.email_format_error);
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    static {
        // The static part describes onClick so that each click can be reported to the tracking
        // aspect in onClick's finally block.
        Factory factory = new Factory("EmailLoginAct.java", EmailLoginAct.class);
        ON_CLICK_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.cmcm.user.login.view.activity.EmailLoginAct", "android.view.View",
                        "view", "", "void"), 91);
    }

    /**
     * Opens the screen without a preset email, so the field falls back to the last login email or
     * the account SDK id.
     */
    public static void start(Context context, int from) {
        startWithEmail(context, "", from);
    }

    public static void startWithEmail(Context context, String email, int from) {
        // A null context makes the call do nothing.
        if (context == null) {
            return;
        }

        Intent intent = BaseActivity.createIntent(context, EmailLoginAct.class, (byte) 0);
        intent.putExtra("LOGIN_PARAM_FROM", from);
        // Read back by readPageFromIntent during onCreate.
        intent.putExtra(LOGIN_PARAM_EMAIL, email);
        context.startActivity(intent);
    }

    private static final String LOGIN_PARAM_EMAIL = "LOGIN_PARAM_EMAIL";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_email_login);

        // Must run before the account field is filled, because it loads presetEmail from the
        // intent.
        readPageFromIntent();

        RegisterBottomButton button = (RegisterBottomButton) findViewById(R.id.btn_register_bottom);
        // Stays disabled until EmailInputListener reports a valid email.
        button.setEnabled(false);
        button.setBtnText(getString(R.string.login));
        button.setOnClickListener(this);

        invalidTipView = (RegisterInvalidTipView) findViewById(R.id.view_invalid_tip);

        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.layout_title);
        titleLayout.setLeftVisibility(0);
        titleLayout.setRightVisibility(8);
        titleLayout.setTitleClickListener(new TitleLayout.OnTitleClickListener() {
            @Override
            public void onTitleClick(View view, TitleLayout.TitleClickType type) {
                if (type == TitleLayout.TitleClickType.BACK) {
                    finish();
                }
            }
        });

        accountLayout = (EmailAccPwdLayout) findViewById(R.id.layout_email_account_password);
        accountLayout.setEmailLayoutClickable(false);
        accountLayout.setPasswordVisibility(false);
        accountLayout.setOnEmailListener(new EmailInputListener(this, button));
        // Prefill order: the stored last login email if present, else the account SDK id; a
        // non-empty presetEmail then overrides both. Example: a stored last email plus a preset
        // email from the intent leaves the preset email in the field.
        if (TextUtils.isEmpty(ServiceConfigManager.getInstance(this).getLastLoginEmail())) {
            accountLayout.setAccount(AccountUtil.getAccountSdkId(this));
        } else {
            accountLayout.setAccount(ServiceConfigManager.getInstance(this).getLastLoginEmail());
        }
        if (!TextUtils.isEmpty(presetEmail)) {
            accountLayout.setAccount(presetEmail);
            // Cleared so the preset is applied only once.
            presetEmail = "";
        }
        findViewById(R.id.txt_forget_password).setOnClickListener(this);
        // Focus moves to the email input only when no prefill produced an account.
        if (TextUtils.isEmpty(accountLayout.getAccount())) {
            accountLayout.emailInput.requestFocus();
        }

        // Must exist before any login starts, because EmailLoginCallback and LoginResultRunnable
        // send and post through mainHandler.
        mainHandler = new Handler(Looper.getMainLooper(), messageCallback);
        loginRunner = LoginRunnerGenerator.generate(108);
        requireLogin = true;

        addNotHideSoftInputView(accountLayout);
        LoginReportUtil.reportAction(2, 0);
        SensorsTracerUtils.trackActiveLength((byte) 21, SensorsTracerUtils.toInfocCode(5));
    }

    @Override
    public final void onStart() {
        super.onStart();
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                loginSource = "";
            }
        });

    }

    @Override
    public final void onClick(View view) {
        try {
            // The join point is built before the click logic so the finally block reports the
            // click even when the logic returns early or throws.
            JoinPoint joinPoint = Factory.makeJP(ON_CLICK_JOIN_POINT, this, this, view);
            try {
                // Clicks are ignored when Commons.isExpired says so for the last click time, which
                // throttles repeated taps.
                if (Commons.isExpired(pageStayTime)) {
                    return;
                }

                // Every accepted click stamps pageStayTime; EmailLoginCallback and
                // LoginResultRunnable subtract it from the current time to report how long the
                // login took.
                pageStayTime = System.currentTimeMillis();
                int id = view.getId();
                if (id == R.id.btn_register_bottom) {
                    LoginReportUtil.reportAction(2, 1);
                    submitLogin();
                } else if (id == R.id.txt_forget_password) {
                    SensorsTracerUtils.trackActiveLength((byte) 24, SensorsTracerUtils.toInfocCode(108));
                    LoginReportUtil.reportAction(2, 2);
                    hideSoftInput();
                    // Whatever is typed in the account field is passed on to the reset screen.
                    EmailResetPwdAct.launch(this, accountLayout.getAccount(), loginFrom);
                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        } catch (Throwable thrown) {
            // Any throwable, checked or not, is rethrown unchanged rather than wrapped.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            presetEmail = savedInstanceState.getString(LOGIN_PARAM_EMAIL);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putString(LOGIN_PARAM_EMAIL, presetEmail);
        }
    }

    @Override
    public final boolean readPageFromIntent() {
        Intent data = getIntent();
        if (data != null) {
            // getStringExtra gives null when the extra is absent, which the TextUtils.isEmpty
            // check in onCreate treats as no preset.
            presetEmail = data.getStringExtra(LOGIN_PARAM_EMAIL);
        }
        return super.readPageFromIntent();
    }

    @Override
    public final void onBackPressed() {
        LoginReportUtil.reportAction(2, 3);
        SensorsTracerUtils.trackActiveLength((byte) 25, SensorsTracerUtils.toInfocCode(5));
        super.onBackPressed();
    }

    private void submitLogin() {
        // Validation and the network check come first, so no loading indicator is shown for a
        // request that is never made.
        if (!accountLayout.isInputValid()) {
            return;
        }
        if (!checkNetworkReady()) {
            return;
        }
        hideSoftInput();
        showLoading2();
        if (loginRunner != null) {
            // The current account info is copied and then filled with the typed email, password
            // and the runner's login type.
            AccountInfo info = AccountManager.getInstance().getCurrentInfo().copy();
            info.email = accountLayout.getAccount();
            info.password = accountLayout.getPassword();
            info.loginType = loginRunner.getLoginType();

            loginRunner.requestTag = loginSource;
            // A new EmailLoginCallback is made for each attempt; its results turn into the handler
            // messages handled above.
            loginRunner.login(this, info, new EmailLoginCallback(this), false);
        }
    }

    // Rethrows any throwable without declaring it, as the click aspect wrapper needs.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
