/*
 * Relays email-field events from the account layout to the login screen, enabling its bottom
 * button with input validity and showing or hiding its invalid-input tip by status.
 */
package com.cmcm.user.login.view.activity;

import com.cmcm.user.login.view.ui.EmailAccPwdLayout;
import com.cmcm.user.login.view.ui.RegisterBottomButton;

final class EmailInputListener implements EmailAccPwdLayout.OnEmailListener {

    final EmailLoginAct activity;
    final RegisterBottomButton button;

    EmailInputListener(EmailLoginAct emailLoginAct, RegisterBottomButton btnRegisterBottom) {
        activity = emailLoginAct;
        button = btnRegisterBottom;
    }

    @Override
    public final void onEmailValidChanged(boolean enabled) {
        button.setEnabled(enabled);
    }

    @Override
    public final void onEmailErrorChanged(int status) {
        // Status zero hides the tip; any other status is passed to showTip unchanged.
        if (status == 0) {
            activity.invalidTipView.hideTip();
        } else {
            activity.invalidTipView.showTip(status);
        }
    }

}
