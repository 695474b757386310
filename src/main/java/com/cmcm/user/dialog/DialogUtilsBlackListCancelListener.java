/*
 * Dismisses a dialog on click and, unless told to skip reporting, sends a "kewl_block_cl" event
 * carrying the stored kid with a click value of 0. The click-tracking aspect is notified last,
 * even if dismissal or the report fails.
 */
package com.cmcm.user.dialog;

import android.app.Dialog;
import android.view.View;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class DialogUtilsBlackListCancelListener implements View.OnClickListener {
    final Dialog dialog;
    /**
     * True means the click only closes the dialog; no block event is built or sent.
     */
    final boolean skipReport;
    /**
     * Copied into the event's "kid" field as given; no range is checked here.
     */
    final int kid;
    private static final JoinPoint.StaticPart staticPart;

    static {
        // Join point passed to the click-tracking aspect
        Factory factory = new Factory("DialogUtils.java", DialogUtilsBlackListCancelListener.class);
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.user.dialog.DialogUtilsBlackListCancelListener", "android.view.View", "view", "", "void"), 666);
    }

    DialogUtilsBlackListCancelListener(Dialog dialog, boolean skipReport, int kid) {
        this.dialog = dialog;
        this.skipReport = skipReport;
        this.kid = kid;
    }

    @Override
    public final void onClick(View view) {
        try {
            JoinPoint point = Factory.makeJP(staticPart, this, this, view);
            try {
                // Dismissal comes before reporting, so a failing report never leaves the dialog
                // open.
                this.dialog.dismiss();
                if (!this.skipReport) {
                    BaseTracer baseTracer = new BaseTracerImpl("kewl_block_cl");
                    baseTracer.putInt("kid", this.kid);
                    // The value 0 is fixed for this listener, so every event it sends records
                    // click 0.
                    baseTracer.putInt("click", 0);
                    baseTracer.report();
                }
            } finally {
                // Notified after both the dismiss and any report, even when either throws.
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Rethrows the caught Throwable unchanged; the unchecked cast to T keeps checked
        // exceptions from needing a throws clause on onClick.
        throw (T) thrown;
    }
}
