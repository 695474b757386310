/*
 * Runs the phone-number entry screen of sign-in: the user picks a country, types a number, and the
 * next button checks with the login runner whether that number already has an account. The screen
 * first fills the country from SimUtils, then replaces it with the last saved phone if one exists,
 * and on suitable builds offers the Google hint picker, whose result arrives in onActivityResult.
 * A tap on next validates the number, then calls checkPhoneExists, which posts the runner's answer
 * onto the main-looper handler. The answer becomes a handler message that messageCallback turns
 * into navigation to password login, code signup, or a failure toast. The third-party buttons and
 * the back dialog hand off to startLogin with the same three login ids.
 */
package com.cmcm.user.login.view.activity;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.run.BackgroundThreadPool;
import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.base.SensorsTracerUtils;
import com.cmcm.GlobalEnv;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.calvatra.login.AbstractLoginRunner;
import com.cmcm.calvatra.login.util.LoginReportUtil;
import com.cmcm.calvatra.login.util.LoginRunnerGenerator;
import com.cmcm.calvatra.login.util.RegisterUtil;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.dialog.DialogSdkUtil;
import com.cmcm.user.dialog.DialogUtils;
import com.cmcm.user.login.presenter.util.SimUtils;
import com.cmcm.user.login.view.ui.PhoneAccPwdLayout;
import com.cmcm.user.login.view.ui.RegisterBottomButton;
import com.cmcm.user.login.view.ui.RegisterInvalidTipView;
import com.cmcm.user.login.view.ui.ThirdLoginLayout;
import com.cmcm.user.login.view.ui.TitleLayout;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.api.GoogleApiClient;
import com.ralviria.recordlib.service.util.LogHelper;

public class PhoneAct extends AbstractThirdLoginAct implements View.OnClickListener {
    private static final String TAG = "PhoneAct";
    /**
     * Container that onClick makes visible when the format check fails; invalidTipView holds the
     * tip text inside it.
     */
    private View invalidTipLayout;
    RegisterInvalidTipView invalidTipView;
    private PhoneAccPwdLayout phoneLayout;
    private ThirdLoginLayout thirdLoginLayout;
    private Dialog loadingDialog;
    private TextView tipTextView;
    /**
     * Built lazily inside the background task in onCreate and reused if already set; it stays null
     * on builds where that task returns early.
     */
    GoogleApiClient googleApiClient;

    /**
     * Turns the result of the account check into navigation: what 101 opens password login, 102
     * opens verification-code signup, 103 shows a server error. The loading indicator is hidden
     * before the isFinishing check, so it closes even when the screen is leaving and nothing else
     * runs.
     */
    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public final boolean handleMessage(Message msg) {
            hideLoading2();
            if (isFinishing()) {
                return true;
            }

            switch (msg.what) {
                case 101:
                    // phone exist
                    LoginReportUtil.reportRegisterStep(1, 1, 3);
                    // Country, code and account are read from the layout now, so they reflect the
                    // field contents when the result arrives, not when next was tapped.
                    PhoneLoginAct.launch(PhoneAct.this, phoneLayout.getCountryName(), phoneLayout.getCountryCode(),
                            phoneLayout.getAccount(), loginFrom);
                    break;
                case 102:
                    // phone non exist
                    if (null != loadingDialog) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    LoginReportUtil.reportRegisterStep(1, 1, 2);
                    LoginReportUtil.reportRegisterStep(1, 2, 0);
                    PhoneVcodeAct.launch(PhoneAct.this, phoneLayout.getCountryName(), phoneLayout.getCountryCode(),
                            phoneLayout.getAccount(), loginFrom, PhoneVcodeAct.TYPE_SIGN_UP);
                    break;
                case 103:
                    showToast(R.string.server_exception);
                    showFailureDialog(200, 5);
                    break;
            }
            return true;
        }
    };
    /**
     * Number returned by the hint picker with its plus sign stripped; onClick compares it with the
     * field to report whether the user kept the picked number.
     */
    private String credentialAccount;
    /**
     * Runner created for login type 104; checkPhoneExists uses it for the existence check, and 104
     * is also the type passed to every report made here.
     */
    private AbstractLoginRunner loginRunner2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_phone);

        invalidTipLayout = findViewById(R.id.phone_invalid_tip_layout);
        thirdLoginLayout = (ThirdLoginLayout) findViewById(R.id.third_login_layout);
        tipTextView = (TextView) findViewById(R.id.ar_phone_tip);
        // Each provider button starts its own login id (the Facebook callback 101, Twitter 103,
        // Google 102) and then reports the click; onBackPressed reuses the same ids.
        thirdLoginLayout.setOnLoginListener(new ThirdLoginLayout.OnLoginListener() {
            @Override
            public final void onFacebookLogin() {
                startLogin(101);
                LoginReportUtil.reportLoginClick(14, 1);
                LoginReportUtil.reportRegisterStep(1, 14, 0);
            }

            @Override
            public final void onTwitterLogin() {
                startLogin(103);
                LoginReportUtil.reportLoginClick(15, 1);
                LoginReportUtil.reportRegisterStep(1, 15, 0);
            }

            @Override
            public final void onGoogleLogin() {
                startLogin(102);

                LoginReportUtil.reportLoginClick(13, 1);
                LoginReportUtil.reportRegisterStep(1, 13, 0);
            }

            @Override
            public final void onMoreClick() {
                LoginReportUtil.reportRegisterStep(1, 7, 0);
            }
        });

        final RegisterBottomButton nextBtn = (RegisterBottomButton) findViewById(R.id.btn_bottom);
        // Starts disabled; only the layout's onNextEnabled callback turns it on, so onClick runs
        // only after the layout approves the input.
        nextBtn.setEnabled(false);
        nextBtn.setBtnText(getString(R.string.next));
        nextBtn.setOnClickListener(this);

        invalidTipView = (RegisterInvalidTipView) findViewById(R.id.view_invalid_tip);
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.layout_title);
        // 0 and 8 are View.VISIBLE and View.GONE: the back arrow shows and the right action is
        // hidden, which matches its empty handler.
        titleLayout.setLeftVisibility(0);
        titleLayout.setRightVisibility(8);
        titleLayout.setTitleClickListener(new TitleLayout.TitleClickListener() {
            @Override
            public final void onBackClick() {
                onBackPressed();
            }

            @Override
            public final void onRightClick() {
            }
        });

        phoneLayout = (PhoneAccPwdLayout) findViewById(R.id.layout_phone_account_password);
        phoneLayout.setPasswordLayoutVisibility(View.GONE);
        phoneLayout.setNeedShowPhoneStatusIcon(false);
        phoneLayout.setOnPhoneListener(new PhoneAccPwdLayout.OnPhoneListener() {
            @Override
            public final void onCountryClick() {
                SelectCountryAct.launch(PhoneAct.this, loginFrom);
            }

            @Override
            public final void onTipChanged(int resId) {
                // A resource id of 0 means no current problem, so the tip is hidden; any other id
                // is shown as the tip text.
                if (resId == 0) {
                    invalidTipView.hideTip();
                } else {
                    invalidTipView.showTip(resId);
                }
            }

            @Override
            public final void onNextEnabled(boolean isConfirmEnabled) {
                nextBtn.setEnabled(isConfirmEnabled);
            }
        });

        // SIM-derived country is only a default; a valid saved phone below overwrites it.
        final Pair<String, String> info = SimUtils.getCountryAndDialCode();
        phoneLayout.setCountryName(info.first);
        phoneLayout.setCountryCode(info.second);

        String lastPhoneNumber = ServiceConfigManager.getInstance(this).getLastLoginPhone();

        if (!TextUtils.isEmpty(lastPhoneNumber)) {
            // The saved value is expected as name-code-number, e.g. "Name-44-7700900" splits into
            // three parts. A value with any other number of dash-separated parts, such as a number
            // containing its own dash, is ignored completely and the SIM default stays.
            String[] strings = lastPhoneNumber.split("-");
            if (strings.length == 3) {
                phoneLayout.setCountryName(strings[0]);
                phoneLayout.setCountryCode(strings[1]);
                phoneLayout.setAccount(strings[2]);
            }
        }
        // The handler is bound to the main looper, so messageCallback and every runnable posted
        // from the account check run on the UI thread. It is created after the layout fields are
        // set, and the check path in checkPhoneExists needs it to exist.
        handler = new Handler(Looper.getMainLooper(), messageCallback);

        loginRunner2 = LoginRunnerGenerator.generate(104);

        // Prepares the phone-number hint picker off the main thread under request code 2003. Every
        // exception is caught and logged, so a failure only leaves the field for manual entry.
        BackgroundThreadPool.execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    // Nothing is offered outside the global build or when Google Play services are
                    // not available at a usable version.
                    if (!GlobalEnv.isGlobalBuild() || !RegisterUtil.isGmsVersionAvailable()) {
                        return;
                    }

                    LogHelper.d(TAG, "requestPhonePick() mGoogleApiClient = " + googleApiClient);
                    if (googleApiClient == null) {
                        googleApiClient = new GoogleApiClient.Builder(PhoneAct.this)
                                .addApi(Auth.CREDENTIALS_API)
                                .build();
                    }
                    HintRequest mHintRequest = new HintRequest.Builder()
                            .setPhoneNumberIdentifierSupported(true)
                            .setHintPickerConfig(new CredentialPickerConfig.Builder()
                                    .setPrompt(CredentialPickerConfig.Prompt.SIGN_UP)
                                    .build())
                            .build();
                    PendingIntent mIntent = Auth.CredentialsApi.getHintPickerIntent(
                            googleApiClient, mHintRequest);
                    try {
                        startIntentSenderForResult(mIntent.getIntentSender(),
                                2003, null, 0, 0, 0);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                        LogHelper.d(TAG, "requestPhonePick() e: " + e.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogHelper.d(TAG, "requestPhonePick e: " + e.getMessage());
                }
            }
        });
        // Sets the inherited requireLogin flag to true and keeps the soft keyboard open while
        // phoneLayout is being used.
        requireLogin = true;
        addNotHideSoftInputView(phoneLayout);
        LoginReportUtil.reportRegisterStep(1, 0, 0);
        SensorsTracerUtils.trackActiveLength((byte) 11, SensorsTracerUtils.toInfocCode(104));
    }

    @Override
    public void onBackPressed() {
        LoginReportUtil.reportRegisterStep(1, 4, 0);

        SensorsTracerUtils.trackActiveLength((byte) 15, SensorsTracerUtils.toInfocCode(104));
        // Acts only when Commons.isExpired(pageStayTime) is false, and stores the current time
        // first, so both this dialog and the next onClick measure from this moment.
        if (!Commons.isExpired(pageStayTime)) {
            pageStayTime = System.currentTimeMillis();
            DialogUtils.showPhoneLoginBreakDialog(this, new AsyncActionCallback() {
                @Override
                public final void onResult(int code, Object object) {
                    // Code 1 closes the screen; the three dialog request codes start the same
                    // logins as the Google, Facebook and Twitter buttons. Any other code keeps the
                    // user on this screen.
                    if (code == 1) {
                        finishWithTransition();
                    } else if (code == DialogSdkUtil.requestCodeFirst) {
                        startLogin(102);
                    } else if (code == DialogSdkUtil.requestCodeSecond) {
                        startLogin(101);
                    } else if (code == DialogSdkUtil.requestCodeThird) {
                        startLogin(103);
                    }
                }
            }).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogHelper.d(TAG, "onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);
        // Any pending loading indicator is cleared first, whichever request is returning.
        hideLoading2();
        switch (requestCode) {
            // Answer from the hint picker launched in onCreate. The stripped number fills the
            // field and is remembered in credentialAccount; a cancel or an empty id leaves the
            // field as it was.
            case 2003:
                if (resultCode == RESULT_OK) {
                    // Obtain the phone number from the result
                    Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                    if (credential != null && !TextUtils.isEmpty(credential.getId())) {
                        LogHelper.d(TAG, "onActivityResult() : requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], credential.getId() = [" + credential.getId() + "]");
                        if (phoneLayout != null) {
                            credentialAccount = RegisterUtil.stripPlusPrefix(credential.getId());
                            phoneLayout.setAccount(credentialAccount);
                        }
                    }
                }
                break;
            // Country selection result. Both extras must be non-empty, or neither field changes,
            // so a half-filled answer cannot leave a name paired with the wrong code.
            case 2305:
                if (resultCode == RESULT_OK) {
                    final Bundle bundle = data.getExtras();
                    if (null != bundle) {
                        String code = bundle.getString("country_code_key");
                        String name = bundle.getString("country_name_key");
                        if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(name)) {
                            phoneLayout.setCountryName(name);
                            phoneLayout.setCountryCode(code);
                        }
                    }
                }
                break;
            default:
                // Request codes not handled here go to the parent activity unchanged.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // pageStayTime and startTime are both reset here, and checkPhoneExists uses pageStayTime
        // as the start of the elapsed time it reports.
        if (!Commons.isExpired(pageStayTime)) {
            pageStayTime = System.currentTimeMillis();
            startTime = pageStayTime;

            if (v.getId() == R.id.btn_bottom) {
                String phoneNumber = "";
                if (phoneLayout != null) {
                    phoneNumber = phoneLayout.getAccount();
                }
                boolean isCredentialFilled = false;

                if (phoneLayout != null) {
                    String phoneNumber1 = phoneLayout.getAccount();
                    // True only when the picker supplied a number and the field still holds
                    // exactly that number; an edited or manually typed number reports 6 instead of
                    // 5.
                    isCredentialFilled = !TextUtils.isEmpty(credentialAccount) && TextUtils.equals(phoneNumber1, credentialAccount);
                }
                LoginReportUtil.reportRegisterStepWithPhone(1, 1, isCredentialFilled ? 5 : 6,
                        RegisterUtil.truncateToSixChars(phoneNumber));

                // The strict format check on country code plus number applies only to countries
                // that RegisterUtil marks as needing it; other countries skip it and go straight
                // to the existence check.
                if (RegisterUtil.isPhoneCheckRequired(phoneLayout.getCountryName())) {
                    boolean isPhoneValid = RegisterUtil.isValidPhoneNumber(
                            RegisterUtil.buildFullNumber(phoneLayout.getCountryCode(), phoneLayout.getAccount()));
                    // 检查phone格式
                    if (!isPhoneValid) {
                        if (invalidTipLayout != null) {
                            invalidTipLayout.setVisibility(View.VISIBLE);
                        }
                        if (invalidTipView != null) {
                            invalidTipView.showTip(R.string.phone_number_invalid_tip);
                        }
                        return;
                    }
                    checkPhoneExists();
                } else {
                    checkPhoneExists();
                }
            }
        }
    }


    /**
     * Preconditions run in order: input rules first, reported as step result 1, then network
     * readiness. Only after both pass does it hide the keyboard and show the loading indicator, so
     * an early return leaves no spinner open.
     */
    private void checkPhoneExists() {
        if (!phoneLayout.isInputValid()) {
            LoginReportUtil.reportRegisterStep(1, 1, 1);
            return;
        }

        if (!checkNetworkReady()) {
            return;
        }

        hideSoftInput();
        showLoading2();

        // The query is built from copy() of the current account with the typed country code and
        // number, rather than by writing the typed values into getCurrentInfo() itself.
        final AccountInfo accountInfo = AccountManager.getInstance().getCurrentInfo().copy();
        accountInfo.countryCode = phoneLayout.getCountryCode();
        accountInfo.phone = phoneLayout.getAccount();
        // The callback may arrive on any thread, so its work is posted to the main-looper handler.
        // The reports and the message that follows therefore run on the UI thread.
        loginRunner2.checkAccountExist(accountInfo, new AbstractLoginRunner.PhoneExistCallback() {
            @Override
            public final void onCheckResult(AccountInfo info, final int errorCode, Object object) {
                Runnable runnable = new Runnable() {
                    Message message;

                    @Override
                    public void run() {
                        // Maps the runner's code to a message: -1 gives 103 (server error), 12005
                        // and 12007 give 101 (account exists), 12018 gives 102 (new number). Each
                        // branch reports the elapsed time since pageStayTime and the number as
                        // countryCode+phone, e.g. "44"+"7700900" becomes "447700900".
                        switch (errorCode) {
                            case -1:
                                AbstractLoginRunner.reportLoginResult(errorCode, 104,
                                        (System.currentTimeMillis() - pageStayTime), accountInfo.countryCode + accountInfo.phone,
                                        51);
                                SensorsTracerUtils.trackLogin((byte) 14,
                                        SensorsTracerUtils.toInfocCode(104),
                                        (byte) 1,
                                        (int) (System.currentTimeMillis() - pageStayTime),
                                        errorCode);
                                message = Message.obtain(handler, 103);
                                if (message != null) {
                                    message.sendToTarget();
                                }
                                break;
                            case 12005:
                            case 12007:
                                // Reports 1 rather than the raw error code, while the 12018 branch
                                // below reports 2; the raw code still goes to trackLogin.
                                AbstractLoginRunner.reportLoginResult(1, 104,
                                        (System.currentTimeMillis() - pageStayTime), accountInfo.countryCode + accountInfo.phone,
                                        51);
                                SensorsTracerUtils.trackLogin((byte) 12,
                                        SensorsTracerUtils.toInfocCode(104),
                                        (byte) 2,
                                        (int) (System.currentTimeMillis() - pageStayTime),
                                        errorCode);
                                message = Message.obtain(handler, 101);
                                if (message != null) {
                                    message.sendToTarget();
                                }
                                break;
                            case 12018:
                                AbstractLoginRunner.reportLoginResult(2,
                                        104, (System.currentTimeMillis() - pageStayTime),
                                        accountInfo.countryCode + accountInfo.phone, 51);
                                SensorsTracerUtils.trackLogin((byte) 12,
                                        SensorsTracerUtils.toInfocCode(104),
                                        (byte) 1,
                                        (int) (System.currentTimeMillis() - pageStayTime), errorCode);
                                message = Message.obtain(handler, 102);
                                if (message != null) {
                                    message.sendToTarget();
                                }
                                break;
                            default:
                                // Unknown codes send no message, so this branch hides the loading
                                // indicator itself and leaves the user on the form with only a log
                                // entry.
                                AbstractLoginRunner.reportLoginResult(errorCode, 104,
                                        (System.currentTimeMillis() - pageStayTime), accountInfo.countryCode + accountInfo.phone,
                                        51);
                                SensorsTracerUtils.trackLogin((byte) 14,
                                        SensorsTracerUtils.toInfocCode(104),
                                        (byte) 1,
                                        (int) (System.currentTimeMillis() - pageStayTime), errorCode);
                                hideLoading2();
                                LogHelper.d(TAG, "Account Check Error:" + errorCode);
                                break;
                        }
                    }
                };
                handler.post(runnable);
            }

        });
    }

    /**
     * Entry point for other screens; the caller's login source is stored in the intent under
     * LOGIN_PARAM_FROM.
     */
    public static void launchFrom(Context context, int loginFrom) {
        Intent intent = BaseActivity.createIntent(context, PhoneAct.class, (byte) 0);
        intent.putExtra("LOGIN_PARAM_FROM", loginFrom);
        context.startActivity(intent);
    }

}
