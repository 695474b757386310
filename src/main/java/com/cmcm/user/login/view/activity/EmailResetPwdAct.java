/*
 * Password-reset screen that shows only the email field, enables Next while the address is valid,
 * and on click asks the runner from LoginRunnerGenerator.generate(108) whether the account exists.
 * An answer of 12005 or 12006 leads to EmailLoginRunner.resetPassword, and every other answer is
 * sent as a message to mainHandler. handlerCallback runs on the main looper and turns those
 * messages into an inline tip, a result dialog, a toast and the failure dialog. The dialog field
 * keeps at most one result dialog open, and the address comes from the LOGIN_PARAM_EMAIL extra
 * that launch() writes.
 */
package com.cmcm.user.login.view.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.calvatra.login.AbstractLoginRunner;
import com.cmcm.calvatra.login.email.EmailLoginRunner;
import com.cmcm.calvatra.login.util.LoginReportUtil;
import com.cmcm.calvatra.login.util.LoginRunnerGenerator;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.dialog.DialogUtils;
import com.cmcm.user.login.view.ui.EmailAccPwdLayout;
import com.cmcm.user.login.view.ui.RegisterBottomButton;
import com.cmcm.user.login.view.ui.RegisterInvalidTipView;
import com.cmcm.user.login.view.ui.TitleLayout;

public final class EmailResetPwdAct extends LoginBaseAct implements View.OnClickListener {

    /**
     * Address taken from the intent extra and put into the layout once in onCreate.
     */
    private String email = "";
    private EmailAccPwdLayout emailLayout;
    private RegisterInvalidTipView invalidTipView;

    private AbstractLoginRunner loginRunner;
    /**
     * The last result dialog; it is dismissed and cleared before a new one is built.
     */
    private Dialog dialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_email_reset_password);
        // This override reads only the email extra and does not call the base implementation.
        readPageFromIntent();

        RegisterBottomButton registerButton = findViewById(R.id.button_email_reset_password_register);
        registerButton.setEnabled(false);
        registerButton.setBtnText(getString(R.string.next));
        registerButton.setOnClickListener(this);

        invalidTipView = findViewById(R.id.view_invalid_tip);
        // Hidden on every error change; only invalidTipView differs between the cases.
        TextView errorHintTV = findViewById(R.id.txt_error);

        TitleLayout titleLayout = findViewById(R.id.layout_title);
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

        emailLayout = findViewById(R.id.layout_email_reset_password);
        emailLayout.setEmailLayoutClickable(false);
        // Hides the password layout because a reset needs only the email.
        emailLayout.setPasswordLayoutVisibility(View.GONE);
        emailLayout.setOnEmailListener(new EmailAccPwdLayout.OnEmailListener() {
            @Override
            public void onEmailValidChanged(boolean valid) {
                registerButton.setEnabled(valid);
            }

            @Override
            public void onEmailErrorChanged(int errorCode) {
                // Re-checks validity on each error change as well as on onEmailValidChanged, so
                // the button follows the latest state.
                registerButton.setEnabled(emailLayout.isEmailValid());
                switch (errorCode) {
                    case 0: {
                        invalidTipView.hideTip();
                        errorHintTV.setVisibility(View.GONE);
                    } break;
                    // Any non-zero error code is passed to the tip view to display.
                    default: {
                        invalidTipView.showTip(errorCode);
                        errorHintTV.setVisibility(View.GONE);
                    }
                        break;
                }

            }
        });
        emailLayout.setAccount(email);


        mainHandler = new Handler(Looper.getMainLooper(), handlerCallback);

        // Only checkAccountExist is used from this runner.
        loginRunner = LoginRunnerGenerator.generate(108);

        // Reset steps are reported as 0 on open, 1 on Next and 2 on back.
        LoginReportUtil.reportResetStep(0);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reported after super.onBackPressed().
        LoginReportUtil.reportResetStep(2);
    }

    @Override
    public final boolean readPageFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            email = intent.getStringExtra("LOGIN_PARAM_EMAIL");
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Same click throttle as the sign-up screen: clicks are dropped while
        // Commons.isExpired(pageStayTime) is true, and otherwise the stamp is reset to now.
        if (Commons.isExpired(pageStayTime)) {
            return;
        }
        pageStayTime = System.currentTimeMillis();
        switch (v.getId()) {
            case R.id.button_email_reset_password_register: {
                LoginReportUtil.reportResetStep(1);
                // Step 1 is already reported when an invalid address or missing network stops the
                // request, and no loading view is shown.
                if (!emailLayout.isEmailValid() || !checkNetworkReady()) {
                    return;
                }
                AccountInfo copy = AccountManager.getInstance().getCurrentInfo().copy();
                copy.email = emailLayout.getAccount();
                // Guards against an empty address even after isEmailValid passes.
                if (TextUtils.isEmpty(copy.email)) {
                    return;
                }
                hideSoftInput();
                showLoading2();

                // The answer is posted to mainHandler so the loading view and tips are changed on
                // the main thread.
                loginRunner.checkAccountExist(copy, new AsyncActionCallback() {
                    @Override
                    public void onResult(final int resultCode, final Object objParam) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading2();
                                // The check answers the login server's ret (-1 when it could
                                // not be asked), as it does for the email and phone screens.
                                switch (resultCode) {
                                    case 12005:
                                    case 12006: {
                                        // Only an account the server says exists gets a reset
                                        // email; the loading view hidden above comes back through
                                        // the handler when resetPassword answers.
                                        sendResetEmail(copy);
                                    } break;
                                    // 12001 and 12018 become 104 (account not found), 4053 becomes
                                    // 105 (account error) and any other code becomes 106 (server
                                    // error).
                                    case 12001:
                                    case 12018: {
                                        mainHandler.sendEmptyMessage(104);
                                    } break;
                                    case 4053: {
                                        mainHandler.sendEmptyMessage(105);
                                    }
                                        break;
                                    default: {
                                        mainHandler.sendEmptyMessage(106);
                                    }
                                        break;
                                }
                            }
                        });
                    }
                });
            } break;

            default:
                break;

        }
    }

    /**
     * Does nothing for a null info. resetPassword is called with the email and 3; result 1 becomes
     * message 102 (the success dialog) and any other result becomes 101 (the failure dialog). Both
     * go through sendEmptyMessage, so the result is handled on the main looper.
     */
    private void sendResetEmail(AccountInfo info) {
        if (info != null) {
            EmailLoginRunner.resetPassword(info.email, 3, new AsyncActionCallback() {
                @Override
                public void onResult(int resultCode, Object objParam) {
                    mainHandler.sendEmptyMessage(resultCode == 1 ? 102 : 101);
                }
            });
        }
    }

    /**
     * Every message first hides the loading view. 104 and 105 write an inline tip, 102 and 101
     * show a result dialog, and 103 and 106 show a toast. All codes except 102 also show
     * showFailureDialog(302, 6).
     */
    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            hideLoading2();
            switch (msg.what) {
                case 104: {
                    TextView tipTv = invalidTipView.getTipTv();
                    tipTv.setText(getString(R.string.account_not_exist));
                    // LinkMovementMethod lets links in the tip text be tapped, and the transparent
                    // highlight stops a colored background from appearing on tap.
                    tipTv.setMovementMethod(LinkMovementMethod.getInstance());
                    tipTv.setHighlightColor(getResources().getColor(R.color.transparent));
                    // The text is set on the tip's TextView before showTip, and the NORMAL type is
                    // used so it shows that text.
                    invalidTipView.showTip(RegisterInvalidTipView.TipType.NORMAL);
                    showFailureDialog(302, 6);

                } break;
                case 105: {
                    TextView tipTv = invalidTipView.getTipTv();
                    tipTv.setText(getString(R.string.account_password_layout_error_account));
                    tipTv.setMovementMethod(LinkMovementMethod.getInstance());
                    tipTv.setHighlightColor(getResources().getColor(R.color.transparent));
                    invalidTipView.showTip(RegisterInvalidTipView.TipType.NORMAL);
                    showFailureDialog(302, 6);
                } break;

                case 102: {
                    // Dismissing first keeps a second dialog from stacking over an earlier one.
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    dialog = DialogUtils.showEmailResetPasswordDialog(EmailResetPwdAct.this,
                            getString(R.string.reset_password_act_tips_success), true);
                    // Shown only when the dialog was built and the screen is not finishing.
                    if (dialog != null && !isFinishing()) {
                        dialog.show();
                    }
                } break;

                case 101: {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    dialog = DialogUtils.showEmailResetPasswordDialog(EmailResetPwdAct.this,
                            getString(R.string.email_reset_password_fail), false);
                    if (dialog != null && !isFinishing()) {
                        dialog.show();
                    }

                    // A failed reset shows the failure dialog on top of the result dialog.
                    showFailureDialog(302, 6);
                } break;

                case 103: {
                    showToast(R.string.login_has_sent_email);
                    showFailureDialog(302, 6);
                } break;
                case 106: {
                    showToast(R.string.server_exception);
                    showFailureDialog(302, 6);
                } break;
            }
            return true;
        }
    };

    /**
     * Writes the email and loginFrom extras under the keys this screen and its base read.
     */
    public static void launch(Context context, String email, int loginFrom) {
        Intent intent = BaseActivity.createIntent(context, EmailResetPwdAct.class, (byte) 0);
        intent.putExtra("LOGIN_PARAM_EMAIL", email);
        intent.putExtra("LOGIN_PARAM_FROM", loginFrom);
        context.startActivity(intent);
    }
}
