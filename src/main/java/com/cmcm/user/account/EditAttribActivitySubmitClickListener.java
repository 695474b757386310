package com.cmcm.user.account;

import android.view.View;

import com.cm.util.PostALGDataUtil;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Saves the profile when the submit button is clicked, but only if the activity's modified flag is
 * set. Analytics event 2034 is posted just before saveProfile runs. Clicks with no changes do
 * nothing beyond the click tracking in the finally block.
 */
class EditAttribActivitySubmitClickListener implements View.OnClickListener {
    private static final JoinPoint.StaticPart viewClickJoinPoint;
    final EditAttribActivity activity;

    EditAttribActivitySubmitClickListener(EditAttribActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JoinPoint linkClosureAndJoinPoint = Factory.makeJP(viewClickJoinPoint, this, this, v);
        try {
            // modified gates the save, so an unchanged form never starts the save request chain.
            if (this.activity.modified) {
                PostALGDataUtil.postEvent(2034);
                this.activity.saveProfile();
            }
        } finally {
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(linkClosureAndJoinPoint);
        }
    }

    static {
        Factory factory = new Factory("EditAttribActivity.java", EditAttribActivitySubmitClickListener.class);
        viewClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.user.account.EditAttribActivitySubmitClickListener", "android.view.View", "v", "", "void"), 1135);
    }
}
