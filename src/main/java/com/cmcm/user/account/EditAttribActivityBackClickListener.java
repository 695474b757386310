/*
 * Handles the back button of the profile edit screen, and only when the activity's canExit flag is
 * set. It hides the keyboard and, when the activity was opened with source 1, logs the account out
 * and opens the login screen before finishing. Each click is also reported to the Sensors Data
 * click aspect through an AspectJ join point.
 */
package com.cmcm.user.account;

import android.view.View;

import com.cmcm.user.login.view.activity.LoginMainAct;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class EditAttribActivityBackClickListener implements View.OnClickListener {
    /**
     * Built once in the static initializer and reused for every click; it describes the public
     * onClick(View) method.
     */
    private static final JoinPoint.StaticPart viewClickJoinPoint;
    final EditAttribActivity activity;

    EditAttribActivityBackClickListener(EditAttribActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A fresh join point per click carries this listener and the clicked view to the tracking
        // aspect.
        JoinPoint linkClosureAndJoinPoint = Factory.makeJP(viewClickJoinPoint, this, this, v);
        try {
            if (this.activity.canExit) {
                this.activity.hideKeyboard();
                // With source 1, the user leaves this screen logged out and lands on LoginMainAct
                // instead of returning to the previous screen.
                if (this.activity.source == 1) {
                    AccountManager.getInstance().logout();
                    LoginMainAct.start(this.activity, 0, 6);
                }
                this.activity.finish();
            }
        } finally {
            // Sits in finally, so the click is reported even when the body throws or canExit is
            // false.
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(linkClosureAndJoinPoint);
        }
    }

    static {
        Factory factory = new Factory("EditAttribActivity.java", EditAttribActivityBackClickListener.class);
        viewClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.user.account.EditAttribActivityBackClickListener", "android.view.View", "v", "", "void"), 1109);
    }
}
