/*
 * On click, sends a login report through LoginUtil with fixed arguments and then dismisses the
 * dialog; the click-tracking aspect is notified after both.
 */
package com.cmcm.user.dialog;

import android.app.Dialog;
import android.view.View;

import com.cmcm.calvatra.login.util.LoginUtil;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class DialogUtilsFbLoginFailedCloseListener implements View.OnClickListener {
    final Dialog dialog;
    private static final JoinPoint.StaticPart staticPart;

    static {
        // Join point passed to the click-tracking aspect
        Factory factory = new Factory("DialogUtils.java", DialogUtilsFbLoginFailedCloseListener.class);
        // Created once per class load and reused for every click.
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.user.dialog.DialogUtilsFbLoginFailedCloseListener", "android.view.View", "v", "", "void"), 2018);
    }

    DialogUtilsFbLoginFailedCloseListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        try {
            JoinPoint point = Factory.makeJP(staticPart, this, this, view);
            try {
                // Reporting happens before dismissal, so if the report throws the dialog stays
                // open while the aspect is still notified.
                LoginUtil.report(1, 0, 3, "", "");
                this.dialog.dismiss();
            } finally {
                // Kept in finally so the click reaches the aspect even when the report or dismiss
                // fails.
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Rethrows its argument as is; the unchecked generic cast lets checked exceptions leave
        // onClick without being declared.
        throw (T) thrown;
    }
}
