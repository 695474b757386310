/*
 * Dismisses its dialog on click, then sends LoginReportUtil.report(1, 4); the click-tracking
 * aspect is notified after both.
 */
package com.cmcm.user.dialog;

import android.app.Dialog;
import android.view.View;

import com.cmcm.calvatra.login.util.LoginReportUtil;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class DialogUtilsLoginBreakOkListener implements View.OnClickListener {
    final Dialog dialog;
    private static final JoinPoint.StaticPart staticPart;

    static {
        // Join point passed to the click-tracking aspect
        Factory factory = new Factory("DialogUtils.java", DialogUtilsLoginBreakOkListener.class);
        // Built once at class load and shared by every click on this listener.
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.user.dialog.DialogUtilsLoginBreakOkListener", "android.view.View", "v", "", "void"), 1937);
    }

    DialogUtilsLoginBreakOkListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        try {
            JoinPoint point = Factory.makeJP(staticPart, this, this, view);
            try {
                this.dialog.dismiss();
                // Called after dismissal, so the dialog is closed even if reporting fails; the
                // close listener differs only by sending 3.
                LoginReportUtil.report(1, 4);
            } finally {
                // Always runs after the body, whether it finished or threw.
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Rethrows the argument itself; the cast to T hides checked types, so onClick needs no
        // throws clause.
        throw (T) thrown;
    }
}
