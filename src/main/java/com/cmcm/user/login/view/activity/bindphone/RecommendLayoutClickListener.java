/*
 * Tapping the recommend row shows loading and runs a type-1 nickname check; on status 603 that
 * check puts the server's suggested name into the field. The tap then reports event 3 with the
 * page's done/not-done flags.
 */
package com.cmcm.user.login.view.activity.bindphone;

import android.view.View;

import com.cmcm.calvatra.login.util.LoginReportUtil;

class RecommendLayoutClickListener implements View.OnClickListener {

    final FillInfoAct owner;

    RecommendLayoutClickListener(FillInfoAct act) {
        owner = act;
    }

    @Override
    public void onClick(View v) {
        // For type 1, checkNickname hides the loading again in each branch of its status switch.
        owner.showLoading2();
        owner.checkNickname(1);

        if (owner.accountInfo != null) {
            LoginReportUtil.report(3, owner.accountInfo.loginType.isNewAccount ? 1 : 3,
                    LoginReportUtil.getLoginTypeValue(owner.accountInfo.loginType),
                    2,
                    owner.avatarUploaded ? 1 : 2,
                    owner.nameClicked ? 1 : 2,
                    LoginReportUtil.getGenderValue(owner.accountInfo.sex),
                    owner.birthdayPicked ? 1 : 2);
        }
    }
}
