package com.cmcm.user.login.view.activity;

import com.cmcm.user.login.view.ui.TitleLayout;

/**
 * The title's back button acts as the system back key, so it is reported the same way.
 */
final class EmailAct$1 implements TitleLayout.TitleClickListener {
    final EmailAct activity;

    EmailAct$1(EmailAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onBackClick() {
        this.activity.onBackPressed();
    }
}
