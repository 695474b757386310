/*
 * Runs the main login screen. A click in onClick or a type chosen in onLoginTypeSelected starts a
 * login through startLoginRunner or startAutoLogin, and LoginCallback turns each result action
 * into a message for mainHandler. messageCallback then reports tracking events, shows toasts or
 * dialogs, and navigates through jumpAfterLogin according to the loginStatus bits. Phone logins
 * arrive as a PhoneLoginEvent and report through PhoneLoginCallback, which sends message 150 on
 * success or posts a PhoneLoginFailureRunnable on failure. The isFirstLaunch flag gates new
 * attempts: starting a login clears it, and onResume plus most LoginCallback results set it back.
 * The static launch helpers write the intent extras that readPageFromIntent and
 * onRestoreInstanceState read back.
 */
package com.cmcm.user.login.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.cleanmaster.sdk.cmloginsdkjar.model.CmRawObject;
import com.cm.common.common.AsyncActionCallback;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.kinfoc.KInfocCommon;
import com.cm.kinfoc.base.InfocUtil;
import com.cm.kinfoc.base.SensorsTracerUtils;
import com.cmcm.BloodEyeApplication;
import com.cmcm.live.R;
import com.cmcm.live.utils.CommonConflict;
import com.cmcm.live.utils.Commons;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.calvatra.login.AbstractLoginRunner;
import com.cmcm.calvatra.login.facebook.FacebookLoginRunner;
import com.cmcm.calvatra.login.util.LoginReportUtil;
import com.cmcm.calvatra.login.util.LoginRunnerGenerator;
import com.cmcm.calvatra.login.util.LoginUtil;
import com.cmcm.calvatra.login.util.RegisterUtil;
import com.cmcm.notification.ActivityAct;
import com.cmcm.user.ToastManager;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.dialog.DialogUtils;
import com.cmcm.user.login.AutoLoginManager;
import com.cmcm.user.login.model.PhoneLoginEvent;
import com.cmcm.user.login.presenter.LoginTransferUtil;
import com.cmcm.user.login.presenter.util.LoginResultPresenter;
import com.cmcm.user.login.view.ui.NewForbidDialog;
import com.cmcm.user.login.view.ui.VisitorLoginDialog;
import com.cmcm.user.support.LoginFailureDialogHelper;
import com.ralviria.recordlib.service.util.LogHelper;

import java.lang.ref.WeakReference;
import java.util.Map;

public class LoginMainAct extends LoginMainBaseAct implements View.OnClickListener {

    // set when the login callback reports action 4; selects the tracking event of the next result
    private static boolean fromVisitorLogin = false;
    /**
     * Time of the last accepted click. The handler subtracts it from the current time and casts
     * the result to int to report elapsed milliseconds.
     */
    private long startTime;

    /**
     * LoginCallback reaches this activity only through a WeakReference and does nothing once that
     * reference is cleared. The same instance serves both runner logins and AutoLoginManager
     * logins.
     */
    private AsyncActionCallback loginCallback = new LoginCallback(this);

    // what: 1 login success, 2 login failure, 3 visitor login needs password,
    // 4 visitor login too fast, 150 phone login success
    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public final boolean handleMessage(Message message) {
            // Results that arrive while the activity is finishing are consumed without any UI
            // work. In this early return fromVisitorLogin is not reset.
            if (isFinishing()) {
                return true;
            }
            LogHelper.d(LoginMainBaseAct.TAG, "handleMessage msg.what = " + message.what);
            switch (message.what) {
                case 1:
                    hideLoading2();
                    // Only an AccountInfo payload is committed and tracked. jumpAfterLogin runs
                    // even when the payload is not an AccountInfo.
                    if (message.obj != null && message.obj instanceof AccountInfo) {
                        LoginResultPresenter.onLoginComplete((AccountInfo) message.obj);
                        if (fromVisitorLogin) {
                            // Event 53 counts a visitor-login success and 61 any other success.
                            // Inside each branch the ternary is already decided, so the third
                            // argument is 1 here and 2 in the else branch.
                            SensorsTracerUtils.trackLogin((byte) 53, (byte) InfocUtil.loginChannelCode, (byte) (fromVisitorLogin ? 1 : 2),
                                    (int) (System.currentTimeMillis() - startTime), 1);
                        } else {
                            SensorsTracerUtils.trackLogin((byte) 61, (byte) InfocUtil.loginChannelCode, (byte) (fromVisitorLogin ? 1 : 2),
                                    (int) (System.currentTimeMillis() - startTime), 1);
                        }
                    }
                    jumpAfterLogin();
                    // If a visitor password dialog is still open, it is closed after navigation
                    // starts. loggingIn is cleared, cancelling is re-enabled and the progress view
                    // is hidden before the dialog is dismissed.
                    if (visitorLoginDialog != null && visitorLoginDialog.isDialogShowing()) {
                        VisitorLoginDialog dialog = visitorLoginDialog;
                        dialog.loggingIn = false;
                        dialog.dialog.setCancelable(true);
                        dialog.progressView.setVisibility(View.GONE);
                        dialog.dismissDialog();
                    }
                    break;
                case 2: {
                    if (fromVisitorLogin) {
                        SensorsTracerUtils.trackLogin((byte) 54, (byte) InfocUtil.loginChannelCode, (byte) (fromVisitorLogin ? 1 : 2),
                                (int) (System.currentTimeMillis() - startTime), 2);
                    } else {
                        SensorsTracerUtils.trackLogin((byte) 62, (byte) InfocUtil.loginChannelCode, (byte) (fromVisitorLogin ? 1 : 2),
                                (int) (System.currentTimeMillis() - startTime), 2);
                    }
                    hideLoading2();
                    // A Facebook runner failing while CommonsSDK reports Facebook login
                    // unavailable gets a tips dialog instead of the clickable error toast.
                    if (loginRunner != null && loginRunner instanceof FacebookLoginRunner
                            && !CommonsSDK.isFacebookLoginAvailable()) {
                        DialogUtils.showFbLoginFailedTipsDialog(LoginMainAct.this).show();
                    } else {
                        // errorCode goes to feedback and displayCode goes to the toast. An
                        // Exception shows "exception" but sends its toString. An Integer or String
                        // sets both to its text. A CmRawObject sets both to "00002 " plus its ret,
                        // so ret 12004 gives "00002 12004". Any other payload leaves both empty.
                        String errorCode = "";
                        String displayCode;
                        Object result = message.obj;
                        if (result != null && result instanceof Exception) {
                            errorCode = result.toString();
                            displayCode = "exception";
                        } else {
                            displayCode = "";
                        }
                        if (result != null && result instanceof Integer) {
                            displayCode = result.toString();
                            errorCode = displayCode;
                        }
                        if (result != null && result instanceof String) {
                            displayCode = result.toString();
                            errorCode = displayCode;
                        }
                        if (result != null && result instanceof CmRawObject) {
                            try {
                                displayCode = "00002 " + ((CmRawObject) result).getRet();
                                errorCode = displayCode;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // An empty displayCode is shown as "00000". Tapping the toast sends
                        // errorCode through FeedbackClickListener.
                        SpannableStringBuilder builder = ToastManager.buildFailedText(
                                TextUtils.isEmpty(displayCode) ? "00000" : displayCode,
                                getString(R.string.log_failed));
                        ToastManager.getInstance().showClickable(LoginMainAct.this, builder,
                                new FeedbackClickListener(LoginMainAct.this, errorCode));
                    }
                    // resetState returns an open visitor dialog to an editable state so the
                    // password can be entered again.
                    if (visitorLoginDialog != null && visitorLoginDialog.isDialogShowing()) {
                        visitorLoginDialog.resetState();
                    }
                    // The failure, visitor-password and too-fast branches each call
                    // logoutOnLoginFailure after hiding the loading view.
                    logoutOnLoginFailure();
                    // mapErrorCode receives the runner's login type code, not the server result.
                    // Request code 100 is the code that onActivityResult inspects for appeal
                    // extras.
                    if (loginRunner != null && loginRunner.getLoginType() != null) {
                        showFailureDialog(100, LoginFailureDialogHelper.mapErrorCode(loginRunner.getLoginType().code));
                    }
                    break;
                }
                case 3:
                    hideLoading2();
                    // Message 3 reaches showVisitorLoginDialog. That method opens a new password
                    // dialog, or, if one is already showing, treats this message as a wrong
                    // password.
                    showVisitorLoginDialog();
                    logoutOnLoginFailure();
                    break;
                case 4:
                    hideLoading2();
                    ToastUtils.showToast(ApplicationDelegate.getContext(),
                            ApplicationDelegate.getContext().getString(R.string.visitor_login_fast), 0);
                    logoutOnLoginFailure();
                    break;
                case 150:
                    hideLoading2();
                    if (message.obj != null && message.obj instanceof AccountInfo) {
                        AccountInfo info = (AccountInfo) message.obj;
                        LoginResultPresenter.onLoginComplete(info);
                        // The log line writes the country code, country and phone number to the
                        // debug log.
                        LogHelper.d(LoginMainBaseAct.TAG, "MSG_PHONE_LOGIN_SUCCESS countryCode = " + info.countryCode
                                + ", mCountry = " + info.country + ", mPhone = " + info.phone);
                        // The last phone login is saved as the three fields joined by hyphens, in
                        // the order countryCode, country, phone.
                        ServiceConfigManager.getInstance(BloodEyeApplication.getInstance())
                                .setString("last_login_phone", info.countryCode + "-" + info.country + "-" + info.phone);
                        // An empty uid is reported as an empty string.
                        LoginUtil.report(2, 2, 5, "", TextUtils.isEmpty(info.uid) ? "" : info.uid);
                    }
                    jumpAfterLogin();
                    break;
                default:
                    break;
            }
            // Cleared after every message that is handled, so a visitor flag set by action 4
            // affects only the next result.
            fromVisitorLogin = false;
            return true;
        }
    };

    @Override
    public final boolean shouldOverrideCreateTransition() {
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces what getIntent returns. readPageFromIntent and jumpAfterLogin both
        // read getIntent, so a reused activity uses the new extras.
        setIntent(intent);
        // The login status is handled here and in onCreate, on both creation and reuse.
        handleLoginStatus();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindLoginViews and initExistUserViews can find their
        // views.
        setContentView(R.layout.act_login_main);

        handleLoginStatus();

        bindLoginViews();
        initExistUserViews();

        // Starts false because both startLoginRunner and startAutoLogin return early while it is
        // true. LoginCallback sets it true on success.
        isExistUserShown = false;


        // mainHandler is assigned only here, and LoginCallback uses it without a null check.
        // Because it runs on the main looper, callbacks from any thread can send to it and
        // messageCallback still runs on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper(), this.messageCallback);


        initSlideAnimators();


        // Avatar, channel layout and other-accounts text all share onClick, which tells them apart
        // by view id.
        if (avatarImage != null)
            avatarImage.setOnClickListener(this);

        if (loginChannelLayout != null)
            loginChannelLayout.setOnClickListener(this);

        if (otherAccountsText != null)
            otherAccountsText.setOnClickListener(this);

        applyLoginBackground();

        // Reports event kewl_20001 once per creation, with kid set to loginFrom.
        BaseTracer baseTracer = new BaseTracerImpl("kewl_20001");
        baseTracer.set("kid", loginFrom);
        baseTracer.report();

        SensorsTracerUtils.trackLoginDefault();

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Uses the same keys onSaveInstanceState writes. The GOTO_CLAZZ string is restored
            // into account, as it is in readPageFromIntent.
            loginStatus = savedInstanceState.getInt("LOGIN_PARAM_FLAG");
            account = savedInstanceState.getString("LOGIN_PARAM_GOTO_CLAZZ");
            accountInfo = savedInstanceState.getParcelable("LOGIN_PARAM_ACCOUNT");
            forbidInfo = savedInstanceState.getParcelable("LOGIN_PARAM_USER_FORBID");
            guideText = savedInstanceState.getString("LOGIN_PARAM_VISITOR_TIPTYPE");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putInt("LOGIN_PARAM_FLAG", loginStatus);
            outState.putString("LOGIN_PARAM_GOTO_CLAZZ", account);
            outState.putParcelable("LOGIN_PARAM_ACCOUNT", accountInfo);
            outState.putParcelable("LOGIN_PARAM_USER_FORBID", forbidInfo);
            outState.putString("LOGIN_PARAM_VISITOR_TIPTYPE", guideText);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The avatar tag holds the selected loginBackgrounds entry as an Integer, the same value
        // onClick matches against.
        Object tag = avatarImage.getTag();
        if (tag instanceof Integer) {
            int lastTag = (Integer) tag;
            if (lastTag != loginBackgrounds[3] && lastTag == loginBackgrounds[5]) {
            }
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        // Reopens the login gate on every resume, so returning from another screen allows a new
        // attempt.
        isFirstLaunch = true;

    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The active runner sees every result first. Then request code 100 is checked for appeal
        // data.
        if (loginRunner != null) {
            loginRunner.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 100 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // The appeal_id extra is passed where NewForbidDialog takes its time argument. The
                // dialog is shown only when both extras are non-empty.
                String expiredTime = bundle.getString("appeal_id");
                String reason = bundle.getString("forbid_reason");
                if (!TextUtils.isEmpty(expiredTime) && !TextUtils.isEmpty(reason)) {
                    new NewForbidDialog(this, reason, NewForbidDialog.Type.FROM_APPEALED, expiredTime, 1).show();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the loading view is showing.
        if (isLoadingShowing())
            return;

        // When loginFrom is 11, the user is not logged in, the account is not a special login type
        // and the new-user panel is visible at x 0, back is handled by clicking backButton.
        if (loginFrom == 11) {
            if (!AccountManager.getInstance().isLoggedIn() && accountInfo != null) {
                if (!accountInfo.isLoginTypeSpecial())
                    if (newUserLayout.getVisibility() == View.VISIBLE && newUserLayout.getX() == 0.0f) {
                        backButton.performClick();
                        return;
                    }
            }
        }

        // An account with privileges finishes this screen directly, without the double-press
        // check.
        if (AccountManager.getInstance().hasPrivilege()) {
            finish();
            return;
        }


        // 2s内点击2次才退出...
        long nowTime = System.currentTimeMillis();
        // A gap over 2000 ms stores the time and shows the exit tip. A gap from 101 to 2000 ms
        // exits. A gap of 100 ms or less does nothing and keeps lastActionTime. For example,
        // presses at 5000 and 6200 ms show the tip and then exit.
        long duration = nowTime - lastActionTime;

        if (duration > 2000l) {
            lastActionTime = nowTime;

            showToast(R.string.tip_exit_app);

            return;
        } else if (duration > 100l) {

            if (!AccountManager.getInstance().isLoggedIn()) {
                if (BloodEyeApplication.getInstance().activityMap != null) {
                    // A user who is not logged in has every Activity key in the application's
                    // activityMap finished before the default back action runs.
                    for (Map.Entry<Activity, Integer> entry : BloodEyeApplication.getInstance().activityMap.entrySet()) {
                        if (entry.getKey() != null) {
                            entry.getKey().finish();
                        }
                    }
                }
            }
            super.onBackPressed();
            return;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_login_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean readPageFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            loginStatus = intent.getIntExtra("LOGIN_PARAM_FLAG", 0);
            // no flag passed: fall back to flag 0x80
            if (loginStatus == 0) {
                // 0x80 is one of the bits that make jumpAfterLogin start LoginTransferUtil's flow.
                loginStatus |= 0x80;
            }
            account = intent.getStringExtra("LOGIN_PARAM_GOTO_CLAZZ");
            accountInfo = intent.getParcelableExtra("LOGIN_PARAM_ACCOUNT");
            forbidInfo = intent.getParcelableExtra("LOGIN_PARAM_USER_FORBID");
            guideText = intent.getStringExtra("LOGIN_PARAM_VISITOR_TIPTYPE");

        }
        // The base class reads any remaining page state and gives the return value.
        return super.readPageFromIntent();
    }

    @Override
    protected final void onLoginTypeSelected(int loginType) {
        // A forbidden device replaces any open loginDialog with one that shows the channel id in
        // parentheses, and no login starts.
        if (RegisterUtil.isDeviceForbidden()) {
            if (loginDialog != null) {
                loginDialog.dismiss();
                loginDialog = null;
            }
            loginDialog = DialogUtils.showLoginFailedDialog(this, getString(R.string.device_forbidden) + "(" + Commons.getChannelId() + ")");
            loginDialog.show();
            return;
        }
        // Does nothing when Commons.isExpired rejects the last accepted click time. An accepted
        // click updates pageStayTime and startTime together.
        if (Commons.isExpired(pageStayTime))
            return;
        pageStayTime = System.currentTimeMillis();
        startTime = pageStayTime;
        // Types 101, 103, 105 and 110 start a runner with force false, and 102 with force true.
        // 104 opens PhoneAct and 108 opens EmailAct. 301 auto-logs in with an empty password. The
        // second report argument is 1 here and 2 in onClick.
        switch (loginType) {
            case 101:
                startLoginRunner(101, false);
                LoginReportUtil.reportLoginClick(1, 1);
                break;

            case 103:
                startLoginRunner(103, false);
                LoginReportUtil.reportLoginClick(2, 1);
                break;

            case 102:
                startLoginRunner(102, true);

                LoginReportUtil.reportLoginClick(3, 1);

                break;

            case 104:
                SensorsTracerUtils.trackActiveLength((byte) 2, SensorsTracerUtils.toInfocCode(104));
                LoginReportUtil.reportLoginClick(5, 1);
                PhoneAct.launchFrom(this, loginFrom);

                break;
            case 105:
                startLoginRunner(105, false);
                LoginReportUtil.reportLoginClick(4, 1);
                break;
            case 110:
                startLoginRunner(110, false);
                LoginReportUtil.reportLoginClick(0, 1);
                break;
            case 108:
                SensorsTracerUtils.trackActiveLength((byte) 2, SensorsTracerUtils.toInfocCode(5));
                LoginReportUtil.reportLoginClick(6, 1);
                EmailAct.start(this, loginFrom);
                break;
            case 301:
                startAutoLogin("");
                LoginReportUtil.reportLoginClick(20, 1);
                break;
            default:

                break;
        }
    }

    /**
     * Logs in with the current account; password is the visitor password, empty for plain auto login.
     */
    void startAutoLogin(String password) {
        if (isExistUserShown)
            return;

        // 是否有效
        if (!preInitShareMgr()) {
            return;
        }

        if (!isFirstLaunch)
            return;
        isFirstLaunch = false;
        showLoading2();
        AutoLoginManager.getInstance().requestTag = loginHint;
        // The password must be set on the shared AutoLoginManager before login is called, because
        // it is passed through the manager rather than as a login argument.
        AutoLoginManager.getInstance().setPassword(password);
        AutoLoginManager.getInstance().login(this, AccountManager.getInstance().getCurrentInfo().copy(), loginCallback, false);
    }
    private void startLoginRunner(int loginType, boolean force) {
        // The click is tracked before any gate, so clicks that are rejected are still reported.
        SensorsTracerUtils.trackActiveLength((byte) 2, SensorsTracerUtils.toInfocCode(loginType));

        if (!isFirstLaunch)
            return;

        // 是否有效
        if (!preInitShareMgr()) {
            return;
        }

        // Gates run in a different order than in startAutoLogin: isFirstLaunch, then network, then
        // isExistUserShown.
        if (isExistUserShown)
            return;
        isFirstLaunch = false;


        // A runner of another type is logged out and dropped. A runner of the same type is reused
        // with its state.
        if (loginRunner != null) {
            if (loginRunner.getLoginType().code != loginType) {
                loginRunner.logout(this);
                loginRunner = null;
            }
        }

        if (loginRunner == null)
            loginRunner = AbstractLoginRunner.create(loginType);

        showLoading2();
        // requestTag and the callback are set on each call, so a reused runner reports to this
        // activity's current hint.
        loginRunner.requestTag = loginHint;
        loginRunner.login(this, AccountManager.getInstance().getCurrentInfo().copy(), loginCallback, force);
    }

    // shows a toast when there is no network
    private static boolean preInitShareMgr() {
        // Returns false and shows a network toast when KInfocCommon reports no network. Both login
        // entry points stop on false.
        if (!KInfocCommon.isNetworkAvailable(BloodEyeApplication.getInstance())) {
            ToastUtils.showResource(BloodEyeApplication.getInstance(), R.string.network_unstable, 1);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        if (RegisterUtil.isDeviceForbidden()) {
            if (loginDialog != null) {
                loginDialog.dismiss();
                loginDialog = null;
            }
            loginDialog = DialogUtils.showLoginFailedDialog(this, getString(R.string.device_forbidden) + "(" + Commons.getChannelId() + ")");
            loginDialog.show();
            return;
        }
        if (Commons.isExpired(pageStayTime))
            return;
        pageStayTime = System.currentTimeMillis();
        startTime = pageStayTime;
        int id = view.getId();
        // The tag is matched against loginBackgrounds indices 0 to 6. These map to 101, 103, 102,
        // the phone screen, 105, the email screen and 110. A view without an Integer tag acts like
        // the other-accounts text.
        if (id == R.id.img_avatar || id == R.id.layout_login_channel) {
            Object tag = view.getTag();
            if (tag != null && tag instanceof Integer) {
                int type = (Integer) tag;
                if (type == loginBackgrounds[0]) {
                    startLoginRunner(101, false);
                    LoginReportUtil.reportLoginClick(1, 2);
                } else if (type == loginBackgrounds[1]) {
                    startLoginRunner(103, false);
                    LoginReportUtil.reportLoginClick(2, 2);
                } else if (type == loginBackgrounds[2]) {
                    startLoginRunner(102, false);
                    LoginReportUtil.reportLoginClick(3, 2);
                } else if (type == loginBackgrounds[3]) {
                    // This path opens PhoneLoginAct and EmailLoginAct, while onLoginTypeSelected
                    // opens PhoneAct and EmailAct.
                    SensorsTracerUtils.trackActiveLength((byte) 2, SensorsTracerUtils.toInfocCode(104));
                    PhoneLoginAct.launch(this, loginFrom);
                    LoginReportUtil.reportLoginClick(5, 2);
                } else if (type == loginBackgrounds[4]) {
                    startLoginRunner(105, false);
                    LoginReportUtil.reportLoginClick(4, 2);
                } else if (type == loginBackgrounds[5]) {
                    SensorsTracerUtils.trackActiveLength((byte) 2, SensorsTracerUtils.toInfocCode(108));
                    EmailLoginAct.start(this, loginFrom);
                    LoginReportUtil.reportLoginClick(6, 2);
                } else if (type == loginBackgrounds[6]) {
                    startLoginRunner(110, false);
                    LoginReportUtil.reportLoginClick(0, 2);
                }
            } else {
                otherAccountsText.performClick();
            }
        } else if (id == R.id.txt_other_accounts) {
            SensorsTracerUtils.trackActiveLength((byte) 2, SensorsTracerUtils.toInfocCode(8));
            LoginReportUtil.reportLoginClick(9, 2);
            // Both layouts are made visible before slideOutAnimator starts, so the animation moves
            // views that are visible.
            existUserLayout.setVisibility(View.VISIBLE);
            newUserLayout.setVisibility(View.VISIBLE);
            slideOutAnimator.start();
        }
    }

    private static void launch(Context context, int flag, int from, String visitorGuideTxt) {
        Intent intent = new Intent(context, LoginMainAct.class);

        // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity. The
        // fade transition applies only when an Activity started the screen and from is 1.
        boolean isStartFromActivity = true;
        if (!(context instanceof Activity)) {
            isStartFromActivity = false;
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("LOGIN_PARAM_FLAG", flag);
        intent.putExtra("LOGIN_PARAM_FROM", from);
        // The account and forbid extras are set explicitly to null, so readPageFromIntent reads
        // null for both.
        intent.putExtra("LOGIN_PARAM_ACCOUNT", (Parcelable) null);
        intent.putExtra("LOGIN_PARAM_USER_FORBID", (Parcelable) null);
        intent.putExtra("LOGIN_PARAM_VISITOR_TIPTYPE", visitorGuideTxt);
        context.startActivity(intent);
        if (isStartFromActivity) {

            if (from == 1) {
                ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }
    }


    public static void startWithTip(Activity activity, String tip) {
        if (activity == null)
            return;
        // Uses flag 2 and source 16, and passes the tip as the visitor guide text.
        launch(activity, 2, 16, tip);
    }


    /**
     * 到普通登录页
     */
    public static void start(Context context, int useStatus, int position) {
        if (context == null)
            return;
        // Passes an empty visitor guide text.
        launch(context, useStatus, position, "");
    }

    public static void startWithIntent(Context context, Intent intent) {
        if (intent == null)
            return;
        // The caller's extras are kept. Only the target class is replaced.
        intent.setClass(context, LoginMainAct.class);
        context.startActivity(intent);
    }


    /**
     * 附带登录成功之后，跳转页面
     *
     * @param intent  原始意图
     * @param gotoCls 跳转类
     * @return 附带参数的意图
     */
    public static Intent attachGotoClass(Context context, Intent intent, Class<?> gotoCls) {
        // Returns null for a null context. Otherwise the given intent is changed in place. Flag
        // 256 is the 0x100 bit that makes jumpAfterLogin open gotoCls.
        if (context == null)
            return null;
        intent.putExtra("LOGIN_PARAM_FLAG", 256);
        intent.putExtra("LOGIN_PARAM_GOTO_CLAZZ", gotoCls.getName());
        return intent;
    }

    public void onEventMainThread(PhoneLoginEvent event) {

        if (isFinishing() || isDestroyed())
            return;
        // All of countryCode, phone and password must be non-empty, otherwise the event is
        // ignored.
        boolean hasParams = null != event && (!TextUtils.isEmpty(event.countryCode)) && !TextUtils.isEmpty(event.phone) && !TextUtils.isEmpty(event.password);
        if (!hasParams) {
            return;
        }
        final String countryCode = event.countryCode;
        final String phone = event.phone;
        final String password = event.password;
        // Any existing runner is logged out before the network check, whatever its type.
        if (loginRunner != null) {
            loginRunner.logout(this);
            loginRunner = null;
        }
        if (!checkNetworkReady())
            return;
        loginRunner = LoginRunnerGenerator.generate(104);
        hideSoftInput();
        showLoading2();
        if (loginRunner != null) {
            AccountInfo info = AccountManager.getInstance().getCurrentInfo().copy();
            // The copied account takes the runner's login type. The event's countryCode goes into
            // country, which message 150 later saves.
            info.loginType = loginRunner.getLoginType();
            info.country = countryCode;
            info.phone = phone;
            info.password = password;
            // PhoneLoginCallback keeps this info so a failure can map its login type code.
            loginRunner.login(this, info, new PhoneLoginCallback(this, info), false);
        }
    }

    // runs the flag-dependent navigation after a successful login
    private void jumpAfterLogin() {
        // Bits 0x80, 0x2, 0x10, 0x40 and 0x200 start LoginTransferUtil's flow. 0x100 is checked
        // separately, so 0x180 does both: the flow, then the goto class.
        if ((loginStatus & 0x80) != 0 || (loginStatus & 2) != 0 || (loginStatus & 0x10) != 0 || (loginStatus & 0x40) != 0
                || (loginStatus & 0x200) != 0) {
            LoginTransferUtil.startLoginFlow(this, loginFrom);
        }
        if ((loginStatus & 0x100) != 0) {
            Intent intent = getIntent();
            // The class name comes from the current intent extra. A missing name makes
            // Class.forName throw, and the generic catch swallows it. ActivityAct opens with the
            // configured URL and returns. Any other class reuses the intent, so its extras travel
            // with it.
            String gotoClassName = intent.getStringExtra("LOGIN_PARAM_GOTO_CLAZZ");
            try {
                Class<?> gotoCls = Class.forName(gotoClassName);
                if (gotoCls == ActivityAct.class) {
                    boolean entryHidden = Commons.isActivityEntryHidden();
                    ActivityAct.start(this, Commons.getActivityUrl(), !entryHidden);
                    return;
                }
                intent.setClass(this, gotoCls);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showVisitorLoginDialog() {
        // A second message 3 while the dialog is showing means the password was wrong, so the
        // dialog is reset and a toast is shown instead of a new dialog.
        if (visitorLoginDialog != null && visitorLoginDialog.isDialogShowing()) {
            visitorLoginDialog.resetState();
            ToastUtils.showToast(ApplicationDelegate.getContext(),
                    ApplicationDelegate.getContext().getString(R.string.visitor_login_wrong_pwd), 0);
            return;
        }
        // VisitorLoginCallback sends the entered password to startAutoLogin.
        visitorLoginDialog = new VisitorLoginDialog(this, new VisitorLoginCallback(this));
        VisitorLoginDialog dialog = visitorLoginDialog;
        if (dialog.dialog != null && !dialog.dialog.isShowing()) {
            dialog.dialog.show();
        }
    }

    static final class LoginCallback implements AsyncActionCallback {
        /**
         * Mapping of actions. Action 3 posts showLoading2. Action 1 sends message 1 and sets
         * isExistUserShown. Action 5 sends message 3 and action 7 sends message 4. Action 4 only
         * sets fromVisitorLogin. Any other action sends message 2. Every action except 3 and 4
         * sets isFirstLaunch back to true.
         */
        public WeakReference<LoginMainAct> activityRef;

        public LoginCallback(LoginMainAct act) {
            activityRef = new WeakReference<>(act);
        }

        @Override
        public final void onResult(int action, Object objParam) {
            WeakReference<LoginMainAct> ref = this.activityRef;
            if (ref == null) {
                return;
            }
            final LoginMainAct activity = ref.get();
            if (activity == null) {
                return;
            }
            Handler handler = activity.mainHandler;
            if (action == 3) {
                handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        activity.showLoading2();
                    }
                });
                return;
            }
            if (action == 1) {
                activity.isFirstLaunch = true;
                activity.isExistUserShown = true;
                // Debug builds throw when a success has no AccountInfo payload. Release builds
                // pass the payload on unchanged.
                if ((objParam == null || !(objParam instanceof AccountInfo)) && CommonConflict.isDebug) {
                    throw new IllegalArgumentException(" objParam is not AccountInfo");
                }
                Message message = handler.obtainMessage(1);
                message.obj = objParam;
                handler.sendMessage(message);
                return;
            }
            if (action == 5) {
                activity.isFirstLaunch = true;
                Message message = handler.obtainMessage(3);
                message.obj = objParam;
                handler.sendMessage(message);
                return;
            }
            if (action == 7) {
                activity.isFirstLaunch = true;
                Message message = handler.obtainMessage(4);
                message.obj = objParam;
                handler.sendMessage(message);
                return;
            }
            if (action == 4) {
                // No message is sent. The next result message reads this static flag and then
                // clears it.
                fromVisitorLogin = true;
                return;
            }
            activity.isFirstLaunch = true;
            Message message = handler.obtainMessage();
            message.what = 2;
            message.obj = objParam;
            handler.sendMessage(message);
        }
    }

    static final class VisitorLoginCallback implements VisitorLoginDialog.LoginCallBack {
        /**
         * Holds the activity strongly for as long as the dialog keeps this callback.
         */
        final LoginMainAct activity;

        VisitorLoginCallback(LoginMainAct activity) {
            this.activity = activity;
        }

        @Override
        public final void onLoginRequested(String editTextStr) {
            activity.startAutoLogin(editTextStr);
        }
    }

    static final class FeedbackClickListener implements View.OnClickListener {

        final LoginMainAct activity;
        final String errorCode;

        FeedbackClickListener(LoginMainAct activity, String errorCode) {
            this.activity = activity;
            this.errorCode = errorCode;
        }

        @Override
        public void onClick(View view) {
            // Sends feedback of type 1 carrying the error code captured when the toast was built.
            Commons.sendFeedback(activity, 1, errorCode);
        }
    }

    static final class PhoneLoginCallback implements AsyncActionCallback
    {

        final LoginMainAct activity;
        final AccountInfo info;
        private Message pendingMessage;

        PhoneLoginCallback(LoginMainAct activity, AccountInfo info)
        {
            this.activity = activity;
            this.info = info;
        }

        @Override
        public final void onResult(int action, Object objParam)
        {

            if (action == 1)
            {
                // Success is tracked as event 61 with the time since pageStayTime. The action
                // value 1 is the result argument.
                SensorsTracerUtils.trackLogin((byte) 61, SensorsTracerUtils.toInfocCode(104), (byte) 2, (int) (System.currentTimeMillis() - activity.pageStayTime), action);

                // Message.obtain sets mainHandler as the target, so sendToTarget delivers message
                // 150 to messageCallback. Actions other than 1 and 2 are ignored.
                pendingMessage = Message.obtain(activity.mainHandler, 150, objParam);
                if (pendingMessage != null)
                {
                    pendingMessage.sendToTarget();
                }
            } else
            if (action == 2)
            {
                    // Failure handling is posted to mainHandler so the toast and dialog work runs
                    // on the UI thread.
                    activity.mainHandler.post(new PhoneLoginFailureRunnable(this, objParam, action));

            }
        }

    }

    static final class PhoneLoginFailureRunnable
            implements Runnable
    {

        final PhoneLoginCallback callback;
        final Object objParam;
        final int action;

        public final void run()
        {
            callback.activity.hideLoading2();
            if ((objParam != null) && ((objParam instanceof CmRawObject)))
            {
                // Server code 12004 shows the password-error tip, 12018 the not-registered hint
                // and 12102 the verification-code error. Any other code is appended to the generic
                // text, so 500 gives "login_error text : 500".
                int serverCode = ((CmRawObject) objParam).getRet();
                switch (serverCode)
                {
                case 12004:
                    LoginMainAct.showToast(callback.activity.getString(R.string.phone_login_pwd_error_tip));
                    break;
                case 12018:
                    LoginMainAct.showToast(callback.activity.getString(R.string.account_is_not_registered_hint));
                    break;
                case 12102:
                    LoginMainAct.showToast(callback.activity.getString(R.string.verification_code_error));
                    break;
                default:
                    LoginMainAct.showToast(callback.activity.getString(R.string.login_error) + " : " + serverCode);
                    break;
                }
                // A server failure is tracked with the server code. Any other payload is tracked
                // with the action value, 2.
                SensorsTracerUtils.trackLogin((byte) 62, SensorsTracerUtils.toInfocCode(104), (byte) 2, (int) (System.currentTimeMillis() - callback.activity.pageStayTime), serverCode);
            } else
            {
                SensorsTracerUtils.trackLogin((byte) 62, SensorsTracerUtils.toInfocCode(104), (byte) 2, (int) (System.currentTimeMillis() - callback.activity.pageStayTime), action);
                LoginMainAct.showToast(callback.activity.getString(R.string.login_error));
            }
            // The failure dialog uses request code 100 and the phone login type code stored in the
            // callback's info.
            callback.activity.showFailureDialog(100, LoginFailureDialogHelper.mapErrorCode(callback.info.loginType.code));
        }

        PhoneLoginFailureRunnable(PhoneLoginCallback callback, Object objParam, int action)
        {
            this.callback = callback;
            this.objParam = objParam;
            this.action = action;
        }
    }
}
