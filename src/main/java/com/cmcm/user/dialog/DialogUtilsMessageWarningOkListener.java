/*
 * Dismisses the dialog given to it on click, then notifies the click-tracking aspect of that
 * click.
 */
package com.cmcm.user.dialog;

import android.app.Dialog;
import android.view.View;

import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class DialogUtilsMessageWarningOkListener implements View.OnClickListener {
    final Dialog dialog;
    private static final JoinPoint.StaticPart staticPart;

    static {
        // Join point passed to the click-tracking aspect
        Factory factory = new Factory("DialogUtils.java", DialogUtilsMessageWarningOkListener.class);
        // Shared static part, created once and reused for every join point here.
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.user.dialog.DialogUtilsMessageWarningOkListener", "android.view.View", "v", "", "void"), 893);
    }

    DialogUtilsMessageWarningOkListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        try {
            JoinPoint point = Factory.makeJP(staticPart, this, this, view);
            try {
                this.dialog.dismiss();
            } finally {
                // The finally block makes sure the aspect runs after dismiss, even on failure.
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Rethrows the same Throwable; the unchecked cast to T lets checked exceptions leave
        // onClick without a declaration.
        throw (T) thrown;
    }
}
