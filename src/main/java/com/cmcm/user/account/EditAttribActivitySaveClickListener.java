/*
 * Click listener for the profile save button. It asks the activity to save the profile, and the
 * click is reported to an analytics aspect through a join point built for this onClick.
 */
package com.cmcm.user.account;

import android.view.View;

import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class EditAttribActivitySaveClickListener implements View.OnClickListener {


    /**
     * Static join point describing this onClick execution, built once per class for the
     * click-tracking aspect.
     */
    private static final JoinPoint.StaticPart staticPart;

    static {
        Factory factory = new Factory("EditAttribActivity.java", EditAttribActivitySaveClickListener.class);
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.user.account.EditAttribActivitySaveClickListener", "android.view.View", "v", "", "void"), 428);
    }

    final EditAttribActivity activity;

    EditAttribActivitySaveClickListener(EditAttribActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(staticPart, this, this, view);
        try {
            this.activity.saveProfile();
        } finally {
            // This runs in finally, so the click is reported to the aspect even when saveProfile
            // throws.
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
        }
    }
}
