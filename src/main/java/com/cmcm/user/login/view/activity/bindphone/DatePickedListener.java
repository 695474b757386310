/*
 * Takes the picker's year-month-day string and records whether the date passes
 * UserUtils.isBirthdayValid2. It then shows the date on the birthday field, stores the three
 * numbers to seed the next picker, and refreshes the Next button.
 */
package com.cmcm.user.login.view.activity.bindphone;

import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.util.UserUtils;
import com.torrovex.cmvideo.chat.util.MyDatePickDialog;

final class DatePickedListener implements MyDatePickDialog.DatePickerListener {

    final FillInfoAct act;

    DatePickedListener(FillInfoAct act) {
        this.act = act;
    }

    @Override
    public final void onDateSelected(String string) {
        String[] dataStrings = string.split("-");
        // Strings that do not split into exactly three parts are ignored; a non-numeric part makes
        // parseInt throw NumberFormatException.
        if (dataStrings.length == 3) {
            int yearSelected = Integer.parseInt(dataStrings[0]);
            int monthSelected = Integer.parseInt(dataStrings[1]);
            int daySelected = Integer.parseInt(dataStrings[2]);

            if (UserUtils.isBirthdayValid2(yearSelected, monthSelected, daySelected)) {
                act.birthdayValid = true;
            } else {
                // An invalid date still fills the field below, but birthdayValid stays false, so
                // updateNextButton keeps Next disabled.
                act.birthdayValid = false;
                act.showTip(act.getString(R.string.dialog_age_limit_desc));
                new BaseTracerImpl("kewl_brithday_caveats").put("source", "1").put("userid2", AccountManager.getInstance().getAccountId()).report();
            }

            // Leading zeros are dropped, so 1995-03-07 becomes 1995-3-7, which checkNickname later
            // copies as the birthday.
            act.birthdayString = String.format("%d-%d-%d", yearSelected, monthSelected, daySelected);
            act.birthdayText.setText(act.birthdayString);
            act.birthdayText.setTextColor(FillInfoAct.textColor);

            act.birthYear = yearSelected;
            act.birthMonth = monthSelected;
            act.birthDay = daySelected;

            act.updateNextButton();
        }
    }
}
