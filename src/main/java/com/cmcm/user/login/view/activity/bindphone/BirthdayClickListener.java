/*
 * Opens a date picker seeded with the activity's last chosen year, month and day (1990-1-1 before
 * any pick), once the shared pageStayTime gate allows it. The picked date is routed to
 * DatePickedListener.
 */
package com.cmcm.user.login.view.activity.bindphone;

import android.view.View;

import com.cmcm.live.utils.Commons;
import com.torrovex.cmvideo.chat.util.MyDatePickDialog;

class BirthdayClickListener implements View.OnClickListener {

    final FillInfoAct owner;

    BirthdayClickListener(FillInfoAct act) {
        owner = act;
    }

    @Override
    public void onClick(View v) {
        if (!Commons.isExpired(owner.pageStayTime)) {
            owner.pageStayTime = System.currentTimeMillis();
            // Set as soon as the picker opens, even if no date is then chosen.
            owner.birthdayPicked = true;
            owner.hideSoftInput();

            MyDatePickDialog dialog = new MyDatePickDialog(owner,
                    owner.birthYear,
                    owner.birthMonth,
                    owner.birthDay);
            dialog.listener = new DatePickedListener(owner);
            dialog.show();
        }
        owner.nameEdit.clearFocus();
    }
}
