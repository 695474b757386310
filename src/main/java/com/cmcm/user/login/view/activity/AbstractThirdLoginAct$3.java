package com.cmcm.user.login.view.activity;

import android.view.View;

import com.cmcm.live.utils.Commons;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Click listener for the login-failure toast; sends the stored error message as feedback and
 * reports the click to the analytics aspect.
 */
class AbstractThirdLoginAct$3 implements View.OnClickListener {
    private static final JoinPoint.StaticPart onClickStaticPart;
    final AbstractThirdLoginAct act;
    final String errorMessage;

    static {
        Factory factory;
        onClickStaticPart = (factory = new Factory("AbstractThirdLoginAct.java", AbstractThirdLoginAct$3.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.cmcm.user.login.view.activity.AbstractThirdLoginAct$3",
                "android.view.View", "v", "", "void"), 207);
    }

    AbstractThirdLoginAct$3(AbstractThirdLoginAct act, String errorMessage) {
        this.act = act;
        this.errorMessage = errorMessage;
    }

    @Override
    public void onClick(View view) {
        try {
            JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, view);
            try {
                Commons.sendFeedback(this.act, 1, this.errorMessage);
            } finally {
                // Runs in finally so the click is reported even if sending feedback throws.
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Rethrows any Throwable unchecked, so checked exceptions pass out of onClick unwrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
