package com.cmcm.user.login.view.activity;

import com.cmcm.user.login.view.ui.EmailAccPwdLayout;
import com.cmcm.user.login.view.ui.RegisterBottomButton;

/**
 * Connects email field state to the screen: it enables the next button and shows the reason an
 * email is invalid.
 */
final class EmailAct$2 implements EmailAccPwdLayout.OnEmailListener {
    final EmailAct activity;
    final RegisterBottomButton button;

    EmailAct$2(EmailAct activity, RegisterBottomButton button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public final void onEmailValidChanged(boolean isEnable) {
        this.button.setEnabled(isEnable);
    }

    @Override
    public final void onEmailErrorChanged(int tipType) {
        // 0 is no error: the tip goes away, as on the other email screens.
        if (tipType == 0) {
            this.activity.invalidTipView.hideTip();
        } else {
            this.activity.invalidTipView.showTip(tipType);
        }
    }
}
