/*
 * Runs a two-step phone binding screen for the signed-in account: the user picks a country and
 * number, asks for an SMS code, then types the code, and that code is sent with
 * PhoneLoginRunner.bindMobile. The int loginType is read from the intent and kept across state
 * saves. It picks which title buttons show and where leavePage goes: type 1 opens FillInfoAct,
 * type 2 returns RESULT_CANCELED to the caller. Every network callback is reposted to mainHandler,
 * so view and field updates run on the main thread, including the once-a-second resend countdown
 * driven by a single-thread scheduled executor. The accountInfo field collects country code, phone
 * and typed code before each request, and after a successful bind it is handed to
 * AccountManager.updateAccount. Clicks and exits pass through the inherited pageStayTime gate in
 * Commons.isExpired.
 */
package com.cmcm.user.login.view.activity.bindphone;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cleanmaster.sdk.cmloginsdkjar.model.CmRawObject;
import com.cm.common.common.AsyncActionCallback;
import com.cm.common.run.NamedThreadFactory;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.calvatra.login.phone.PhoneLoginRunner;
import com.cmcm.calvatra.login.util.LoginReportUtil;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.social.presenter.SnsBindPresenter;
import com.cmcm.user.account.social.presenter.util.BeanUtil;
import com.cmcm.user.account.social.presenter.util.SocialConst;
import com.cmcm.user.account.social.view.BO.SnsAccountBO;
import com.cmcm.user.login.presenter.util.SimUtils;
import com.cmcm.user.login.view.activity.LoginBaseAct;
import com.cmcm.user.login.view.activity.SelectCountryAct;
import com.cmcm.user.login.view.ui.IdentifyingCodeView;
import com.cmcm.user.login.view.ui.PhoneAccPwdLayout;
import com.cmcm.user.login.view.ui.RegisterInvalidTipView;
import com.cmcm.user.login.view.ui.TitleLayout;
import com.cmcm.user.recommend.model.ContactsManager;
import com.cmcm.util.AccountUtil;
import com.keniu.security.util.MyAlertDialog;
import com.torrovex.db.DBInstanceController;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Both entry points put LOGIN_PARAM_TYPE in the intent: start sets 1 along with a LOGIN_PARAM_FROM
 * value, and startForResult sets 2 with request code 1. The caller can get RESULT_OK after a bind
 * that needs no password, or RESULT_CANCELED from leavePage when the type is 2.
 */
public class BindPhoneAct extends LoginBaseAct {
    /**
     * One tip area is shared by every error on the screen. Each failure rewrites its text through
     * getTipTv and then calls showTip, and onTipChanged(0) from the phone layout hides it again.
     */
    RegisterInvalidTipView invalidTipView;
    PhoneAccPwdLayout accountLayout;
    TextView getCodeTv;
    LinearLayout fillCodeLayout;
    IdentifyingCodeView codeView;
    TextView resendTv;
    TextView hintTv;
    /**
     * Set near the end of onCreate from AccountManager's current info via copy(). Before each
     * request, countryCode and phone are written into it from the layout, and loginOrRegisterCode
     * too before binding, so the request carries what is on screen at that moment.
     */
    AccountInfo accountInfo;

    // 登录传入参数
    int loginType;

    /**
     * Seconds left before resend is enabled. It is set to 60 when a code is sent and decremented
     * only inside runnables posted to mainHandler.
     */
    volatile int countdownSeconds;
    /**
     * At most one executor exists at a time. Starting a countdown, a failed send, the countdown
     * reaching zero and onDestroy each shut the current one down and null the field before any
     * replacement is made.
     */
    ScheduledExecutorService countdownExecutor;
    // 每秒刷新一次重发按钮的倒计时
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // The executor thread only posts; the decrement and the button changes happen on the
            // main thread. With an initial delay of 0 the first tick runs at once, so 60 shows as
            // 59 right away, and the button is re-enabled on the tick that brings the count to 0,
            // about 59 seconds later.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    countdownSeconds -=1;
                    // Reaching zero also stops this task's own executor, so no further ticks are
                    // scheduled. The <= test rather than == keeps the button enabled if the count
                    // is ever decremented past zero.
                    if (countdownSeconds <= 0) {
                        resendTv.setEnabled(true);
                        resendTv.setText(getString(R.string.resent));
                        if (countdownExecutor != null) {
                            countdownExecutor.shutdownNow();
                            countdownExecutor = null;
                        }
                    } else {
                        resendTv.setEnabled(false);
                        resendTv.setText(getString(R.string.resent_sms, countdownSeconds));
                    }
                }
            });
        }
    };
    /**
     * Non-null only while the 4035 dialog exists. Both SMS handlers check it, so only one such
     * dialog shows whichever button caused the error, and onDestroy cancels it.
     */
    MyAlertDialog tokenErrorDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_bind_phone);

        // Must run before the title setup below, which reads loginType. Without it loginType would
        // still be 0 and neither title branch would apply.
        readPageFromIntent();

        TitleLayout titleLayout = findViewById(R.id.layout_title);
        titleLayout.setTitleClickListener(new TitleLayout.TitleClickListener() {
            // Back and close both report and then call leavePage. They differ only in the fourth
            // report argument, 2 for back and 1 for close; back matches onBackPressed.
            @Override
            public void onBackClick() {
                if (accountInfo != null) {
                    LoginReportUtil.report(1,
                            loginType == 1 ? 1 : 2,
                            LoginReportUtil.getLoginTypeValue(accountInfo.loginType), 2, "");
                }
                leavePage();
            }

            @Override
            public void onCloseClick() {
                if (accountInfo != null) {
                    LoginReportUtil.report(1,
                            loginType == 1 ? 1 : 2,
                            LoginReportUtil.getLoginTypeValue(accountInfo.loginType), 1,"");
                }
                leavePage();
            }
        });

        // Type 1 shows only the left control and type 2 only the close control. Any other value
        // leaves the layout's own defaults.
        if (loginType == 1) {
            titleLayout.setCloseVisibility(View.GONE);
            titleLayout.setLeftVisibility(View.VISIBLE);
        } else if (loginType == 2) {
            titleLayout.setCloseVisibility(View.VISIBLE);
            titleLayout.setLeftVisibility(View.GONE);
        }

        hintTv = findViewById(R.id.tv_hint);
        invalidTipView = findViewById(R.id.view_invalid_tip);
        accountLayout = findViewById(R.id.layout_account);
        accountLayout.setOnPhoneListener(new PhoneAccPwdLayout.OnPhoneListener() {
            @Override
            public void onCountryClick() {
                // This is the same pageStayTime gate leavePage uses: when isExpired returns true
                // the tap is dropped, otherwise the time is refreshed before the country list
                // opens.
                if (Commons.isExpired(pageStayTime)) {
                    return;
                }
                pageStayTime = System.currentTimeMillis();
                SelectCountryAct.launch(BindPhoneAct.this, loginType);
            }

            @Override
            public void onTipChanged(int error) {
                // An error of 0 hides the tip; any other value is passed to showTip as it is.
                if (error == 0) {
                    invalidTipView.hideTip();
                } else {
                    invalidTipView.showTip(error);
                }
            }

            @Override
            public void onNextEnabled(boolean canNext) {
                // Keeps the get-code button in step with the layout's own check of the number. The
                // click handler also tests isEnabled, so a disabled state blocks the request.
                getCodeTv.setEnabled(canNext);
            }
        });
        // The password row of the shared layout is hidden; this screen only sends country code,
        // phone and SMS code.
        accountLayout.setPasswordLayoutVisibility(View.GONE);
        // Hides the loading indicator 200 ms after creation, whether or not one is showing.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading2();
            }
        }, 200);

        // Prefills the country name and dial code from SimUtils. The user can replace them through
        // onCountryClick, and the choice comes back in onActivityResult.
        Pair<String, String> countryNameAndCode = SimUtils.getCountryAndDialCode();
        accountLayout.setCountryName(countryNameAndCode.first);
        accountLayout.setCountryCode(countryNameAndCode.second);

        getCodeTv = findViewById(R.id.txt_get_code);
        // Starts disabled until onNextEnabled(true) reports a usable number.
        getCodeTv.setEnabled(false);
        getCodeTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!Commons.isExpired(pageStayTime)) {
                    pageStayTime = System.currentTimeMillis();
                    if (accountInfo != null) {
                        // On this button the report is sent on every gated tap, even when the
                        // button is disabled; the resend button reports only when it is enabled.
                        LoginReportUtil.report(1, loginType == 1 ? 1 : 2,
                                LoginReportUtil.getLoginTypeValue(accountInfo.loginType), 3, "");
                    }
                    if (getCodeTv.isEnabled()) {
                        showLoading2();
                        // Country code and number are taken from the layout at tap time and stored
                        // in accountInfo, which is the object sendSmsCode receives.
                        accountInfo.countryCode = accountLayout.getCountryCode();
                        accountInfo.phone = accountLayout.getAccount();
                        PhoneLoginRunner.sendSmsCode(accountInfo, "1", new AsyncActionCallback() {
                            @Override
                            public void onResult(final int resultCode, final Object result) {
                                // Handling is posted to mainHandler so the view changes run on the
                                // main thread, starting with hideLoading2. resultCode 1 takes the
                                // sent path and 2 the error path; any other value only hides the
                                // loading indicator.
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoading2();
                                        if (resultCode == 1) {
                                            // The first successful send switches the screen from
                                            // the get-code button to the code entry. Later sends
                                            // through resend keep this layout and only restart the
                                            // countdown.
                                            getCodeTv.setVisibility(View.GONE);
                                            fillCodeLayout.setVisibility(View.VISIBLE);
                                            codeView.showKeyboard();
                                            // Any running countdown is stopped first so only one
                                            // executor ticks. The count then restarts at 60 from
                                            // this send.
                                            if (countdownExecutor != null) {
                                                countdownExecutor.shutdownNow();
                                                countdownExecutor = null;
                                            }
                                            countdownExecutor = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("BindPhone"));
                                            countdownSeconds = 60;
                                            countdownExecutor.scheduleAtFixedRate(countdownTask, 0, 1000, TimeUnit.MILLISECONDS);

                                            // The hint names the number the code went to,
                                            // formatted from the values stored in accountInfo just
                                            // before the request.
                                            String tag = AccountUtil.formatPhoneTag(accountInfo.countryCode, accountInfo.phone);
                                            hintTv.setText(getString(R.string.send_sms_hint, tag));
                                        } else if (resultCode == 2) {
                                            // After a failed send the countdown is stopped and
                                            // resend is enabled at once, so the user can retry
                                            // without waiting out the 60 seconds.
                                            if (countdownExecutor != null) {
                                                countdownExecutor.shutdownNow();
                                                countdownExecutor = null;
                                            }
                                            resendTv.setEnabled(true);
                                            resendTv.setText(getString(R.string.resent));

                                            // The server code is read from the map key ret, which
                                            // may be a String or an Integer. Any other type, or a
                                            // missing key, leaves -1, and that falls into the
                                            // default branch. A result that is not a CmRawObject
                                            // gets the same failed_to_get_verification_code text
                                            // in the else branch below.
                                            if (result != null && result instanceof CmRawObject) {
                                                int code = -1;
                                                Object ret = ((CmRawObject) result).asMap().get("ret");
                                                if (ret instanceof String) {
                                                    code = Integer.parseInt((String) ret);
                                                } else if (ret instanceof Integer) {
                                                    code = (Integer) ret;
                                                }
                                                if (accountInfo != null) {
                                                    LoginReportUtil.report(3, loginType == 1 ? 1 : 2,
                                                            LoginReportUtil.getLoginTypeValue(accountInfo.loginType), 0, String.valueOf(code));
                                                }
                                                // Every branch follows the same steps: set the
                                                // shared tip text, make links in it clickable with
                                                // LinkMovementMethod, hide the link highlight with a
                                                // transparent colour, and show the tip as NORMAL.
                                                // Only the string differs.
                                                switch (code) {
                                                    case 12001: //电话号码有误
                                                    // 12021 shares the phone_format_error text with
                                                    // 12001.
                                                    case 12021:
                                                        TextView txv = invalidTipView.getTipTv();
                                                        txv.setText(getString(R.string.phone_format_error));
                                                        txv.setMovementMethod(LinkMovementMethod.getInstance());
                                                        txv.setHighlightColor(getResources().getColor(R.color.transparent));
                                                        invalidTipView.showTip(RegisterInvalidTipView.TipType.NORMAL);
                                                        break;
                                                    case 12007: //电话号码已经注册
                                                        TextView txv0 = invalidTipView.getTipTv();
                                                        txv0.setText(getString(R.string.phone_has_registered));
                                                        txv0.setMovementMethod(LinkMovementMethod.getInstance());
                                                        txv0.setHighlightColor(getResources().getColor(R.color.transparent));
                                                        invalidTipView.showTip(RegisterInvalidTipView.TipType.NORMAL);
                                                        break;
                                                    case 12028: //电话号码已经绑定
                                                        TextView txv2 = invalidTipView.getTipTv();
                                                        txv2.setText(getString(R.string.phone_has_bound));
                                                        txv2.setMovementMethod(LinkMovementMethod.getInstance());
                                                        txv2.setHighlightColor(getResources().getColor(R.color.transparent));
                                                        invalidTipView.showTip(RegisterInvalidTipView.TipType.NORMAL);
                                                        break;
                                                    // Code 4035 shows a single dialog whose only exits
                                                    // lead to leavePage. The null guard
                                                    // stops a second failure from stacking a second
                                                    // dialog. The dismiss listener clears the field, so
                                                    // a later 4035 can show the dialog again.
                                                    case 4035:
                                                        if (tokenErrorDialog == null) {
                                                            MyAlertDialog.Builder builder = new MyAlertDialog.Builder(BindPhoneAct.this);
                                                            builder.setMessage(R.string.bind_phone_invalid_token_tip);
                                                            builder.setPositiveButton(R.string.bind_phone_invalid_token_btn, new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    leavePage();
                                                                }
                                                            });
                                                            tokenErrorDialog = builder.create();
                                                            tokenErrorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                                @Override
                                                                public void onDismiss(DialogInterface dialog) {
                                                                    // Pressing the button runs leavePage and
                                                                    // then dismissal runs it again. The pageStayTime
                                                                    // debounce in leavePage is what keeps
                                                                    // the screen from being left twice.
                                                                    tokenErrorDialog = null;
                                                                    leavePage();
                                                                }
                                                            });
                                                            tokenErrorDialog.show();
                                                        }
                                                        break;
                                                    default:
                                                        TextView txv1 = invalidTipView.getTipTv();
                                                        txv1.setText(getString(R.string.failed_to_get_verification_code));
                                                        txv1.setMovementMethod(LinkMovementMethod.getInstance());
                                                        txv1.setHighlightColor(getResources().getColor(R.color.transparent));
                                                        invalidTipView.showTip(RegisterInvalidTipView.TipType.NORMAL);
                                                        break;
                                                }
                                            } else {
                                                // A null result or one that is not a CmRawObject is
                                                // not reported, unlike the parsed codes above, and
                                                // only shows the generic text.
                                                TextView txv = invalidTipView.getTipTv();
                                                txv.setText(getString(R.string.failed_to_get_verification_code));
                                                txv.setMovementMethod(LinkMovementMethod.getInstance());
                                                txv.setHighlightColor(getResources().getColor(R.color.transparent));
                                                invalidTipView.showTip(RegisterInvalidTipView.TipType.NORMAL);
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            }
        });

        resendTv = findViewById(R.id.txt_resend);
        // Starts disabled. It is enabled only when the countdown reaches zero or a send fails.
        resendTv.setEnabled(false);
        resendTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same gate and send flow as the get-code button, except that the report uses 4 as
                // its fourth argument. The rest of the flow runs only while the button is enabled.
                if (!Commons.isExpired(pageStayTime)) {
                    pageStayTime = System.currentTimeMillis();
                    if (resendTv.isEnabled()) {
                        if (accountInfo != null) {
                            LoginReportUtil.report(1, loginType == 1 ? 1 : 2,
                                    LoginReportUtil.getLoginTypeValue(accountInfo.loginType), 4, "");
                        }
                        showLoading2();
                        accountInfo.countryCode = accountLayout.getCountryCode();
                        accountInfo.phone = accountLayout.getAccount();
                        PhoneLoginRunner.sendSmsCode(accountInfo, "1", new AsyncActionCallback() {
                            @Override
                            public void onResult(final int resultCode, final Object result) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoading2();
                                        // Success only reopens the keyboard and restarts the
                                        // 60-second countdown, because the code entry is already
                                        // visible from the first send.
                                        if (resultCode == 1) {
                                            codeView.showKeyboard();
                                            if (countdownExecutor != null) {
                                                countdownExecutor.shutdownNow();
                                                countdownExecutor = null;
                                            }
                                            countdownExecutor = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("BindPhone"));
                                            countdownSeconds = 60;
                                            countdownExecutor.scheduleAtFixedRate(countdownTask, 0, 1000, TimeUnit.MILLISECONDS);

                                            String tag = AccountUtil.formatPhoneTag(accountInfo.countryCode, accountInfo.phone);
                                            hintTv.setText(getString(R.string.send_sms_hint, tag));
                                        } else if (resultCode == 2) {
                                            // As with the first send, a failure stops the
                                            // countdown and enables resend at once.
                                            if (countdownExecutor != null) {
                                                countdownExecutor.shutdownNow();
                                                countdownExecutor = null;
                                            }
                                            resendTv.setEnabled(true);
                                            resendTv.setText(getString(R.string.resent));

                                            if (result != null && result instanceof CmRawObject) {
                                                int code = -1;
                                                Object ret = ((CmRawObject) result).asMap().get("ret");
                                                if (ret instanceof String) {
                                                    code = Integer.parseInt((String) ret);
                                                } else if (ret instanceof Integer) {
                                                    code = (Integer) ret;
                                                }
                                                if (accountInfo != null) {
                                                    LoginReportUtil.report(3, loginType == 1 ? 1 : 2,
                                                            LoginReportUtil.getLoginTypeValue(accountInfo.loginType), 0, String.valueOf(code));
                                                }
                                                // The code-to-message mapping matches the get-code
                                                // handler exactly, so a change to one switch should
                                                // be made in both.
                                                switch (code) {
                                                    case 12001: //电话号码有误
                                                    case 12021:
                                                        TextView txv = invalidTipView.getTipTv();
                                                        txv.setText(getString(R.string.phone_format_error));
                                                        txv.setMovementMethod(LinkMovementMethod.getInstance());
                                                        txv.setHighlightColor(getResources().getColor(R.color.transparent));
                                                        invalidTipView.showTip(RegisterInvalidTipView.TipType.NORMAL);
                                                        break;
                                                    case 12007: //电话号码已经注册
                                                        TextView txv0 = invalidTipView.getTipTv();
                                                        txv0.setText(getString(R.string.phone_has_registered));
                                                        txv0.setMovementMethod(LinkMovementMethod.getInstance());
                                                        txv0.setHighlightColor(getResources().getColor(R.color.transparent));
                                                        invalidTipView.showTip(RegisterInvalidTipView.TipType.NORMAL);
                                                        break;
                                                    case 12028: //电话号码已经绑定
                                                        TextView txv2 = invalidTipView.getTipTv();
                                                        txv2.setText(getString(R.string.phone_has_bound));
                                                        txv2.setMovementMethod(LinkMovementMethod.getInstance());
                                                        txv2.setHighlightColor(getResources().getColor(R.color.transparent));
                                                        invalidTipView.showTip(RegisterInvalidTipView.TipType.NORMAL);
                                                        break;
                                                    // This branch shares tokenErrorDialog with the
                                                    // get-code handler, so a 4035 from either button
                                                    // while the dialog is open adds nothing.
                                                    case 4035:
                                                        if (tokenErrorDialog == null) {
                                                            MyAlertDialog.Builder builder = new MyAlertDialog.Builder(BindPhoneAct.this);
                                                            builder.setMessage(R.string.bind_phone_invalid_token_tip);
                                                            builder.setPositiveButton(R.string.bind_phone_invalid_token_btn, new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    leavePage();
                                                                }
                                                            });
                                                            tokenErrorDialog = builder.create();
                                                            tokenErrorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                                @Override
                                                                public void onDismiss(DialogInterface dialog) {
                                                                    tokenErrorDialog = null;
                                                                    leavePage();
                                                                }
                                                            });
                                                            tokenErrorDialog.show();
                                                        }
                                                        break;
                                                    default:
                                                        TextView txv1 = invalidTipView.getTipTv();
                                                        txv1.setText(getString(R.string.failed_to_get_verification_code));
                                                        txv1.setMovementMethod(LinkMovementMethod.getInstance());
                                                        txv1.setHighlightColor(getResources().getColor(R.color.transparent));
                                                        invalidTipView.showTip(RegisterInvalidTipView.TipType.NORMAL);
                                                        break;
                                                }
                                            } else {
                                                TextView txv = invalidTipView.getTipTv();
                                                txv.setText(getString(R.string.failed_to_get_verification_code));
                                                txv.setMovementMethod(LinkMovementMethod.getInstance());
                                                txv.setHighlightColor(getResources().getColor(R.color.transparent));
                                                invalidTipView.showTip(RegisterInvalidTipView.TipType.NORMAL);
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            }
        });

        fillCodeLayout = findViewById(R.id.layout_fill_code);
        codeView = findViewById(R.id.view_code);
        // Sets the code boxes to 48 dp, converted to pixels for the current screen.
        codeView.setEtSize(DimenUtils.dp2px(48));
        codeView.setInputCompleteListener(new IdentifyingCodeView.InputCompleteListener() {
            @Override
            public void onInputComplete() {
                // No button submits the code: a complete entry starts the bind by itself. The
                // keyboard is hidden, and the country, number and typed code are copied into
                // accountInfo for bindMobile.
                showLoading2();
                hideSoftInput();
                accountInfo.countryCode = accountLayout.getCountryCode();
                accountInfo.phone = accountLayout.getAccount();
                accountInfo.loginOrRegisterCode = codeView.getTextContent();
                PhoneLoginRunner.bindMobile(accountInfo, new AsyncActionCallback() {
                    @Override
                    public void onResult(final int resultCode, final Object result) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading2();
                                // Only resultCode 1 and 2 are handled; any other value just hides
                                // the loading indicator and leaves the entered code in place.
                                if (resultCode == 1) {
                                    if (accountInfo != null) {
                                        LoginReportUtil.report(1, loginType == 1 ? 1 : 2,
                                                LoginReportUtil.getLoginTypeValue(accountInfo.loginType), 5, "");
                                    }

                                    // The local SNS record is built from the layout's current
                                    // values and saved before the server report. The reportBind
                                    // callback does nothing with its outcome.
                                    String countryCode = accountLayout.getCountryCode();
                                    String account = accountLayout.getAccount();
                                    SnsAccountBO snsBO = new SnsAccountBO();
                                    snsBO.snsName = SocialConst.SnsName.Phone.value;
                                    snsBO.snsUid = ContactsManager.formatPhoneNumber(countryCode, account);  //用电话号码计算出来
                                    // snsUid and userName both get the same formatted number.
                                    snsBO.userName = ContactsManager.formatPhoneNumber(countryCode, account);
                                    snsBO.bindStatus = "1";
                                    snsBO.uid = AccountManager.getInstance().getAccountId();
                                    DBInstanceController.getSnsAcManager().saveAccount(BeanUtil.toPo(snsBO));
                                    SnsBindPresenter.getInstance().reportBind(accountInfo, snsBO, new AsyncActionCallback() {
                                        @Override
                                        public void onResult(final int resultCode, final Object result) {
                                            // do nothing
                                        }
                                    });
                                    // accountInfo, now carrying the bound phone, is passed to
                                    // updateAccount before the screen moves on.
                                    AccountManager.getInstance().updateAccount(accountInfo);
                                    codeView.setStatus(true);
                                    // The 500 ms delay gives codeView.setStatus(true) time to be
                                    // seen before the screen leaves.
                                    mainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // accountInfo.loginType is a field of the account,
                                            // separate from this activity's int loginType, and its
                                            // needSetPassword decides whether SetPwdAct opens
                                            // next. Both branches finish this screen; only the
                                            // branch without a password step sets RESULT_OK.
                                            if (accountInfo.loginType.needSetPassword) {
                                                SetPwdAct.launch(BindPhoneAct.this,
                                                        loginType == 1 ? 1 : 2);
                                                finish();
                                            } else {
                                                setResult(Activity.RESULT_OK);
                                                finish();
                                            }
                                        }
                                    }, 500);
                                } else if (resultCode == 2) {
                                    // The wrong entry is cleared first so a new code can be typed.
                                    // setStatus(false) at the end runs on every resultCode 2 path.
                                    codeView.clearText();
                                    if (result != null && result instanceof CmRawObject) {
                                        int code = -1;
                                        Object ret = ((CmRawObject) result).asMap().get("ret");
                                        if (ret instanceof String) {
                                            code = Integer.parseInt((String) ret);
                                        } else if (ret instanceof Integer) {
                                            code = (Integer) ret;
                                        }
                                        if (accountInfo != null) {
                                            LoginReportUtil.report(3, loginType == 1 ? 1 : 2,
                                                    LoginReportUtil.getLoginTypeValue(accountInfo.loginType), 0, String.valueOf(code));
                                        }
                                        // Only 12102 gets its own login_code_error text. Every
                                        // other code, including -1 from an unreadable ret, shows
                                        // login_server_error.
                                        switch (code) {
                                            case 12102: //验证码错误
                                                TextView txv = invalidTipView.getTipTv();
                                                txv.setText(getString(R.string.login_code_error));
                                                txv.setMovementMethod(LinkMovementMethod.getInstance());
                                                txv.setHighlightColor(getResources().getColor(R.color.transparent));
                                                invalidTipView.showTip(RegisterInvalidTipView.TipType.NORMAL);
                                                break;
                                            default:
                                                TextView txv11 = invalidTipView.getTipTv();
                                                txv11.setText(getString(R.string.login_server_error));
                                                txv11.setMovementMethod(LinkMovementMethod.getInstance());
                                                txv11.setHighlightColor(getResources().getColor(R.color.transparent));
                                                invalidTipView.showTip(RegisterInvalidTipView.TipType.NORMAL);
                                                break;
                                        }
                                    } else {
                                        TextView txv = invalidTipView.getTipTv();
                                        txv.setText(getString(R.string.login_server_error));
                                        txv.setMovementMethod(LinkMovementMethod.getInstance());
                                        txv.setHighlightColor(getResources().getColor(R.color.transparent));
                                        invalidTipView.showTip(RegisterInvalidTipView.TipType.NORMAL);
                                    }
                                    codeView.setStatus(false);
                                }
                            }
                        });
                    }
                });
            }
        });

        // Assigned after all listeners are set up; the listeners read it only when they fire. The
        // entry report uses 2 as its first argument, where clicks use 1 and errors use 3.
        accountInfo = AccountManager.getInstance().getCurrentInfo().copy();
        if (accountInfo != null) {
            LoginReportUtil.report(2, loginType == 1 ? 1 : 2,
                    LoginReportUtil.getLoginTypeValue(accountInfo.loginType), 0,"");
        }

        // These four views are registered through the base class's addNotHideSoftInputView.
        addNotHideSoftInputView(accountLayout);
        addNotHideSoftInputView(codeView);
        addNotHideSoftInputView(resendTv);
        addNotHideSoftInputView(getCodeTv);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Android calls this after onCreate, so the saved value overwrites the one
        // readPageFromIntent took from the intent. Later reads, such as in leavePage and the
        // reports, use the restored value.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            loginType = savedInstanceState.getInt("LOGIN_PARAM_TYPE");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves loginType under the same key the intent uses, so a recreated screen keeps the same
        // exit path.
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putInt("LOGIN_PARAM_TYPE", loginType);
        }
    }

    @Override
    public void onDestroy() {
        // Shuts down the countdown executor so it schedules no more ticks, and cancels any open
        // 4035 dialog.
        super.onDestroy();
        if (countdownExecutor != null) {
            countdownExecutor.shutdownNow();
            countdownExecutor = null;
        }
        if (tokenErrorDialog != null) {
            tokenErrorDialog.cancel();
            tokenErrorDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Hardware back reports like the title back arrow, with 2 as the fourth argument, and then
        // goes through leavePage, so its gate and type rules apply; super.onBackPressed is not
        // called.
        if (accountInfo != null) {
            LoginReportUtil.report(1, loginType == 1 ? 1 : 2,
                    LoginReportUtil.getLoginTypeValue(accountInfo.loginType), 2, "");
        }
        leavePage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2305 is handled here. With RESULT_OK and extras present, the country
        // changes only when both country_code_key and country_name_key are non-empty, and loading
        // is hidden 200 ms later. A 2305 result that is not RESULT_OK is ignored, and any other
        // request code goes to the base class.
        if (requestCode == 2305) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String countryCode = bundle.getString("country_code_key");
                    String countryName = bundle.getString("country_name_key");
                    if (!TextUtils.isEmpty(countryCode) && !TextUtils.isEmpty(countryName)) {
                        accountLayout.setCountryName(countryName);
                        accountLayout.setCountryCode(countryCode);
                    }
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading2();
                        }
                    }, 200);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final boolean readPageFromIntent() {
        Intent data = getIntent();
        if (data != null) {
            // Defaults to 1 when the extra is missing, so an intent without it behaves like one
            // from start. The base readPageFromIntent runs afterwards, and its result is returned.
            loginType = data.getIntExtra("LOGIN_PARAM_TYPE", 1);
        }
        return super.readPageFromIntent();
    }

    final void leavePage() {
        // When Commons.isExpired(pageStayTime) is true the call returns without leaving. Otherwise
        // pageStayTime is refreshed, which turns the double call from the token dialog's button
        // and its dismissal into a single exit.
        if (Commons.isExpired(pageStayTime)) {
            return;
        }
        pageStayTime = System.currentTimeMillis();
        // Type 1 opens FillInfoAct with loginFrom and does not finish this activity here. Type 2
        // sets RESULT_CANCELED and finishes with a transition, and other values only refresh
        // pageStayTime.
        if (loginType == 1) {
            FillInfoAct.start(BindPhoneAct.this, loginFrom);
        } else if (loginType == 2) {
            setResult(Activity.RESULT_CANCELED);
            finishWithTransition();
        }
    }

    public static void start(Context context, int from) {
        // A null context is ignored. The type is fixed at 1, and from is stored as
        // LOGIN_PARAM_FROM for the base class.
        if (context == null) {
            return;
        }
        Intent intent = BaseActivity.createIntent(context, BindPhoneAct.class, (byte) 0);
        intent.putExtra("LOGIN_PARAM_TYPE", 1);
        intent.putExtra("LOGIN_PARAM_FROM", from);
        context.startActivity(intent);
    }

    public static void startForResult(Activity context) {
        // A null activity is ignored. The type is fixed at 2 with request code 1, and no
        // LOGIN_PARAM_FROM is put in the intent.
        if (context == null) {
            return;
        }
        Intent intent = BaseActivity.createIntent(context, BindPhoneAct.class, (byte) 0);
        intent.putExtra("LOGIN_PARAM_TYPE", 2);
        context.startActivityForResult(intent, 1);
    }
}
