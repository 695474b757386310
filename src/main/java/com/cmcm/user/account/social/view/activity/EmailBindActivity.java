/*
 * Hosts the two email bind pages in R.id.email_bind_container and reacts to the status each page
 * reports through the shared statusCall. onCreate shows the address page. E_OPENVERIFI_PAGE swaps
 * in the code page, failures show a message in tipView, and E_ALL_SUCCESS sets RESULT_OK and
 * finishes. launch starts the screen for a result under request code 2.
 */
package com.cmcm.user.account.social.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.live.R;
import com.cmcm.user.account.social.view.ui.EmailBindInputemailFrg;
import com.cmcm.user.account.social.view.ui.EmailBindVerifiCodeFrg;
import com.cmcm.user.account.social.view.ui.EmailBindWarningTipView;

/**
 * Links an email to the account in two pages: the address (EmailBindInputemailFrg), to which the
 * server mails a code, then that code (EmailBindVerifiCodeFrg). The pages report their states
 * through OnBindBtnStatusCall; a linked email ends the screen with RESULT_OK.
 */
public class EmailBindActivity extends BaseActivity {
    public static final int REQUEST_BIND_EMAIL = 2;

    public enum BindStatus {
        E_INPUT_CHANGE, E_DELET_ALL, E_FORMAT_ERROR, E_NOT_SEND, E_OPENVERIFI_PAGE,
        E_VERIFICODE_ERROR, E_BIND_ERROR, E_ALL_SUCCESS
    }

    public interface OnBindBtnStatusCall {
        void onStatusChanged(BindStatus status);
    }

    /** The address being linked, set by the first page once the code is mailed. */
    public String bindEmail = "";
    private EmailBindWarningTipView tipView;

    public static void launch(Activity activity) {
        activity.startActivityForResult(new Intent(activity, EmailBindActivity.class), REQUEST_BIND_EMAIL);
    }

    private final OnBindBtnStatusCall statusCall = new OnBindBtnStatusCall() {
        @Override
        public void onStatusChanged(BindStatus status) {
            // Statuses that arrive while the screen is finishing are dropped, so no page is added
            // and no message is shown on a closing screen.
            if (isFinishing()) {
                return;
            }
            switch (status) {
                case E_OPENVERIFI_PAGE: {
                    EmailBindVerifiCodeFrg codePage = new EmailBindVerifiCodeFrg();
                    // this is the anonymous OnBindBtnStatusCall itself, so both pages report to
                    // the same handler.
                    codePage.bindStatusCallback = this;
                    // The code page goes on the back stack so that back returns to the address
                    // page; commitAllowingStateLoss lets the swap run even after state was saved,
                    // at the cost that it can be lost if the activity is restored.
                    getSupportFragmentManager().beginTransaction().replace(R.id.email_bind_container, codePage)
                            .addToBackStack(null).commitAllowingStateLoss();
                    break;
                }
                // A code that was not sent and a link that failed show the same connection
                // message.
                case E_NOT_SEND:
                case E_BIND_ERROR:
                    tipView.showMessage(getString(R.string.connect_failure));
                    break;
                case E_VERIFICODE_ERROR:
                    tipView.showMessage(getString(R.string.email_bind_checkcode_error));
                    break;
                case E_ALL_SUCCESS:
                    setResult(RESULT_OK);
                    finishWithTransition();
                    break;
                // E_INPUT_CHANGE, E_DELET_ALL and E_FORMAT_ERROR change nothing here.
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_bind);
        tipView = (EmailBindWarningTipView) findViewById(R.id.email_bind_tip);
        EmailBindInputemailFrg addressPage = new EmailBindInputemailFrg();
        addressPage.statusCallback = statusCall;
        getSupportFragmentManager().beginTransaction().replace(R.id.email_bind_container, addressPage)
                .commitAllowingStateLoss();
    }

    /** The address page's back button. */
    public final void handleTitleClick() {
        finishWithTransition();
    }
}
