/*
 * Runs the phone verification-code step for either signing up or resetting a password, chosen by
 * an int extra read before any view is set up. onCreate fills the phone field from SIM defaults,
 * then the last saved login phone, then intent values; it then asks the server to send an SMS code
 * and starts a resend countdown on a single-thread scheduler whose ticks are posted back to
 * mainHandler. When the code view reports complete input, the code is checked through
 * PhoneLoginRunner (sign-up) or a generated runner (reset), and success opens SetPwdAct and closes
 * this page. On sign-up with a usable Play services version, an SmsReceiver passes received codes
 * to smsHandler, which writes them into the code view.
 */
package com.cmcm.user.login.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cleanmaster.sdk.cmloginsdkjar.model.CmRawObject;
import com.cm.common.common.AsyncActionCallback;
import com.cm.common.run.NamedThreadFactory;
import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.base.SensorsTracerUtils;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.calvatra.login.AbstractLoginRunner;
import com.cmcm.calvatra.login.phone.PhoneLoginRunner;
import com.cmcm.calvatra.login.sms.SmsListener;
import com.cmcm.calvatra.login.sms.SmsReceiver;
import com.cmcm.calvatra.login.util.LoginReportUtil;
import com.cmcm.calvatra.login.util.LoginRunnerGenerator;
import com.cmcm.calvatra.login.util.RegisterUtil;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.dialog.DialogSdkUtil;
import com.cmcm.user.dialog.DialogUtils;
import com.cmcm.user.login.presenter.util.SimUtils;
import com.cmcm.user.login.view.activity.bindphone.SetPwdAct;
import com.cmcm.user.login.view.ui.IdentifyingCodeView;
import com.cmcm.user.login.view.ui.LoginProgressView;
import com.cmcm.user.login.view.ui.PhoneAccPwdLayout;
import com.cmcm.user.login.view.ui.RegisterInvalidTipView;
import com.cmcm.user.login.view.ui.ThirdLoginLayout;
import com.cmcm.user.login.view.ui.TitleLayout;
import com.cmcm.util.AccountUtil;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.ralviria.recordlib.service.util.LogHelper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 手机验证码输入Activity
 */
public class PhoneVcodeAct extends AbstractThirdLoginAct {

    private LoginProgressView progressView;
    private ThirdLoginLayout thirdLoginLayout;
    RegisterInvalidTipView invalidTipView;
    PhoneAccPwdLayout phoneAccountLayout;
    IdentifyingCodeView codeView;
    TextView resendTv;
    private TextView sendHintTv;

    /**
     * Values compared against loginType; any other value matches neither flow, so a completed code
     * runs no check and the back key does not close the page.
     */
    public static int TYPE_RESET_PWD = 1;
    public static int TYPE_SIGN_UP = 2;
    /**
     * Selects the flow: it decides the title, which SMS request type is sent, which verification
     * call runs, which report category is used and whether SMS auto-reading starts. It is set from
     * the intent in readPageFromIntent and from saved state.
     */
    int loginType = TYPE_SIGN_UP;

    /**
     * Recreated on each successful SMS send and shut down when the countdown ends, a send fails or
     * the activity is destroyed; null means no countdown is running.
     */
    private ScheduledExecutorService scheduler;//用于计时
    /**
     * Seconds left before resending is allowed; set to 60 on a successful send and decremented by
     * each tick that countdownTask posts to the main thread.
     */
    private volatile int countdown;
    /**
     * True only after onCreate started the SmsReceiver, so onDestroy stops only a listener that
     * was actually started.
     */
    private boolean smsReceiverRegistered;
    private SmsListener smsListener;
    /**
     * Passed as requestTag to the runner used for password-reset verification; nothing in this
     * class assigns it.
     */
    public String loginToken;

    /**
     * Values from the intent or saved state that override the prefilled phone fields in onCreate;
     * each is cleared to an empty string once applied.
     */
    private String pendingCountryName = "", pendingCountryCode = "", pendingPhone = "";

    /**
     * -1 means no timed resend is in flight; only the resend button sets it, so the first send
     * from onCreate records no timing event, and the send callback resets it after reporting.
     */
    long requestStartTime = -1;//记录发送验证码请求的发起时间

    /**
     * Starts this page with all inputs as extras; the keys must match the ones readPageFromIntent
     * and the saved-state methods use, and type should be TYPE_SIGN_UP or TYPE_RESET_PWD.
     */
    public static void launch(Context context, String pendingCountryName, String pendingCountryCode, String pendingPhone, int loginFrom, int type) {
        Intent intent = BaseActivity.createIntent(context, PhoneVcodeAct.class, (byte) 0);
        intent.putExtra("LOGIN_PARAM_TYPE", type);
        intent.putExtra("LOGIN_PARAM_COUNTRY_NAME", pendingCountryName);
        intent.putExtra("LOGIN_PARAM_COUNTRY_CODE", pendingCountryCode);
        intent.putExtra("LOGIN_PARAM_PHONE", pendingPhone);
        intent.putExtra("LOGIN_PARAM_FROM", loginFrom);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_phone_vcode);
        // Must run before the views below read loginType and the pending phone values.
        readPageFromIntent();

        progressView = (LoginProgressView) findViewById(R.id.login_progress_view);
        progressView.setProgress(0.5f);

        thirdLoginLayout = (ThirdLoginLayout) findViewById(R.id.third_login_layout);
        // Each social button starts a third-party login with the same id the back-press dialog
        // uses for that button (101, 102 or 103) and reports the click.
        thirdLoginLayout.setOnLoginListener(new ThirdLoginLayout.OnLoginListener() {
            @Override
            public void onFacebookLogin() {
                startLogin(101);
                LoginReportUtil.reportClick(17, 1);
                LoginReportUtil.report(1, 17, "");
            }

            @Override
            public void onTwitterLogin() {
                startLogin(103);
                LoginReportUtil.reportClick(18, 1);
                LoginReportUtil.report(1, 18, "");
            }

            @Override
            public void onGoogleLogin() {
                startLogin(102);
                LoginReportUtil.reportClick(16, 1);
                LoginReportUtil.report(1, 16, "");
            }

            @Override
            public void onMoreClick() {
                LoginReportUtil.report(1, 7, "");
            }
        });

        invalidTipView = (RegisterInvalidTipView) findViewById(R.id.view_invalid_tip);
        codeView = (IdentifyingCodeView) findViewById(R.id.view_vcode);
        codeView.setEtSize(DimenUtils.dpToPx(48.0f));
        // Fires once the code view holds a full code; reads the phone and code from the screen and
        // verifies them by the flow in loginType. Each result handler reposts its work to
        // mainHandler before touching views.
        codeView.setInputCompleteListener(new IdentifyingCodeView.InputCompleteListener() {
            @Override
            public void onInputComplete() {
                // Marks the start time used for the durations in the trackLogin events below.
                pageStayTime = System.currentTimeMillis();
                showLoading2();
                //暂存手机号数据
                final String countryName = phoneAccountLayout.getCountryName();
                final String countryCode = phoneAccountLayout.getCountryCode();
                final String phone = phoneAccountLayout.getAccount();
                String code = codeView.getTextContent();

                // The fields are set on the object returned by copy(), not on the object
                // getCurrentInfo() returns.
                AccountInfo accountInfo = AccountManager.getInstance().getCurrentInfo().copy();
                accountInfo.countryName = countryName;
                accountInfo.countryCode = countryCode;
                accountInfo.phone = phone;
                accountInfo.loginOrRegisterCode = code;

                // Sign-up checks the code with PhoneLoginRunner.checkCodeExist; reset runs the
                // runner generated for 107, tagged with loginToken. Both receive the same
                // accountInfo.
                if (loginType == TYPE_SIGN_UP) {
                    PhoneLoginRunner.checkCodeExist(accountInfo, new AsyncActionCallback() {
                        @Override
                        public void onResult(final int err_code, final Object result) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // err_code 1 reports success, opens SetPwdAct and finishes; 2
                                    // shows the failure; any other value matches neither branch
                                    // and changes nothing on screen.
                                    if (err_code == 1) {//验证码校验成功
                                        if (loginType == TYPE_RESET_PWD) {
                                            LoginReportUtil.report(2, 1, "");
                                        } else if (loginType == TYPE_SIGN_UP) {
                                            LoginReportUtil.report(1, 1, "");
                                        }
                                        SensorsTracerUtils.trackLogin((byte) 53, SensorsTracerUtils.toInfocCode(104), (byte) 1, (int) (System.currentTimeMillis() - pageStayTime), err_code);
                                        hideLoading2();
                                        codeView.setStatus(true);
                                        // Mode 3 is passed for this sign-up path; the reset path
                                        // below passes 4.
                                        SetPwdAct.launchWithPhone(PhoneVcodeAct.this, countryName, countryCode, phone, 3, loginFrom);
                                        finishWithTransition();
                                    } else if (err_code == 2) {//失败（网络失败；验证码错误）
                                        hideLoading2();
                                        codeView.setStatus(false);
                                        codeView.clearText();//清除该遍输入的验证码
                                        int errorCode = -1;
                                        // Only a CmRawObject carries a server return code; without
                                        // one the code stays -1, a generic toast is shown and the
                                        // trackLogin event carries err_code instead.
                                        if (result != null && result instanceof CmRawObject) {
                                            errorCode = ((CmRawObject) result).getRet();
                                            if (loginType == TYPE_RESET_PWD) {
                                                LoginReportUtil.report(2, 2, String.valueOf(errorCode));
                                            } else if (loginType == TYPE_SIGN_UP) {
                                                LoginReportUtil.report(1, 2, String.valueOf(errorCode));
                                            }
                                            //验证码错误的返回码
                                            if (errorCode != 12015) {
                                                showToast(getString(R.string.login_server_error));
                                            } else {
                                                TextView tipTv = invalidTipView.getTipTv();
                                                tipTv.setText(getString(R.string.email_bind_checkcode_error));
                                                // LinkMovementMethod makes any links in the tip text
                                                // clickable, and the transparent highlight hides the
                                                // press color.
                                                tipTv.setMovementMethod(LinkMovementMethod.getInstance());
                                                tipTv.setHighlightColor(getResources().getColor(R.color.transparent));
                                                invalidTipView.showTip(RegisterInvalidTipView.TipType.NORMAL);
                                            }
                                            SensorsTracerUtils.trackLogin((byte) 54, SensorsTracerUtils.toInfocCode(104), (byte) 1, (int) (System.currentTimeMillis() - pageStayTime), errorCode);
                                        } else {
                                            showToast(getString(R.string.login_server_error));
                                            SensorsTracerUtils.trackLogin((byte) 54, SensorsTracerUtils.toInfocCode(104), (byte) 1, (int) (System.currentTimeMillis() - pageStayTime), err_code);
                                        }
                                        // Called after every err_code 2 outcome in this flow,
                                        // whatever the return code was.
                                        showFailureDialog(201, 5);
                                    }
                                }
                            });
                        }
                    });
                } else if (loginType == TYPE_RESET_PWD) {
                    AbstractLoginRunner runner = LoginRunnerGenerator.generate(107);
                    // Ties this verification request to loginToken.
                    runner.requestTag = loginToken;
                    runner.login(PhoneVcodeAct.this, accountInfo, new AsyncActionCallback() {
                        @Override
                        public void onResult(final int err_code, final Object result) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (err_code == 1) {//验证码校验成功
                                        if (loginType == TYPE_RESET_PWD) {
                                            LoginReportUtil.report(2, 1, "");
                                        } else if (loginType == TYPE_SIGN_UP) {
                                            LoginReportUtil.report(1, 1, "");
                                        }

                                        hideLoading2();
                                        codeView.setStatus(true);
                                        // Mode 4 marks the reset case to SetPwdAct; unlike
                                        // sign-up, success here records no trackLogin event.
                                        SetPwdAct.launchWithPhone(PhoneVcodeAct.this, countryName, countryCode, phone, 4, loginFrom);
                                        finishWithTransition();
                                    } else if (err_code == 2) {//验证码校验失败
                                        hideLoading2();
                                        codeView.setStatus(false);
                                        codeView.clearText();//清除该遍输入的验证码
                                        int errorCode = -1;
                                        if (result != null && result instanceof CmRawObject) {
                                            errorCode = ((CmRawObject) result).getRet();
                                            if (loginType == TYPE_RESET_PWD) {
                                                LoginReportUtil.report(2, 2, String.valueOf(errorCode));
                                            } else if (loginType == TYPE_SIGN_UP) {
                                                LoginReportUtil.report(1, 2, String.valueOf(errorCode));
                                            }
                                            //验证码错误的返回码
                                            if (errorCode != 12015) {
                                                showToast(getString(R.string.login_server_error));
                                            } else {
                                                TextView tipTv = invalidTipView.getTipTv();
                                                tipTv.setText(getString(R.string.email_bind_checkcode_error));
                                                tipTv.setMovementMethod(LinkMovementMethod.getInstance());
                                                tipTv.setHighlightColor(getResources().getColor(R.color.transparent));
                                                invalidTipView.showTip(RegisterInvalidTipView.TipType.NORMAL);
                                            }
                                            // Reset failures use event 32 with flag 2, while
                                            // sign-up failures above use 54 with flag 1.
                                            SensorsTracerUtils.trackLogin((byte) 32, SensorsTracerUtils.toInfocCode(104), (byte) 2, (int) (System.currentTimeMillis() - pageStayTime), errorCode);
                                        } else {
                                            showToast(getString(R.string.login_server_error));
                                            SensorsTracerUtils.trackLogin((byte) 32, SensorsTracerUtils.toInfocCode(104), (byte) 2, (int) (System.currentTimeMillis() - pageStayTime), err_code);
                                        }
                                        showFailureDialog(201, 5);
                                    }
                                }
                            });
                        }
                    }, false);
                }
            }
        });
        TextView titleTv = (TextView) findViewById(R.id.tv_title);
        // Any loginType other than TYPE_RESET_PWD gets the sign-up title.
        titleTv.setText(loginType == TYPE_RESET_PWD ? R.string.reset_password : R.string.sign_up_small);

        TextView progressTv = (TextView) findViewById(R.id.login_progress_tv);
        // The step-progress label appears only in sign-up.
        progressTv.setVisibility(loginType == TYPE_SIGN_UP ? View.VISIBLE : View.GONE);

        sendHintTv = (TextView) findViewById(R.id.txt_desc);
        sendHintTv.setVisibility(View.VISIBLE);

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

        phoneAccountLayout = (PhoneAccPwdLayout) findViewById(R.id.layout_phone_account_password);
        phoneAccountLayout.setPasswordVisibility(false);

        phoneAccountLayout.setPhoneLayoutClickable(false);//不可点击更换手机区号
        phoneAccountLayout.setOnPhoneListener(new PhoneAccPwdLayout.OnPhoneListener() {
            @Override
            public void onCountryClick() {
                SelectCountryAct.launch(PhoneVcodeAct.this, loginFrom);
            }

            @Override
            public void onTipChanged(int result) {
                // 0 hides the tip; any other value is passed to showTip as the tip type.
                if (result == 0) {
                    invalidTipView.hideTip();
                } else {
                    invalidTipView.showTip(result);
                }
            }

            @Override
            public void onNextEnabled(boolean show) {
            }
        });

        phoneAccountLayout.setPasswordLayoutVisibility(View.GONE);
        // Prefill order sets priority: SIM country first, then the last saved login phone, then
        // values from the intent or saved state, each later source overwriting the earlier one.
        Pair<String, String> pair = SimUtils.getCountryAndDialCode();
        phoneAccountLayout.setCountryName(pair.first);
        phoneAccountLayout.setCountryCode(pair.second);
        String lastLoginPhone = ServiceConfigManager.getInstance(PhoneVcodeAct.this).getLastLoginPhone();
        if (!TextUtils.isEmpty(lastLoginPhone)) {
            // The saved value is split on hyphens into name, code and number and used only with
            // exactly three parts, so "A-1-234" gives name A, code 1 and number 234, while a
            // country name containing a hyphen makes the whole value ignored.
            String[] phoneArray = lastLoginPhone.split("-");
            if (phoneArray.length == 3) {
                phoneAccountLayout.setCountryName(phoneArray[0]);
                phoneAccountLayout.setCountryCode(phoneArray[1]);
                phoneAccountLayout.setAccount(phoneArray[2]);
            }
        }
        if (!TextUtils.isEmpty(pendingCountryName)) {
            phoneAccountLayout.setCountryName(pendingCountryName);
            // Cleared after use so each pending value is applied once.
            pendingCountryName = "";
        }
        if (!TextUtils.isEmpty(pendingCountryCode)) {
            phoneAccountLayout.setCountryCode(pendingCountryCode);
            pendingCountryCode = "";
        }
        if (!TextUtils.isEmpty(pendingPhone)) {
            phoneAccountLayout.setAccount(pendingPhone);
            pendingPhone = "";
        }
        // Built after all prefills so the hint shows the same country code and number that
        // requestSmsCode reads from the layout.
        String phone = AccountUtil.formatPhoneTag(phoneAccountLayout.getCountryCode(), phoneAccountLayout.getAccount());
        sendHintTv.setText(getString(R.string.send_sms_hint, phone));

        resendTv = (TextView) findViewById(R.id.txt_resend);
        resendTv.setEnabled(false);//倒计时结束后再允许点击重新发送验证码
        resendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only while Commons.isExpired(pageStayTime) is false; it then restarts both
                // timers, and requestStartTime lets the send callback report how long this resend
                // took.
                if (!Commons.isExpired(pageStayTime)) {
                    pageStayTime = System.currentTimeMillis();
                    requestStartTime = pageStayTime;
                    // Sends only while the button is enabled, which is after the countdown
                    // finished or after a send failed.
                    if (resendTv.isEnabled()) {
                        if (loginType == TYPE_RESET_PWD) {
                            LoginReportUtil.report(2, 3, "");
                        } else if (loginType == TYPE_SIGN_UP) {
                            LoginReportUtil.report(1, 3, "");
                        }
                        requestSmsCode();
                    }
                }
            }
        });

        // Set before the code request below is made.
        requireLogin = true;

        addNotHideSoftInputView(phoneAccountLayout);
        addNotHideSoftInputView(codeView);

        // SMS auto-reading runs only for sign-up and only when RegisterUtil reports a usable Play
        // services version.
        if (loginType == TYPE_SIGN_UP && RegisterUtil.isGmsVersionAvailable()) {
            // The receiver is given smsHandler, which turns a received code into input in the code
            // view.
            smsListener = new SmsReceiver(smsHandler);
            smsListener.startListening();
            smsReceiverRegistered = true;

            // The retriever's start result is only logged; a thrown exception or a failed task
            // leaves the manual code entry working.
            try {
                // Get an instance of SmsRetrieverClient, used to start listening for a matching
                // SMS message.
                SmsRetrieverClient client = SmsRetriever.getClient(PhoneVcodeAct.this /* context */);

                // Starts SmsRetriever, which waits for a matching SMS message.
                Task<Void> task = client.startSmsRetriever();

                // Listen for success/failure of the start Task.
                task.addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        LogHelper.d("PhoneVcodeAct", "initSmsRetriever onSuccess()");
                    }
                });
                task.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        LogHelper.d("PhoneVcodeAct", "initSmsRetriever onFailure() e = [" + e + "]");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.d("PhoneVcodeAct", "initSmsRetriever Exception = " + e);
            }
            LoginReportUtil.report(1, 8, "");
        }

        // The first code is sent as soon as the page opens; requestStartTime is still -1, so no
        // send-duration event is tracked for it.
        requestSmsCode();

        if (loginType == TYPE_RESET_PWD) {
            LoginReportUtil.report(2, 0, "");
        } else if (loginType == TYPE_SIGN_UP) {
            LoginReportUtil.report(1, 0, "");
        }
        SensorsTracerUtils.trackLoginAction((byte) 31, SensorsTracerUtils.toInfocCode(104));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this after onStart, so these values arrive after onCreate already filled
        // the views; loginType changes for later checks, but the title and labels set in onCreate
        // are not redone. A missing key yields null for the strings.
        if (savedInstanceState != null) {
            loginType = savedInstanceState.getInt("LOGIN_PARAM_TYPE");
            pendingCountryName = savedInstanceState.getString("LOGIN_PARAM_COUNTRY_NAME");
            pendingCountryCode = savedInstanceState.getString("LOGIN_PARAM_COUNTRY_CODE");
            pendingPhone = savedInstanceState.getString("LOGIN_PARAM_PHONE");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Because onCreate clears the pending fields after applying them, this normally stores
        // empty strings for the phone values; loginType is what carries over.
        if (outState != null) {
            outState.putInt("LOGIN_PARAM_TYPE", loginType);
            outState.putString("LOGIN_PARAM_COUNTRY_NAME", pendingCountryName);
            outState.putString("LOGIN_PARAM_COUNTRY_CODE", pendingCountryCode);
            outState.putString("LOGIN_PARAM_PHONE", pendingPhone);
        }
    }

    @Override
    public final boolean readPageFromIntent() {
        Intent intent = getIntent();
        if (null != intent) {
            // A missing type extra falls back to sign-up; missing string extras give null, which
            // the TextUtils.isEmpty checks in onCreate treat as absent.
            loginType = intent.getIntExtra("LOGIN_PARAM_TYPE", TYPE_SIGN_UP);
            pendingCountryName = intent.getStringExtra("LOGIN_PARAM_COUNTRY_NAME");
            pendingCountryCode = intent.getStringExtra("LOGIN_PARAM_COUNTRY_CODE");
            pendingPhone = intent.getStringExtra("LOGIN_PARAM_PHONE");
        }
        return super.readPageFromIntent();
    }

    @Override
    public void onBackPressed() {
        // Tracked before the isExpired gate, so the back action is recorded even when nothing else
        // happens.
        SensorsTracerUtils.trackLoginAction((byte) 34, SensorsTracerUtils.toInfocCode(104));
        if (!Commons.isExpired(pageStayTime)) {
            pageStayTime = System.currentTimeMillis();
            // Reset closes the page at once; sign-up first asks through a dialog.
            if (loginType == TYPE_RESET_PWD) {
                LoginReportUtil.report(2, 4, "");
                finishWithTransition();
            } else if (loginType == TYPE_SIGN_UP) {
                //只有注册时可见
                LoginReportUtil.report(1, 4, "");
                DialogUtils.showPhoneLoginBreakDialog(this, new AsyncActionCallback() {
                    @Override
                    public void onResult(int err_code, Object result) {
                        // Result 1 closes the page; the three DialogSdkUtil request codes start
                        // logins 102, 101 and 103, the same ids the onGoogleLogin, onFacebookLogin
                        // and onTwitterLogin handlers use.
                        int type = err_code;
                        if (type == 1) {
                            finishWithTransition();
                        } else if (type == DialogSdkUtil.requestCodeFirst) {
                            startLogin(102);
                        } else if (type == DialogSdkUtil.requestCodeSecond) {
                            startLogin(101);
                        } else if (type == DialogSdkUtil.requestCodeThird) {
                            startLogin(103);
                        }
                    }
                }).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops future countdown ticks so the scheduler thread does not keep posting updates for a
        // destroyed activity.
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
        // Stops the SMS listener only if onCreate registered it, which happens only in sign-up.
        if (loginType == TYPE_SIGN_UP && smsListener != null) {
            if (smsReceiverRegistered) {
                smsListener.stopListening();
            }
        }
    }

    /**
     * 接收短信handler
     */
    private Handler smsHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ignores messages that arrive while the activity is finishing or destroyed, since its
            // views may no longer be usable.
            if (isFinishing() || isDestroyed() || msg == null) {
                return;
            }

            new StringBuilder("PhoneVcodeAct :: handleMessage() ").append("params: ").append("msg.what = [").append(msg.what).append("]");
            // what 273 carries the received code as a String in obj; other message types are
            // ignored, as is an empty code.
            if (msg.what == 273) {
                String smsCode = (String) msg.obj;
                if (!TextUtils.isEmpty(smsCode)) {
                    if (codeView != null) {
                        // Clears any partial input first, then feeds the code one character per
                        // setText call.
                        codeView.clearText();
                        for (int i = 0; i < smsCode.length(); i++)
                            codeView.setText(String.valueOf(smsCode.charAt(i)));
                    }
                    LoginReportUtil.report(1, 9, "");
                }
            }
        }
    };

    /**
     * 更新注册验证码倒计时
     */
    private Runnable countdownTask = new Runnable() {

        @Override
        public void run() {
            // Runs on the scheduler thread once per second, so the counter and button updates are
            // posted to mainHandler.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The first tick runs with no delay, so 60 becomes 59 at once; after 59 more
                    // ticks it reaches 0, the button re-enables, showFailureDialog(201, 5) is
                    // called and the scheduler stops, about 59 seconds in total.
                    countdown--;
                    if (countdown <= 0) {
                        resendTv.setEnabled(true);
                        resendTv.setText(getString(R.string.resent));
                        showFailureDialog(201, 5);
                        if (scheduler != null) {
                            scheduler.shutdownNow();
                            scheduler = null;
                        }
                    } else {
                        resendTv.setEnabled(false);
                        resendTv.setText(getString(R.string.resent_sms, countdown));
                    }
                }
            });
        }
    };

    /**
     * 向后台请求发送验证码短信
     */
    final void requestSmsCode() {
        // Sends the code request for the country code and number currently in the layout, with
        // request type "5" for sign-up and "4" otherwise. Success starts a fresh 60-second
        // countdown; failure re-enables resend at once.
        showLoading2();
        AccountInfo accountInfo = AccountManager.getInstance().getCurrentInfo().copy();
        accountInfo.countryCode = phoneAccountLayout.getCountryCode();
        accountInfo.phone = phoneAccountLayout.getAccount();

        PhoneLoginRunner.sendSmsCode(accountInfo, loginType == TYPE_SIGN_UP ? "5" : "4", new AsyncActionCallback() {
            @Override
            public void onResult(final int err_code, final Object object) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (err_code == 1) {
                            // Stores the time of this successful send on SmsReceiver.
                            SmsReceiver.lastStartTime = System.currentTimeMillis();
                            hideLoading2();
                            codeView.showKeyboard();
                            // Any earlier scheduler is stopped first so two countdowns never tick
                            // the same counter.
                            if (scheduler != null) {
                                scheduler.shutdownNow();
                                scheduler = null;
                            }
                            scheduler = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("PhoneVcode"));
                            countdown = 60;
                            // Period 1000 ms with no initial delay; countdownTask traces how the
                            // count runs down.
                            scheduler.scheduleAtFixedRate(countdownTask, 0, 1000, TimeUnit.MILLISECONDS);
                        } else if (err_code == 2) {//发送验证码失败
                            hideLoading2();
                            if (scheduler != null) {
                                scheduler.shutdownNow();
                                scheduler = null;
                            }
                            resendTv.setEnabled(true);
                            resendTv.setText(getString(R.string.resent));
                            showToast(getString(R.string.failed_to_get_verification_code));
                            // ret in the response map may be a String or an Integer; either
                            // becomes errorCode for the report, and any other type leaves it at
                            // -1.
                            if (object != null && object instanceof CmRawObject) {
                                int errorCode = -1;
                                Object resultObj = ((CmRawObject) object).asMap().get("ret");
                                if (resultObj instanceof String) {
                                    errorCode = Integer.parseInt((String) resultObj);
                                } else if (resultObj instanceof Integer) {
                                    errorCode = (Integer) resultObj;
                                }
                                if (loginType == TYPE_RESET_PWD) {
                                    LoginReportUtil.report(2, 5, String.valueOf(errorCode));
                                } else if (loginType == TYPE_SIGN_UP) {
                                    LoginReportUtil.report(1, 5, String.valueOf(errorCode));
                                }
                            }
                            // Called on every failed send, whether or not the response carried a
                            // return code.
                            showFailureDialog(201, 5);
                        }
                    }
                });

                // Runs directly in the callback rather than in the posted runnable; the duration
                // is measured from the resend click, and resetting to -1 keeps a later send
                // without a click from being timed.
                if (requestStartTime != -1) {
                    SensorsTracerUtils.trackLogin((byte) 33, SensorsTracerUtils.toInfocCode(104), (byte) 2, (int) (System.currentTimeMillis() - requestStartTime), err_code);
                    requestStartTime = -1;
                }
            }
        });
    }
}
