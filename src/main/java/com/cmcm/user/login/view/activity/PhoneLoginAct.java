/*
 * Runs the phone-number and password sign-in screen. onCreate fills the phone layout in layers:
 * first the SIM country and dial code, then the last saved login, then any non-empty intent
 * extras. The bottom button stays disabled until the layout reports input as ready, and pressing
 * it calls submitLogin. submitLogin hands an AccountInfo to a login runner, whose callback routes
 * success to messageCallback on the main looper and shows failures by SDK return code. On success
 * the phone is saved as name-code-number and the post-login flow starts. Country picks come back
 * through onActivityResult under request code 2305 from SelectCountryAct.
 */
package com.cmcm.user.login.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.cleanmaster.sdk.cmloginsdkjar.model.CmRawObject;
import com.cm.common.common.AsyncActionCallback;
import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.BaseTracerImpl;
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
import com.cmcm.user.login.presenter.util.SimUtils;
import com.cmcm.user.login.view.ui.PhoneAccPwdLayout;
import com.cmcm.user.login.view.ui.RegisterBottomButton;
import com.cmcm.user.login.view.ui.RegisterInvalidTipView;
import com.cmcm.user.login.view.ui.TitleLayout;
import com.cmcm.util.AccountUtil;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public final class PhoneLoginAct extends LoginBaseAct implements View.OnClickListener {
    public static final String className = PhoneLoginAct.class.getCanonicalName();
    private static final JoinPoint.StaticPart onClickStaticPart;
    public String sourceTag;
    /**
     * These hold prefill values from the launch intent; onCreate applies each non-empty one to the
     * layout and then resets it to an empty string.
     */
    private String countryName = "";
    private String countryCode = "";
    private String phoneNumber = "";
    private PhoneAccPwdLayout accountPwdLayout;
    RegisterInvalidTipView invalidTipView;
    private AbstractLoginRunner loginRunner;
    /**
     * Handles every message sent through mainHandler by the login callback. Loading is hidden
     * before the finishing check, so it is cleared even when the message is then ignored.
     */
    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public final boolean handleMessage(Message message) {
            ServiceConfigManager svrCfgManager;
            PhoneLoginAct.this.hideLoading2();
            if (PhoneLoginAct.this.isFinishing()) {
                return true;
            }
            switch (message.what) {
                case 1:
                    // Message 1 must carry the logged-in AccountInfo; debug builds throw on
                    // anything else, and other builds drop the message.
                    if (message.obj == null || !(message.obj instanceof AccountInfo)) {
                        if (CommonConflict.DEBUG) {
                            throw new IllegalArgumentException(" objParam is not AccountInfo");
                        }
                        return true;
                    }
                    LoginResultPresenter.onLoginComplete((AccountInfo) message.obj);
                    svrCfgManager = ServiceConfigManager.getInstance(PhoneLoginAct.this);
                    // Stored as country name, code and account joined by '-', e.g. name Chile,
                    // code 56 and number 912345678 give "Chile-56-912345678". onCreate splits it
                    // back and uses it only when exactly three parts come out.
                    svrCfgManager.putString("last_login_phone", PhoneLoginAct.this.accountPwdLayout.getCountryName() + "-" + PhoneLoginAct.this.accountPwdLayout.getCountryCode() + "-" + PhoneLoginAct.this.accountPwdLayout.getAccount());
                    LoginTransferUtil.startLoginFlow(PhoneLoginAct.this, PhoneLoginAct.this.loginFrom);
                    return true;
                // Any what value without its own case, including 0, shows the generic server error
                // toast.
                default:
                    PhoneLoginAct.this.showToast(R.string.server_exception);
                    return true;
                // Posting 101 retries the login through submitLogin, which runs the
                // input and network checks again.
                case 101:
                    PhoneLoginAct.this.submitLogin();
                    return true;
                // Sent by the failure runnable in submitLogin for SDK return code 12018.
                case 102:
                    PhoneLoginAct.this.showToast(PhoneLoginAct.this.getString(R.string.account_is_not_registered_hint));
                    return true;
            }
        }
    };

    // Join point used by the Sensors Analytics click aspect
    static {
        Factory factory = new Factory("PhoneLoginAct.java", PhoneLoginAct.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.cmcm.user.login.view.activity.PhoneLoginAct", "android.view.View",
                        "view", "", "void"), 134);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_phone_login);
        // Must run before the prefill below, because it fills countryName, countryCode and
        // phoneNumber from the intent extras that override the SIM and saved values.
        readPageFromIntent();
        final RegisterBottomButton brbBtn = (RegisterBottomButton) findViewById(R.id.btn_bottom);
        // The button stays disabled until onNextEnabled enables it from the layout's own input
        // checks.
        brbBtn.setEnabled(false);
        brbBtn.setBtnText(getString(R.string.login));
        brbBtn.setOnClickListener(this);
        this.invalidTipView = (RegisterInvalidTipView) findViewById(R.id.view_invalid_tip);
        TextView txtForgetPwd = (TextView) findViewById(R.id.txt_forget_password);
        txtForgetPwd.setVisibility(View.VISIBLE);
        txtForgetPwd.setOnClickListener(this);
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.layout_title);
        // 0 and 8 are the values of View.VISIBLE and View.GONE.
        titleLayout.setRightVisibility(0);
        titleLayout.setLeftVisibility(8);
        titleLayout.setTitleClickListener(new TitleLayout.TitleClickListener() {
            @Override
            public final void onBackClick() {
                PhoneLoginAct.this.onBackPressed();
            }

            @Override
            public final void onRightClick() {
            }
        });
        this.accountPwdLayout = (PhoneAccPwdLayout) findViewById(R.id.layout_phone_account_password);
        this.accountPwdLayout.setPasswordVisibility(false);
        // 8 is View.GONE.
        this.accountPwdLayout.setPhoneLayoutVisibility(8);
        this.accountPwdLayout.setPhoneLayoutClickable(false);
        this.accountPwdLayout.setOnPhoneListener(new PhoneAccPwdLayout.OnPhoneListener() {
            @Override
            public final void onCountryClick() {
                SelectCountryAct.launch(PhoneLoginAct.this, loginFrom);
            }

            @Override
            public final void onTipChanged(int errorCode) {
                // Code 0 hides the tip; any other code is passed to showTip to pick the message.
                if (errorCode == 0) {
                    PhoneLoginAct.this.invalidTipView.hideTip();
                    return;
                }
                PhoneLoginAct.this.invalidTipView.showTip(errorCode);
            }

            @Override
            public final void onNextEnabled(boolean isEnabled) {
                brbBtn.setEnabled(isEnabled);
            }
        });
        // Lowest-priority default; the saved last login and the intent extras below both override
        // it.
        Pair<String, String> countryInfo = SimUtils.getCountryAndDialCode();
        this.accountPwdLayout.setCountryName(countryInfo.first);
        this.accountPwdLayout.setCountryCode(countryInfo.second);
        String lastPhone = ServiceConfigManager.getInstance(this).getLastLoginPhone();
        if (!TextUtils.isEmpty(lastPhone)) {
            String[] phoneInfo = lastPhone.split("-");
            // A name containing '-' yields more than three parts, so that saved value is skipped
            // and the SIM default stays.
            if (phoneInfo.length == 3) {
                this.accountPwdLayout.setCountryName(phoneInfo[0]);
                this.accountPwdLayout.setCountryCode(phoneInfo[1]);
                this.accountPwdLayout.setAccount(phoneInfo[2]);
            }
        }
        if (!TextUtils.isEmpty(this.countryName)) {
            this.accountPwdLayout.setCountryName(this.countryName);
            this.countryName = "";
        }
        if (!TextUtils.isEmpty(this.countryCode)) {
            this.accountPwdLayout.setCountryCode(this.countryCode);
            this.countryCode = "";
        }
        // The account is written before the description is built, so the description shows the
        // final code and number after all overrides.
        if (!TextUtils.isEmpty(this.phoneNumber)) {
            this.accountPwdLayout.setAccount(this.phoneNumber);
            this.phoneNumber = "";
        }
        ((TextView) findViewById(R.id.tv_desc)).setText(getString(R.string.phone_sign_in_hint, AccountUtil.formatPhoneTag(this.accountPwdLayout.getCountryCode(), this.accountPwdLayout.getAccount())));
        // Bound to the main looper, so results sent from the login callback are handled on the UI
        // thread through messageCallback.
        this.mainHandler = new Handler(Looper.getMainLooper(), this.messageCallback);
        // The same code 104 is passed to every analytics call on this screen.
        this.loginRunner = LoginRunnerGenerator.generate(104);
        this.requireLogin = true;
        addNotHideSoftInputView(this.accountPwdLayout);
        LoginReportUtil.reportPageAction(1, 0);
        SensorsTracerUtils.trackActiveLength((byte) 21, SensorsTracerUtils.toInfocCode(104));
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Uses the same keys as the launch extras, so saved state and the intent share one format.
        if (savedInstanceState != null) {
            this.countryName = savedInstanceState.getString("LOGIN_PARAM_COUNTRY_NAME");
            this.countryCode = savedInstanceState.getString("LOGIN_PARAM_COUNTRY_CODE");
            this.phoneNumber = savedInstanceState.getString("LOGIN_PARAM_PHONE");
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putString("LOGIN_PARAM_COUNTRY_NAME", this.countryName);
            outState.putString("LOGIN_PARAM_COUNTRY_CODE", this.countryCode);
            outState.putString("LOGIN_PARAM_PHONE", this.phoneNumber);
        }
    }

    /**
     * Extras missing from the intent leave these fields null; the TextUtils.isEmpty checks in
     * onCreate treat null the same as empty.
     */
    @Override
    public final boolean readPageFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            this.countryName = intent.getStringExtra("LOGIN_PARAM_COUNTRY_NAME");
            this.countryCode = intent.getStringExtra("LOGIN_PARAM_COUNTRY_CODE");
            this.phoneNumber = intent.getStringExtra("LOGIN_PARAM_PHONE");
        }
        return super.readPageFromIntent();
    }

    /**
     * Records the exit in both trackers before the base class handles the back press.
     */
    @Override
    public final void onBackPressed() {
        LoginReportUtil.reportPageAction(1, 3);
        SensorsTracerUtils.trackActiveLength((byte) 25, SensorsTracerUtils.toInfocCode(104));
        super.onBackPressed();
    }

    @Override
    public final void onClick(View view) {
        try {
            // The join point is built before the body and reported in the finally block, so the
            // click aspect sees every click, including those dropped by the time check.
            JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, view);
            try {
                // The click is ignored while Commons.isExpired holds for the last recorded time.
                // Otherwise the time is refreshed, so pageStayTime also marks the latest accepted
                // click, which the login callback uses for elapsed time.
                if (Commons.isExpired(this.pageStayTime)) {
                    return;
                }
                this.pageStayTime = System.currentTimeMillis();
                switch (view.getId()) {
                    case R.id.btn_bottom:
                        LoginReportUtil.reportPageAction(1, 1);
                        submitLogin();
                        return;
                    case R.id.txt_forget_password:
                        SensorsTracerUtils.trackActiveLength((byte) 24, SensorsTracerUtils.toInfocCode(104));
                        LoginReportUtil.reportPageAction(1, 2);
                        // Opens the code screen in reset mode with whatever country and number are
                        // entered at that moment.
                        PhoneVcodeAct.launch(this, this.accountPwdLayout.getCountryName(), this.accountPwdLayout.getCountryCode(), this.accountPwdLayout.getAccount(), this.loginFrom, PhoneVcodeAct.TYPE_RESET_PWD);
                        return;
                    default:
                        return;
                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Only request 2305 from SelectCountryAct.launch is handled here; -1 is Activity.RESULT_OK.
     * The layout changes only when both code and name are non-empty, so a partial result keeps the
     * current country.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Loading is hidden for every result, including results passed on to the base class.
        hideLoading2();
        switch (requestCode) {
            case 2305:
                if (resultCode == -1) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String countryCode = bundle.getString("country_code_key");
                        String countryName = bundle.getString("country_name_key");
                        if (!TextUtils.isEmpty(countryCode) && !TextUtils.isEmpty(countryName)) {
                            this.accountPwdLayout.setCountryName(countryName);
                            this.accountPwdLayout.setCountryCode(countryCode);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                return;
        }
    }

    /**
     * The guards run in order: layout validation, network readiness, then non-empty country code,
     * account and password. Any failure returns before loading is shown. The request starts from
     * AccountManager's current info via copy(), with login type, country code, phone and password
     * overwritten.
     */
    private void submitLogin() {
        if (!this.accountPwdLayout.isInputValid() || !checkNetworkReady()) {
            return;
        }
        if (!TextUtils.isEmpty(this.accountPwdLayout.getCountryCode()) && !TextUtils.isEmpty(this.accountPwdLayout.getAccount()) && !TextUtils.isEmpty(this.accountPwdLayout.getPassword())) {
            hideSoftInput();
            showLoading2();
            if (this.loginRunner != null) {
                AccountInfo accountInfo = AccountManager.getInstance().getCurrentInfo().copy();
                accountInfo.loginType = this.loginRunner.getLoginType();
                accountInfo.countryCode = this.accountPwdLayout.getCountryCode();
                accountInfo.phone = this.accountPwdLayout.getAccount();
                accountInfo.password = this.accountPwdLayout.getPassword();
                AbstractLoginRunner abstractLoginRunner = this.loginRunner;
                // The public sourceTag is passed through as the runner's request tag.
                abstractLoginRunner.requestTag = this.sourceTag;
                abstractLoginRunner.login(this, accountInfo, new AsyncActionCallback() {
                    private Message pendingMessage;

                    // Result 1 is forwarded as message 1 carrying the account object. Result 2 is
                    // handled in a runnable on mainHandler. Other codes do nothing, and loading
                    // stays shown.
                    @Override
                    public final void onResult(final int errCode, final Object obj) {
                        switch (errCode) {
                            case 1:
                                // Elapsed time runs from pageStayTime, set when the login click
                                // was accepted, and is cast to int.
                                SensorsTracerUtils.trackLogin((byte) 61, SensorsTracerUtils.toInfocCode(104), (byte) 2, (int) (System.currentTimeMillis() - PhoneLoginAct.this.pageStayTime), errCode);
                                this.pendingMessage = Message.obtain(PhoneLoginAct.this.mainHandler, 1, obj);
                                if (this.pendingMessage != null) {
                                    this.pendingMessage.sendToTarget();
                                    return;
                                }
                                return;
                            case 2:
                                PhoneLoginAct.this.mainHandler.post(new Runnable() {
                                    @Override
                                    public final void run() {
                                        PhoneLoginAct.this.hideLoading2();
                                        int sdkErrCode = 0;
                                        // Only a CmRawObject carries an SDK return code. Without
                                        // one, the failure is tracked with the callback's errCode
                                        // and a plain error toast.
                                        if (obj != null && (obj instanceof CmRawObject)) {
                                            sdkErrCode = ((CmRawObject) obj).getRet();
                                            switch (sdkErrCode) {
                                                // 12004 puts a linkable string into the tip.
                                                // LinkMovementMethod makes its links respond to
                                                // taps, and the transparent highlight removes the
                                                // pressed colour.
                                                case 12004:
                                                    RegisterInvalidTipView registerInvalidTipView = PhoneLoginAct.this.invalidTipView;
                                                    new BaseTracerImpl("kewl_mobilereg_err_sh").report();
                                                    TextView tvTip = registerInvalidTipView.getTipTv();
                                                    tvTip.setText(R.string.phone_login_pwd_error_tip);
                                                    tvTip.setMovementMethod(LinkMovementMethod.getInstance());
                                                    tvTip.setHighlightColor(PhoneLoginAct.this.getResources().getColor(R.color.transparent));
                                                    PhoneLoginAct.this.invalidTipView.showTip(RegisterInvalidTipView.TipType.PHONE_VERTIFY);
                                                    break;
                                                case 12018:
                                                    // 12018 goes through the handler as message 102,
                                                    // which hides loading again and shows the
                                                    // not-registered toast.
                                                    pendingMessage = Message.obtain(PhoneLoginAct.this.mainHandler, 102);
                                                    if (pendingMessage != null) {
                                                        pendingMessage.sendToTarget();
                                                        break;
                                                    }
                                                    break;
                                                case 12045:
                                                    PhoneLoginAct.this.showToast(R.string.device_register_limited);
                                                    break;
                                                case 12102:
                                                    PhoneLoginAct.this.showToast(PhoneLoginAct.this.getString(R.string.verification_code_error));
                                                    break;
                                                default:
                                                    // Unlisted codes append the number, e.g. ret 12999
                                                    // gives the login error text followed by " : 12999".
                                                    PhoneLoginAct.this.showToast(PhoneLoginAct.this.getString(R.string.login_error) + " : " + sdkErrCode);
                                                    break;
                                            }
                                            SensorsTracerUtils.trackLogin((byte) 62, SensorsTracerUtils.toInfocCode(104), (byte) 2, (int) (System.currentTimeMillis() - PhoneLoginAct.this.pageStayTime), sdkErrCode);
                                        } else {
                                            SensorsTracerUtils.trackLogin((byte) 62, SensorsTracerUtils.toInfocCode(104), (byte) 2, (int) (System.currentTimeMillis() - PhoneLoginAct.this.pageStayTime), errCode);
                                            PhoneLoginAct.this.showToast(PhoneLoginAct.this.getString(R.string.login_error));
                                        }
                                        // Every failure path ends with this dialog, including
                                        // after the inline tip for 12004.
                                        PhoneLoginAct.this.showFailureDialog(203, 5);
                                    }
                                });
                                return;
                            default:
                                return;
                        }
                    }
                }, false);
            }
        }
    }

    /**
     * The extras use the same keys as readPageFromIntent and the saved state; a null context does
     * nothing.
     */
    public static void launch(Context context, String countryName, String countryCode, String phoneNumber, int from) {
        if (context == null) {
            return;
        }
        Intent intent = BaseActivity.createIntent(context, PhoneLoginAct.class, (byte) 0);
        intent.putExtra("LOGIN_PARAM_COUNTRY_NAME", countryName);
        intent.putExtra("LOGIN_PARAM_COUNTRY_CODE", countryCode);
        intent.putExtra("LOGIN_PARAM_PHONE", phoneNumber);
        intent.putExtra("LOGIN_PARAM_FROM", from);
        context.startActivity(intent);
    }

    /**
     * Empty strings fail the isEmpty checks in onCreate, so the SIM or last-login prefill is kept.
     */
    public static void launch(Context context, int from) {
        launch(context, "", "", "", from);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
