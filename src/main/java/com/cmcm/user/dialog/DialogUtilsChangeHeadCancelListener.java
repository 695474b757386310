/*
 * Handles the cancel click of a change-photo dialog: it sets the shared ParamObject's type to 3,
 * sends a "kewl_headp_editor" event when the hosting activity's local class name equals the given
 * edit-profile name, and then dismisses the dialog. The click-tracking aspect is told of the click
 * afterwards in every case.
 */
package com.cmcm.user.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.user.account.AccountManager;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class DialogUtilsChangeHeadCancelListener implements View.OnClickListener {
    /**
     * Shared with whoever built the dialog; this listener overwrites its type field, so readers
     * afterwards see 3.
     */
    final DialogSdkUtil.ParamObject paramObject;
    final Activity activity;
    final Dialog dialog;
    private static final JoinPoint.StaticPart staticPart;

    static {
        // Join point passed to the click-tracking aspect
        Factory factory = new Factory("DialogUtils.java", DialogUtilsChangeHeadCancelListener.class);
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.user.dialog.DialogUtilsChangeHeadCancelListener", "android.view.View", "v", "", "void"), 208);
    }

    DialogUtilsChangeHeadCancelListener(DialogSdkUtil.ParamObject paramObject, Activity activity, Dialog dialog) {
        this.paramObject = paramObject;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        try {
            JoinPoint point = Factory.makeJP(staticPart, this, this, view);
            try {
                // Set before the report so the event's "kid" value is this type, 3.
                this.paramObject.type = 3;
                // The name test uses getLocalClassName, so the report depends on the activity's
                // name string, not its type.
                if (this.activity.getLocalClassName().equals("com.cmcm.user.account.EditAttribActivity")) {
                    BaseTracer baseTracer = new BaseTracerImpl("kewl_headp_editor");
                    baseTracer.putInt("kid", this.paramObject.type);
                    // The rest of the event goes through the tracer returned by putString, which
                    // adds the account id and resource 0 before reporting.
                    BaseTracer uidTracer = baseTracer.putString("uid", AccountManager.getInstance().getAccountId());
                    uidTracer.putInt("resource", 0);
                    uidTracer.report();
                }
                // Dismissed only after any report, so a report that throws leaves the dialog open,
                // though the aspect still runs.
                this.dialog.dismiss();
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        } catch (Throwable throwable) {
            // Any Throwable from the body or the aspect leaves onClick unchanged through rethrow.
            throw rethrow(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets checked exceptions escape without a throws clause; it never
        // returns normally.
        throw (T) thrown;
    }
}
