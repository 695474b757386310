/*
 * Sends one kewl_check tracer event per call, tagged with the signed-in account id and the video
 * id.
 */
package com.cmcm.cmlive.activity.dialog;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cmcm.user.account.AccountManager;

public class UploadCoverReport {
    /**
     * Callers use action 1 for show, 2 for button presses and 3 for a finished upload; coverType
     * goes out as pages.
     */
    public static void report(String vid, int action, int buttons, int status, int coverType) {
        BaseTracer tracer =  DualTracerImpl.create("kewl_check")
                .putString("uid", AccountManager.getInstance().getAccountId())
                .putString("vid", vid);
        tracer.putInt("pages", coverType);
        tracer.putInt("act", action);
        tracer.putInt("buttons", buttons);
        tracer.putInt("status", status);
        tracer.send();
    }
}
