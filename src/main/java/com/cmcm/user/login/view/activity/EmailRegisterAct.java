/*
 * Email sign-up screen that collects an address and password, keeps the Next button enabled only
 * while the layout reports a valid address, and on click sends a filled-in copy of the current
 * AccountInfo to the runner from LoginRunnerGenerator.generate(109). The runner's answer is posted
 * to mainHandler on the main looper. A success carrying an AccountInfo stores the email, marks the
 * user as new and continues the login flow. A failure carrying a CmRawObject turns its ret into
 * handler messages that handlerCallback shows as a toast, a failure dialog or a move to
 * EmailVerifyAct. The address is prefilled from the LOGIN_PARAM_EMAIL extra that launch() writes.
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

import com.cleanmaster.sdk.cmloginsdkjar.model.CmRawObject;
import com.cm.common.common.AsyncActionCallback;
import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.base.SensorsTracerUtils;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.cmlive.activity.SplashActivity;
import com.cmcm.live.R;
import com.cmcm.live.utils.CommonConflict;
import com.cmcm.live.utils.Commons;
import com.cmcm.calvatra.login.AbstractLoginRunner;
import com.cmcm.calvatra.login.util.LoginReportUtil;
import com.cmcm.calvatra.login.util.LoginRunnerGenerator;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.guide.RecommendManager;
import com.cmcm.user.login.presenter.LoginTransferUtil;
import com.cmcm.user.login.presenter.util.LoginResultPresenter;
import com.cmcm.user.login.view.ui.EmailAccPwdLayout;
import com.cmcm.user.login.view.ui.RegisterBottomButton;
import com.cmcm.user.login.view.ui.RegisterInvalidTipView;
import com.cmcm.user.login.view.ui.TitleLayout;
import com.cmcm.util.AccountUtil;

public class EmailRegisterAct extends LoginBaseAct implements View.OnClickListener {

    /**
     * Holds both the email and password fields; handlerCallback also reads them when it opens
     * EmailVerifyAct.
     */
    private EmailAccPwdLayout emailLayout = null;

    /**
     * Copied into loginRunner.requestTag before each submission.
     */
    private String  token;
    RegisterInvalidTipView invalidTipView = null;



    /**
     * submitRegistration sends no request while this is null.
     */
    private AbstractLoginRunner loginRunner = null;

    /**
     * Pending address from the intent extra or from saved state; onCreate applies it to the layout
     * and then resets it to "", so it is used once.
     */
    private String email = "";




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_email_register);
        // Must run before the layout is set up so that email already holds the extra when it is
        // checked below.
        readPageFromIntent();

        RegisterBottomButton registerBottomButton = findViewById(R.id.btn_register_bottom);
        // Stays disabled until onEmailValidChanged reports a valid address.
        registerBottomButton.setEnabled(false);
        registerBottomButton.setBtnText(getString(R.string.next));
        registerBottomButton.setOnClickListener(this);

        invalidTipView = (RegisterInvalidTipView) findViewById(R.id.view_invalid_tip);

        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.layout_title);
        titleLayout.setLeftVisibility(View.VISIBLE);
        titleLayout.setRightVisibility(View.GONE);
        titleLayout.setTitleClickListener(new TitleLayout.TitleClickListener() {

            @Override
            public void onBackClick() {
                onBackPressed();
            }

            @Override
            public void onRightClick() {

            }
        });

        emailLayout = (EmailAccPwdLayout) findViewById(R.id.layout_email_account_password);
        emailLayout.setEmailLayoutClickable(false);
        emailLayout.setPasswordVisibility(false);
        emailLayout.setOnEmailListener(new EmailAccPwdLayout.OnEmailListener() {
            @Override
            public void onEmailValidChanged(boolean valid) {
                registerBottomButton.setEnabled(valid);
            }

            @Override
            public void onEmailErrorChanged(int errorCode) {
                // Error code 0 means no error and hides the tip; any other code is passed to the
                // tip view to show.
                if (errorCode == 0) {
                    invalidTipView.hideTip();
                } else {
                    invalidTipView.showTip(errorCode);
                }
            }
        });
        emailLayout.setAccountHint(getString(R.string.enter_email_address));
        // Prefills with the SDK account id first; a non-empty address from the intent then
        // replaces it.
        emailLayout.setAccount(AccountUtil.getAccountSdkId(this));
        emailLayout.setFilter(true);
        if (!TextUtils.isEmpty(email)) {
            emailLayout.setAccount(email);
            // After this reset, onSaveInstanceState stores "" unless email has been set again by a
            // restore.
            email = "";
        }


        // Runner results are posted to this handler, and handlerCallback handles the messages sent
        // to it, so all UI updates run on the main thread.
        mainHandler = new Handler(Looper.getMainLooper(), handlerCallback);

        loginRunner = LoginRunnerGenerator.generate(109);
        requireLogin = true;

        addNotHideSoftInputView(emailLayout);

        // Report step 2 uses sub-step 0 on open, 1 on Next and 2 on back.
        LoginReportUtil.reportStep(2, 0);
        SensorsTracerUtils.trackLoginAction((byte) 21, SensorsTracerUtils.toInfocCode(5));
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Uses the same key as the intent extra and as onSaveInstanceState.
            email = savedInstanceState.getString("LOGIN_PARAM_EMAIL");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putString("LOGIN_PARAM_EMAIL", this.email);
        }
    }

    /**
     * Turns message codes into UI: 101, 103, 104 and 105 show toasts, and 103, 104 and 105 also
     * show showFailureDialog(302, 6), 102 opens EmailVerifyAct and 100 retries the submission.
     * Other codes only hide the loading view.
     */
    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Runs before the finishing check, so the loading view from submitRegistration is
            // hidden even when the screen is closing.
            hideLoading2();
            if (isFinishing()) {
                return true;
            }
            switch (msg.what) {
                case 100: {
                    // A retry goes through the same input and network checks as a click.
                    submitRegistration();
                } break;

                case 101: {
                    showToast(getString(R.string.account_is_registered_hint));
                } break;

                case 102: {
                    // Passes the typed email and password along with loginFrom, so the verify
                    // screen continues this sign-up.
                    EmailVerifyAct.start(EmailRegisterAct.this, emailLayout.getAccount(),
                            emailLayout.getPassword(), loginFrom, false);
                } break;

                case 104: {
                    showToast(R.string.email_format_error);
                    showFailureDialog(302, 6);
                } break;

                case 105: {
                    showToast(R.string.device_register_limited);
                    showFailureDialog(302, 6);
                } break;

                case 103: {
                    showToast(R.string.server_exception);
                    showFailureDialog(302, 6);
                } break;

                default:
                    break;
            }
            return true;
        }
    };
    @Override
    public void onClick(View v) {
        // Clicks are dropped while Commons.isExpired(pageStayTime) is true. Otherwise pageStayTime
        // is reset to now, and it also becomes the start point for the durations tracked in
        // submitRegistration.
        if (Commons.isExpired(pageStayTime)) {
            return;
        }
        pageStayTime = System.currentTimeMillis();
        switch (v.getId()) {
            case R.id.btn_register_bottom:
                LoginReportUtil.reportStep(2, 1);
                submitRegistration();
                break;
            default:
                break;
        }
    }

    @Override
    public final boolean readPageFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            email = intent.getStringExtra("LOGIN_PARAM_EMAIL");
        }
        return super.readPageFromIntent();
    }

    @Override
    public void onBackPressed() {
        // Reports and tracks before super.onBackPressed() so both are sent before the screen
        // closes.
        LoginReportUtil.reportStep(2, 2);

        SensorsTracerUtils.trackLoginAction((byte) 21, SensorsTracerUtils.toInfocCode(5));
        super.onBackPressed();
    }

    /**
     * Silently returns, without showing the loading view, unless the email is valid, the network
     * is ready and the password is non-empty.
     */
    private void submitRegistration() {
        if (!emailLayout.isEmailValid() || !checkNetworkReady()
                || TextUtils.isEmpty(emailLayout.getPassword())) {
            return;
        }

        hideSoftInput();
        showLoading2();

        if (loginRunner != null) {
            // Works on copy() of the current account, setting the email, password and the runner's
            // login type before the request.
            AccountInfo copy = AccountManager.getInstance().getCurrentInfo().copy();
            copy.email = emailLayout.getAccount();
            copy.password = emailLayout.getPassword();
            copy.loginType = loginRunner.getLoginType();
            loginRunner.requestTag = token;
            loginRunner.login(this, copy, new AsyncActionCallback() {
                Message message;
                @Override
                public void onResult(final int resultCode, final Object objParam) {
                    // The callback may arrive off the main thread, so its handling is posted to
                    // mainHandler.
                    mainHandler.post(new Runnable() {
                        public void run() {
                            switch (resultCode) {
                                // Result 1 only counts as success when objParam is an AccountInfo.
                                // The tracer then gets the time since pageStayTime, the email is
                                // saved under "last_login_email", the user is marked new with the
                                // current registration time, and LoginTransferUtil continues the
                                // flow for loginFrom.
                                case 1: {
                                    if (objParam != null && objParam instanceof AccountInfo) {
                                        SensorsTracerUtils.trackLogin((byte) 53,
                                                SensorsTracerUtils.toInfocCode(108), (byte) 1,
                                                (int) (System.currentTimeMillis() - pageStayTime),
                                                resultCode);
                                        ServiceConfigManager.getInstance(EmailRegisterAct.this).
                                                putString("last_login_email", copy.email);
                                        RecommendManager.getInstance().markNewUser();
                                        RecommendManager.getInstance().saveRegistTime(System.currentTimeMillis());
                                        if (SplashActivity.splashStartTime != 0) {
                                            long duration = System.currentTimeMillis() - SplashActivity.splashStartTime;
                                        }
                                        LoginResultPresenter.onLoginComplete((AccountInfo) objParam);
                                        LoginTransferUtil.startLoginFlow(EmailRegisterAct.this, loginFrom);
                                    } else {
                                        // A non-AccountInfo success throws only in debug builds;
                                        // otherwise it is ignored.
                                        if (CommonConflict.isDebug) {
                                            throw new IllegalArgumentException(" objParam is not AccountInfo");
                                        }
                                    }
                                }
                                break;
                                // Result 2 is a failure, and its CmRawObject ret picks the handler
                                // message. For example, 12000 becomes 104, 12005 and 12006 become
                                // 101, 4051 becomes 102 and 12045 becomes 105. Any other ret is
                                // shown directly in a toast.
                                case 2: {
                                    hideLoading2();
                                    if (objParam != null && objParam instanceof CmRawObject) {
                                        int ret = ((CmRawObject) objParam).getRet();
                                        switch (ret) {
                                            case 12000: {
                                                message = Message.obtain(mainHandler, 104);
                                                if (message != null) {
                                                    message.sendToTarget();
                                                }
                                            } break;
                                            case 12005:
                                            case 12006: {
                                                message = Message.obtain(mainHandler, 101);
                                                if (message != null) {
                                                    message.sendToTarget();
                                                }
                                            } break;
                                            case 4051: {
                                                message = Message.obtain(mainHandler, 102);
                                                if (message != null) {
                                                    message.sendToTarget();
                                                }
                                            } break;
                                            case 12045: {
                                                message = Message.obtain(mainHandler, 105);
                                                if (message != null) {
                                                    message.sendToTarget();
                                                }
                                            } break;

                                            default:
                                                showToast("Register Error :" + ret);
                                                break;
                                        }

                                        // Tracks ret as the result code, while the branch without
                                        // a CmRawObject tracks resultCode itself.
                                        SensorsTracerUtils.trackLogin((byte) 54,
                                                SensorsTracerUtils.toInfocCode(108), (byte) 1,
                                                (int) (System.currentTimeMillis() - pageStayTime),
                                                ret);
                                    } else {
                                        showToast("Register failure");
                                        SensorsTracerUtils.trackLogin((byte) 54,
                                                SensorsTracerUtils.toInfocCode(108), (byte) 1,
                                                (int) (System.currentTimeMillis() - pageStayTime),
                                                resultCode);
                                    }
                                }
                                break;
                                // Any other resultCode is ignored and leaves the loading view
                                // shown.
                                default:
                                    break;
                            }
                        }
                    });
                }
            }, false);
        }
    }

    /**
     * Writes loginFrom and email under the keys that readPageFromIntent and its base read back.
     */
    public static void launch(Context context, String email, int loginFrom) {
        Intent intent = BaseActivity.createIntent(context, EmailRegisterAct.class, (byte) 0);
        intent.putExtra("LOGIN_PARAM_FROM", loginFrom);
        intent.putExtra("LOGIN_PARAM_EMAIL", email);
        context.startActivity(intent);
    }
}
