/*
 * Applies a gender choice to the account being edited and shows the matching label. The picked
 * value is stored on accountInfo as a string. The value is then mapped in two steps, first to an
 * index and then to the text and changeCount. The activity is marked changed in every case.
 */
package com.cmcm.user.account;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.R;

final class EditAttribActivityGenderCallback implements AsyncActionCallback {
    final EditAttribActivity activity;

    EditAttribActivityGenderCallback(EditAttribActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int status, Object obj) {
        int i;
        this.activity.accountInfo.setSex(String.valueOf(obj));
        // Example: obj 0 becomes "0", maps to index 1, shows the female label and sets changeCount
        // to 2; "1" gives male and 1, "-1" gives secret and 3.
        switch (String.valueOf(obj)) {
            case "1":
                i = 0;
                break;
            case "0":
                i = 1;
                break;
            case "-1":
                i = 2;
                break;
            default:
                i = -1;
                break;
        }
        // An unknown value, index -1, matches no case: the label and changeCount keep their old
        // values, yet setSex and markChanged still run.
        switch (i) {
            case 0:
                this.activity.changeCount = 1;
                this.activity.genderText.setText(R.string.male);
                break;
            case 1:
                this.activity.changeCount = 2;
                this.activity.genderText.setText(R.string.female);
                break;
            case 2:
                this.activity.genderText.setText(R.string.secret);
                this.activity.changeCount = 3;
                break;
        }
        this.activity.markChanged();
    }
}
