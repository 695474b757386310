package com.cmcm.user.login.view.activity;

import android.view.View;

import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Close-button listener. It finishes the picker without calling setResult, so PhoneLoginAct gets
 * no RESULT_OK and keeps its current country.
 */
class SelectCountryAct$2 implements View.OnClickListener {
    private static final JoinPoint.StaticPart onClickStaticPart;
    final SelectCountryAct act;

    // Join point used by the Sensors Analytics click aspect
    static {
        Factory factory = new Factory("SelectCountryAct.java", SelectCountryAct$2.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.cmcm.user.login.view.activity.SelectCountryAct$2", "android.view.View",
                        "v", "", "void"), 76);
    }

    SelectCountryAct$2(SelectCountryAct act) {
        this.act = act;
    }

    @Override
    public void onClick(View v) {
        try {
            // The analytics aspect is notified in the finally block, so the click is reported even
            // if finishing throws.
            JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, v);
            try {
                this.act.finishWithTransition();
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
