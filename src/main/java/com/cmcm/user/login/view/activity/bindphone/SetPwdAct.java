/*
 * Runs the screen where a user enters a password for a phone number, in one of four modes chosen
 * by the LOGIN_PARAM_TYPE extra: binding a phone to an account (1 and 2), finishing a phone
 * registration (3), or resetting a forgotten password (4). onCreate reads the extras through
 * readPageFromIntent, builds the title, hint and reporting for the mode, and wires the next
 * button. A tap sends a copy of the current AccountInfo, with the typed password, either straight
 * to a login runner (type 3) or to PhoneLoginRunner.resetPassword first (types 1, 2 and 4). Type 4
 * then logs in with the new password. Each async result is posted through mainHandler before it
 * touches views. leavePage handles back and close per mode, and it uses the same pageStayTime
 * guard as the next button.
 */
package com.cmcm.user.login.view.activity.bindphone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.crash.ServiceConfigManager;
import com.cleanmaster.sdk.cmloginsdkjar.model.CmRawObject;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.live.R;
import com.cmcm.live.utils.CommonConflict;
import com.cmcm.live.utils.Commons;
import com.cmcm.calvatra.login.AbstractLoginRunner;
import com.cmcm.calvatra.login.phone.PhoneLoginRunner;
import com.cmcm.calvatra.login.util.LoginReportUtil;
import com.cmcm.calvatra.login.util.LoginRunnerGenerator;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.social.presenter.SnsBindPresenter;
import com.cmcm.user.dialog.DialogSdkUtil;
import com.cmcm.user.dialog.DialogUtils;
import com.cmcm.user.guide.RecommendManager;
import com.cmcm.user.login.presenter.LoginTransferUtil;
import com.cmcm.user.login.presenter.util.LoginResultPresenter;
import com.cmcm.user.login.view.activity.AbstractThirdLoginAct;
import com.cmcm.user.login.view.ui.LoginProgressView;
import com.cmcm.user.login.view.ui.PhoneAccPwdLayout;
import com.cmcm.user.login.view.ui.RegisterBottomButton;
import com.cmcm.user.login.view.ui.RegisterInvalidTipView;
import com.cmcm.user.login.view.ui.TitleLayout;
import com.cmcm.util.AccountUtil;

import de.greenrobot.event.EventBus;

/**
 * 设置密码页面
 * <p/>
 * <p/>
 * Extra: LOGIN_PARAM_TYPE (see {@link #loginType})<br/>
 * LOGIN_PARAM_COUNTRY_NAME<br/>
 * LOGIN_PARAM_COUNTRY_CODE<br/>
 * LOGIN_PARAM_PHONE<br/>
 */
public class SetPwdAct extends AbstractThirdLoginAct {

    /**
     * Extra keys read by readPageFromIntent. LOGIN_PARAM_FROM is only written, by launchWithPhone;
     * readPageFromIntent here does not read it.
     */
    public static final String LOGIN_PARAM_COUNTRY_NAME = "LOGIN_PARAM_COUNTRY_NAME";
    public static final String LOGIN_PARAM_COUNTRY_CODE = "LOGIN_PARAM_COUNTRY_CODE";
    public static final String LOGIN_PARAM_PHONE = "LOGIN_PARAM_PHONE";
    public static final String LOGIN_PARAM_TYPE = "LOGIN_PARAM_TYPE";
    public static final String LOGIN_PARAM_FROM = "LOGIN_PARAM_FROM";

    /**
     * These keys hold the same strings as the LOGIN_PARAM_* extra keys, so the saved-state Bundle
     * and the Intent use the same names.
     */
    private static final String INSTANCE_PARAM_TYPE = "LOGIN_PARAM_TYPE";
    private static final String INSTANCE_PARAM_COUNTRY_NAME = "LOGIN_PARAM_COUNTRY_NAME";
    private static final String INSTANCE_PARAM_COUNTRY_CODE = "LOGIN_PARAM_COUNTRY_CODE";
    private static final String INSTANCE_PARAM_PHONE = "LOGIN_PARAM_PHONE";

    /**
     * 来源：1 注册，2 已有账号第三方登录，3 注册完成，4 忘记密码
     */
    int loginType;
    private LoginProgressView progressView;
    private TextView hintTv;
    /**
     * Only the password part of this layout is used. onCreate hides its phone section, because the
     * phone comes from the extras or from the current account.
     */
    PhoneAccPwdLayout accountLayout;
    RegisterInvalidTipView invalidTipView;
    /**
     * Enabled through onNextEnabled whenever the layout reports a change in input validity. The
     * click handler checks isEnabled again before it sends anything.
     */
    RegisterBottomButton nextButton;


    /**
     * These empty defaults are replaced in readPageFromIntent by getStringExtra. That returns null
     * when an extra is absent, which is the case after launch(), since it only puts the type.
     */
    String countryName = "";
    String countryCode = "";
    String phone = "";

    /**
     * A copy of the current account taken at the end of onCreate. Here it only supplies the login
     * type for the bind-phone click report.
     */
    AccountInfo accountInfo;

    /**
     * Passed as requestTag to both login runners, types 3 and 4, so their requests carry this
     * page's tag.
     */
    String pendingLoginId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // readPageFromIntent must run before any switch on loginType below, because loginType
        // holds its field default of 0 until then.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set_pwd);
        readPageFromIntent();

        progressView = (LoginProgressView) findViewById(R.id.login_progress_view);
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.layout_title);
        titleLayout.setTitleClickListener(new TitleLayout.TitleClickListener() {
            @Override
            public void onCloseClick() {
                leavePage();
            }

            @Override
            public void onBackClick() {
                leavePage();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        // Types 1 and 2 hide both title buttons, so back and close are reached only through
        // onBackPressed. Type 3 also shows the progress bar at 1.0 (full). Any other value keeps
        // the layout's default title.
        switch (loginType) {
            case 1:
            case 2:
                titleLayout.setLeftVisibility(View.GONE);
                titleLayout.setRightVisibility(View.GONE);
                tvTitle.setText(R.string.connect_phone);
                break;
            case 3:
                titleLayout.setLeftVisibility(View.VISIBLE);
                titleLayout.setRightVisibility(View.GONE);
                tvTitle.setText(R.string.set_pwd);
                progressView.setVisibility(View.VISIBLE);
                progressView.setProgress(1.0f);
                break;
            case 4:
                titleLayout.setLeftVisibility(View.VISIBLE);
                titleLayout.setRightVisibility(View.GONE);
                tvTitle.setText(R.string.reset_password);
                break;
        }
        TextView loginProgressTv = (TextView) findViewById(R.id.login_progress_tv);
        // The progress caption follows the progress bar and shows only for registration (type 3).
        loginProgressTv.setVisibility(loginType == 3 ? View.VISIBLE : View
            .GONE);
        hintTv = (TextView)findViewById(R.id.tv_hint);
        invalidTipView = (RegisterInvalidTipView) findViewById(R.id.view_invalid_tip);
        accountLayout = (PhoneAccPwdLayout) findViewById(R.id.layout_account);
        // The password layout starts with its password masked and its phone row hidden.
        accountLayout.setPasswordVisibility(false);
        accountLayout.setPhoneLayoutVisibility(View.GONE);
        accountLayout.setOnPhoneListener(new PhoneAccPwdLayout.OnPhoneListener() {
            @Override
            public void onTipChanged(int errorCode) {
                // An error code of 0 means valid input and clears the tip. Any other code is
                // handed to the tip view, which shows the matching message.
                if (errorCode == 0) {
                    invalidTipView.hideTip();
                } else {
                    invalidTipView.showTip(errorCode);
                }

            }

            @Override
            public void onCountryClick() {

            }

            @Override
            public void onNextEnabled(boolean isValid) {
                nextButton.setEnabled(isValid);
            }
        });
        nextButton = (RegisterBottomButton) findViewById(R.id.btn_next);
        nextButton.setBtnText(R.string.next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are dropped while Commons.isExpired(pageStayTime) says so. Otherwise the
                // timestamp is refreshed, so the next tap is measured from this one. The same
                // guard and timestamp are shared with leavePage, so a back or close
                // right after a tap can also be swallowed.
                if (Commons.isExpired(pageStayTime)) {
                    return;
                }
                pageStayTime = System.currentTimeMillis();
                // The second argument of reportPwdPageAction is 0 when the page shows, 1 on a next
                // tap and 2 on leaving. The first is 3 for type 4 and 1 for type 3, so a
                // reset-password tap reports (3, 1).
                if (loginType == 4) {
                    LoginReportUtil.reportPwdPageAction(3, 1);
                } else if (loginType == 3) {
                    LoginReportUtil.reportPwdPageAction(1, 1);
                }
                // The bind-phone click report sends 1 for type 1 and 2 for type 2, plus the code
                // of the account's login type. It is sent before the validity checks, so it counts
                // taps that then return early.
                if (accountInfo != null &&
                    (loginType == 1 || loginType == 2)) {
                    LoginReportUtil.reportBindPhoneClick(loginType == 1 ? 1 : 2,
                        LoginReportUtil.getLoginTypeCode(accountInfo.loginType));
                }
                // The enabled state, input validity and network are checked in that order. The
                // first failure stops the tap with no loading shown.
                if (!nextButton.isEnabled()) {
                    return;
                }
                if (!accountLayout.isInputValid()) {
                    return;
                }
                if (!checkNetworkReady()) {
                    return;
                }

                // Loading is shown here. Each result branch that ends the attempt calls
                // hideLoading2.
                hideSoftInput();
                showLoading2();

                // Registration: copy the current account, fill in the phone from the extras and
                // the typed password, and log in directly without resetPassword.
                if (loginType == 3) {
                    AccountInfo info = AccountManager.getInstance().getCurrentInfo().copy();
                    info.countryName = countryName;
                    info.countryCode = countryCode;
                    info.phone = phone;
                    info.password = accountLayout.getPassword();

                    // The generator is given 106 here, while the type 4 path uses 104.
                    AbstractLoginRunner runner = LoginRunnerGenerator.generate(106);
                    runner.requestTag = pendingLoginId;
                    runner.login(SetPwdAct.this, info, new AsyncActionCallback() {
                        @Override
                        public void onResult(int resultCode, final Object objParam) {
                            // The runner's callback is posted through mainHandler, so view changes
                            // run on that handler's thread.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    switch (resultCode) {
                                        case 1: {
                                            hideLoading2();
                                            // Saves the phone as countryName-countryCode-phone
                                            // under last_login_phone. For example "A", "1" and
                                            // "555" are stored as "A-1-555". On this path it is
                                            // written for every success, even when objParam is not
                                            // an AccountInfo.
                                            ServiceConfigManager
                                                .getInstance(BloodEyeApplication.getContext())
                                                .putString("last_login_phone",
                                                    info.countryName + "-" + info.countryCode + "-" + info.phone);

                                            // Marks the user as new and records the registration
                                            // time as now. This happens only on this registration
                                            // path.
                                            RecommendManager.getInstance().markNewUser();
                                            RecommendManager.getInstance().saveRegistTime(System.currentTimeMillis());
                                            // The login result is passed to LoginResultPresenter
                                            // only when the callback returns an AccountInfo.
                                            // startLoginFlow runs either way.
                                            if (objParam != null && objParam instanceof AccountInfo) {
                                                LoginResultPresenter.onLoginComplete((AccountInfo)objParam);
                                            }
                                            // 开始登录流程
                                            LoginTransferUtil.startLoginFlow(SetPwdAct.this, loginFrom);
                                            break;
                                        }
                                        // On failure, the ret code comes from a CmRawObject
                                        // result. Any other result leaves ret at 0, which falls to
                                        // the default server-error toast.
                                        case 2: {
                                            hideLoading2();
                                            int ret = 0;
                                            if ((null != objParam) && (objParam instanceof CmRawObject)) {
                                                ret = ((CmRawObject)objParam).getRet();
                                            }
                                            switch (ret) {
                                                // Codes 12015 and 12003 show an inline tip with a
                                                // link-capable, unhighlighted text. 12045 and all
                                                // others show a toast.
                                                case 12015:
                                                    TextView tip1 = invalidTipView.getTipTv();
                                                    tip1.setText(getString(R.string.verify_identifying_code_error));
                                                    tip1.setMovementMethod(LinkMovementMethod.getInstance());
                                                    tip1.setHighlightColor(getResources().getColor
                                                        (R.color.transparent));
                                                    invalidTipView.showTip(RegisterInvalidTipView.TipType.NORMAL);
                                                    break;
                                                case 12003:
                                                    TextView tip2 = invalidTipView.getTipTv();
                                                    tip2.setText(getString(R.string.login_psd_format_error));
                                                    tip2.setMovementMethod(LinkMovementMethod.getInstance());
                                                    tip2.setHighlightColor(getResources().getColor
                                                        (R.color.transparent));
                                                    invalidTipView.showTip(RegisterInvalidTipView.TipType.NORMAL);
                                                    break;
                                                case 12045:
                                                    showToast(R.string.device_register_limited);
                                                    break;
                                                default:
                                                    showToast(getString(R.string.login_server_error));
                                                    break;
                                            }
                                            // Runs after every case-2 outcome, whatever ret was,
                                            // so the inline tip or toast is followed by the
                                            // failure dialog.
                                            showFailureDialog(202, 5);
                                        }
                                        break;
                                    }
                                }
                            });
                        }
                    }, false);
                } else {
                    // Types 1, 2 and 4 first reset the password on a fresh copy of the current
                    // account.
                    AccountInfo info = AccountManager.getInstance().getCurrentInfo().copy();

                    // Bind types keep the account's own phone fields and change only the password.
                    // Type 4 also overwrites the phone fields from the extras. Any other type
                    // sends the copy with no changes.
                    if (loginType == 2 || loginType == 1) {
                        info.password = accountLayout.getPassword();
                    } else if (loginType == 4) {
                        info.countryName = countryName;
                        info.countryCode = countryCode;
                        info.phone = phone;
                        info.password = accountLayout.getPassword();
                    }

                    // Every result code other than 1 is treated as failure and shows the
                    // reset-failure tip. Success is handled per type below.
                    PhoneLoginRunner.resetPassword(info, new AsyncActionCallback() {
                        @Override
                        public void onResult(final int resultCode, final Object objParam) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (resultCode != 1) {
                                        hideLoading2();
                                        TextView tip1 = invalidTipView.getTipTv();
                                        tip1.setText(getString(R.string.reset_password_failure));
                                        tip1.setMovementMethod(LinkMovementMethod.getInstance());
                                        tip1.setHighlightColor(getResources().getColor
                                            (R.color.transparent));
                                        invalidTipView.showTip(RegisterInvalidTipView.TipType.NORMAL);
                                    } else {
                                        // Type 2 asks social-binding screens to refresh through
                                        // EventBus and returns RESULT_OK. Because launch() adds
                                        // FLAG_ACTIVITY_FORWARD_RESULT for type 2, that result
                                        // goes to the original requester.
                                        if (loginType == 2) {
                                            EventBus.getDefault().post(new SnsBindPresenter.RefreshDataEvent());
                                            setResult(RESULT_OK);
                                            finishWithTransition();
                                        } else if (loginType == 1) {
                                            // Type 1 continues to FillInfoAct. This page is not
                                            // finished here.
                                            FillInfoAct.start(SetPwdAct.this, loginFrom);
                                        } else if (loginType == 4) {
                                            // 重置密码流程，现在完成后，执行登录操作
                                            AccountInfo info = AccountManager
                                                .getInstance().getCurrentInfo().copy();
                                            // The outer info is not in scope in this inner class,
                                            // so a new copy is filled the same way before logging
                                            // in with the new password.
                                            info.countryName = countryName;
                                            info.countryCode = countryCode;
                                            info.phone = phone;
                                            info.password = accountLayout.getPassword();

                                            AbstractLoginRunner runner = LoginRunnerGenerator
                                                .generate(104);
                                            runner.requestTag = pendingLoginId;
                                            runner.login(SetPwdAct.this, info, new AsyncActionCallback() {
                                                @Override
                                                public void onResult(int resultCode, final Object objParam) {
                                                    mainHandler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            switch (resultCode) {
                                                                case 1: {
                                                                    hideLoading2();

                                                                    // In this path last_login_phone is saved only when
                                                                    // the login returns an AccountInfo, unlike in the
                                                                    // type 3 path.
                                                                    if (null != objParam && objParam instanceof
                                                                        AccountInfo) {
                                                                        LoginResultPresenter.onLoginComplete((
                                                                            AccountInfo) objParam);
                                                                        ServiceConfigManager
                                                                            .getInstance(BloodEyeApplication
                                                                                    .getContext())
                                                                            .putString("last_login_phone", info
                                                                                .countryName + "-" + info.countryCode
                                                                                + "-" + info.phone);
                                                                        // 开始登录流程
                                                                        LoginTransferUtil.startLoginFlow(
                                                                            SetPwdAct.this, loginFrom);
                                                                    } else {
                                                                        // Unknown Error
                                                                        if (CommonConflict.debugMode) {
                                                                            // Only in debug mode does a non-AccountInfo success
                                                                            // fail loudly. Otherwise it is ignored, and the
                                                                            // loading is already hidden.
                                                                            throw new IllegalArgumentException(" objParam is not AccountInfo");
                                                                        }
                                                                    }
                                                                    break;
                                                                }
                                                                // Failures show a message only when the result is a
                                                                // CmRawObject. There is no failure dialog on this
                                                                // path.
                                                                case 2: {
                                                                    hideLoading2();
                                                                    if ((null != objParam) && (objParam instanceof
                                                                        CmRawObject)) {
                                                                        switch (((CmRawObject) objParam).getRet()) {
                                                                            case 12003:
                                                                                TextView tip1 = invalidTipView.getTipTv();
                                                                                tip1.setText(getString(R.string
                                                                                    .login_psd_format_error));
                                                                                tip1.setMovementMethod(LinkMovementMethod.getInstance());
                                                                                tip1.setHighlightColor(getResources().getColor(R.color.transparent));
                                                                                invalidTipView.showTip(RegisterInvalidTipView
                                                                                    .TipType.NORMAL);
                                                                                break;
                                                                            case 12004:
                                                                                TextView tip3 = invalidTipView.getTipTv();
                                                                                tip3.setText(getString(R.string
                                                                                    .login_ensure_password_error));
                                                                                tip3.setMovementMethod(LinkMovementMethod.getInstance());
                                                                                tip3.setHighlightColor(getResources().getColor(R.color.transparent));
                                                                                invalidTipView.showTip(RegisterInvalidTipView
                                                                                    .TipType.NORMAL);
                                                                                break;
                                                                            case 12102:
                                                                                TextView tip2 = invalidTipView.getTipTv();
                                                                                tip2.setText(getString(R.string
                                                                                    .verification_code_error));
                                                                                tip2.setMovementMethod(LinkMovementMethod
                                                                                    .getInstance());
                                                                                tip2.setHighlightColor(getResources()
                                                                                    .getColor(R.color.transparent));
                                                                                invalidTipView.showTip(RegisterInvalidTipView
                                                                                    .TipType.NORMAL);
                                                                                break;
                                                                            default:
                                                                                // Unrecognised ret codes get the generic
                                                                                // server-exception toast.
                                                                                showToast(getString(R.string.server_exception));
                                                                                break;
                                                                        }
                                                                    }
                                                                }
                                                                break;
                                                            }
                                                        }
                                                    });
                                                }
                                            }, false);
                                        }
                                    }
                                }
                            });
                        }
                    });
                }

            }
        });

        // Taken after the click listener is set. accountInfo is only read at click time, so it is
        // filled by then.
        AccountInfo info = AccountManager.getInstance().getCurrentInfo().copy();
        accountInfo = info;
        String phoneTag = AccountUtil.formatPhoneTag(info.countryCode, info.phone);
        // Bind types put the formatted phone tag into the hint. Types 3 and 4 share the
        // password-rule hint.
        if (loginType == 1
            || loginType == 2) {
            hintTv.setText(getString(R.string.account_not_bind_phone, phoneTag));
        } else if (loginType == 3) {
            hintTv.setText(getString(R.string.pwd_limit));
        } else if (loginType == 4) {
            hintTv.setText(getString(R.string.pwd_limit));
        }
        // The show report uses the same 1 or 2 mapping as the click report, so show and click
        // counts line up by mode.
        if (info != null &&
            (loginType == 1 || loginType == 2)) {
            LoginReportUtil.reportBindPhoneShow(loginType == 1 ? 1 : 2, LoginReportUtil
                .getLoginTypeCode(info.loginType));
        }
        requireLogin = true;

        addNotHideSoftInputView(accountLayout);
        // Page-show report with action 0. Its tap (1) and leave (2) counterparts are in the click
        // handler and in leavePage.
        if (loginType == 4) {
            LoginReportUtil.reportPwdPageAction(3, 0);
        } else if (loginType == 3) {
            LoginReportUtil.reportPwdPageAction(1, 0);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle instanceState) {
        // Android calls this after onCreate, so the title, hint and show reports already used the
        // intent values. The restored values affect only later taps and leavePage. getString
        // returns null for a missing key.
        super.onRestoreInstanceState(instanceState);
        if (instanceState != null) {
            loginType = instanceState.getInt(INSTANCE_PARAM_TYPE);
            countryName = instanceState.getString(INSTANCE_PARAM_COUNTRY_NAME);
            countryCode = instanceState.getString(INSTANCE_PARAM_COUNTRY_CODE);
            phone = instanceState.getString(INSTANCE_PARAM_PHONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the mode and phone fields under the same keys that onRestoreInstanceState reads.
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putInt(INSTANCE_PARAM_TYPE, loginType);
            outState.putString(INSTANCE_PARAM_COUNTRY_NAME, countryName);
            outState.putString(INSTANCE_PARAM_COUNTRY_CODE, countryCode);
            outState.putString(INSTANCE_PARAM_PHONE, phone);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * super is not called. Leaving the page is decided per type in leavePage, and
     * type 1 leaves by opening FillInfoAct.
     */
    @Override
    public void onBackPressed() {
        leavePage();
    }

    @Override
    public final boolean readPageFromIntent() {
        // A missing type extra defaults to 1, the bind-phone mode. The result of the parent
        // implementation is returned unchanged.
        Intent intent = getIntent();
        if (intent != null) {
            loginType = intent.getIntExtra(LOGIN_PARAM_TYPE, 1);
            countryName = intent.getStringExtra(LOGIN_PARAM_COUNTRY_NAME);
            countryCode = intent.getStringExtra(LOGIN_PARAM_COUNTRY_CODE);
            phone = intent.getStringExtra(LOGIN_PARAM_PHONE);
        }
        return super.readPageFromIntent();
    }

    //------------ 启动方法 ------------

    /**
     * @param context   Context
     * @param loginType loginType
     */
    public static void launch(final Context context, int loginType) {
        // Starts a page without phone extras, which suits the bind types that use the current
        // account's phone.
        Intent intent = BaseActivity.createIntent(context, SetPwdAct.class, (byte) 0);
        // FLAG_ACTIVITY_FORWARD_RESULT passes the caller's pending result request to this
        // activity. That lets type 2's setResult reach the screen that asked for it.
        if (loginType == 2) {
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        }
        intent.putExtra(LOGIN_PARAM_TYPE, loginType);
        context.startActivity(intent);
    }

    /**
     * @param context     Context
     * @param countryName countryName
     * @param countryCode countryCode
     * @param phone       phone
     */
    public static void launchWithPhone(final Context context, String countryName, String countryCode, String phone, int
        loginType, int from) {
        // Starts a page with the phone fields and source as extras. This is needed by types 3 and
        // 4, which send these fields instead of the account's own.
        Intent intent = BaseActivity.createIntent(context, SetPwdAct.class, (byte) 0);
        intent.putExtra(LOGIN_PARAM_COUNTRY_NAME, countryName);
        intent.putExtra(LOGIN_PARAM_COUNTRY_CODE, countryCode);
        intent.putExtra(LOGIN_PARAM_PHONE, phone);
        intent.putExtra(LOGIN_PARAM_TYPE, loginType);
        intent.putExtra(LOGIN_PARAM_FROM, from);
        context.startActivity(intent);
    }

    //------------ 启动方法 ------------

    final void leavePage() {
        // A return here drops the back or close, so the page stays until a later press gets past
        // Commons.isExpired.
        if (Commons.isExpired(pageStayTime)) {
            return;
        }
        pageStayTime = System.currentTimeMillis();
        // Leave reports use action 2, with the same per-type first argument as the show and tap
        // reports.
        if (loginType == 4) {
            LoginReportUtil.reportPwdPageAction(3, 2);
        } else if (loginType == 3) {
            LoginReportUtil.reportPwdPageAction(1, 2);
        }
        // Type 1 leaves by moving on to FillInfoAct. Type 2 returns RESULT_CANCELED. Any type
        // outside 1 to 4 only refreshes pageStayTime.
        if (loginType == 1) {
            FillInfoAct.start(this, loginFrom);
        } else if (loginType == 2) {
            setResult(RESULT_CANCELED);
            finishWithTransition();
        } else if (loginType == 3) {

            // Registration asks first. Result 1 closes the page, and each of the three
            // DialogSdkUtil request codes starts the inherited login with a different fixed type.
            // Any other result does nothing.
            DialogUtils.showPhoneLoginBreakDialog(this, new AsyncActionCallback() {
                @Override
                public void onResult(int resultCode, Object objParam) {
                    if (resultCode == 1) {
                        finishWithTransition();
                    } else if (resultCode == DialogSdkUtil.requestCodeFirst) {
                        startLogin(102);
                    } else if (resultCode == DialogSdkUtil.requestCodeSecond) {
                        startLogin(101);
                    } else if (resultCode == DialogSdkUtil.requestCodeThird) {
                        startLogin(103);
                    }
                }
            }).show();
        } else if (loginType == 4) {
            // Reset password closes with no result set and no confirmation.
            finishWithTransition();
        }
    }
}
