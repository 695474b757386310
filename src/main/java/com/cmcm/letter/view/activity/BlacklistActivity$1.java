package com.cmcm.letter.view.activity;

import android.view.View;

import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Click listener for the back button that finishes the activity and then always reports the click
 * to the analytics aspect.
 */
class BlacklistActivity$1 implements View.OnClickListener {

    private static final JoinPoint.StaticPart clickPointcut;

    final BlacklistActivity activity;

    static {
        Factory factory = new Factory("BlacklistActivity.java", BlacklistActivity$1.class);
        clickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.letter.view.activity.BlacklistActivity$1", "android.view.View", "v", "", "void"), 52);
    }

    BlacklistActivity$1(BlacklistActivity blacklistAct) {
        this.activity = blacklistAct;
    }

    @Override
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(clickPointcut, this, this, view);
            try {
                // Reporting sits in finally, so a click is recorded even if finishWithTransition
                // throws.
                activity.finishWithTransition();
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        } catch (Throwable throwable) {
            // Checked throwables pass through unchanged instead of being wrapped.
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
