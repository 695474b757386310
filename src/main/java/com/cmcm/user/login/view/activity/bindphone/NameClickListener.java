/*
 * Records a tap on the name field; each report sends this as 1, or 2 if the field was never
 * tapped.
 */
package com.cmcm.user.login.view.activity.bindphone;

import android.view.View;

class NameClickListener implements View.OnClickListener {

    final FillInfoAct owner;

    NameClickListener(FillInfoAct act) {
        owner = act;
    }

    @Override
    public void onClick(View v) {
        owner.nameClicked = true;
    }
}
