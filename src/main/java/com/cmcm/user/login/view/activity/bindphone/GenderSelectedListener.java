/*
 * Writes the chosen gender to the activity: the label, the code later sent with the profile (MALE
 * 1, FEMALE 0, ALL -1), and the preselection for the next dialog. It also marks the field as set
 * in the value colour.
 */
package com.cmcm.user.login.view.activity.bindphone;

import com.cmcm.live.R;
import com.cmcm.user.GenderSelectDialog;

final class GenderSelectedListener implements GenderSelectDialog.GenderSelectListener {

    final FillInfoAct act;

    GenderSelectedListener(FillInfoAct act) {
        this.act = act;
    }

    @Override
    public final void onGenderSelected(GenderSelectDialog.GENDER gender) {
        switch (gender) {
            case MALE:
                act.genderText.setText(R.string.male);
                act.genderCode = "1";
                break;
            case FEMALE:
                act.genderText.setText(R.string.female);
                act.genderCode = "0";
                break;
            case ALL:
                act.genderText.setText(R.string.secret);
                act.genderCode = "-1";
                break;
            // Other values leave label and code unchanged, but the field is still coloured and
            // marked set below.
            default:
                break;
        }

        act.genderText.setTextColor(FillInfoAct.textColor);
        act.genderSet = true;
        act.selectedGender = gender;
    }
}
