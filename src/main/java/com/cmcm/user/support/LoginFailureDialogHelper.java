/*
 * Shows the login-failure dialog and reports analytics events for it, under the event name
 * kewl_customerservice. Showing the dialog uploads logs and reports act 1. A tap on the dialog's
 * container opens either the feedback screen or a chat, depending on the product flag, and reports
 * act 2.
 */
package com.cmcm.user.support;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cmcm.live.R;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.log.LogUploadManager;
import com.cmcm.user.login.view.ui.LoginFailedDialog;

public class LoginFailureDialogHelper {

    /**
     * Overwritten by every showDialog call, so an older dialog still on screen reports the newer
     * values when clicked.
     */
    static int pageId;
    static int typeId;

    /**
     * Steps run in this order: log upload, show report, store ids, build the dialog, attach the
     * click handler, show the dialog; the Dialog is returned so the caller can dismiss it.
     */
    public static Dialog showDialog(final Context context, int pageId, int typeId) {
        LogUploadManager.INSTANCE.uploadLog();
        reportClick(pageId, typeId, 1);

        LoginFailureDialogHelper.pageId = pageId;
        LoginFailureDialogHelper.typeId = typeId;

        final Dialog dialog = LoginFailedDialog.createDialog(context);
        dialog.findViewById(R.id.rl_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CommonsSDK.isFrillProduct()) {
                    FeedbackManager.INSTANCE.openFeedbackActivity(context, 0);
                }else{
                    FeedbackManager.INSTANCE.openChat(context, 1);
                }
                // Reports with the page and type of the most recently shown dialog
                reportClick(LoginFailureDialogHelper.pageId, LoginFailureDialogHelper.typeId, 2);
            }
        });
        dialog.show();
        return dialog;
    }

    private static void reportClick(int pageId, int typeId, int act) {
        // A new tracer is created for each report, so successive calls share no fields.
        BaseTracer tracer = DualTracerImpl.create("kewl_customerservice");
        tracer.addInt("pages", pageId);
        tracer.addInt("types", typeId);
        tracer.addInt("act", act);
        tracer.report();
    }


    // Maps a login error code to the type reported to the tracer, -1 if unknown
    public static int mapErrorCode(int code) {
        int type;
        switch (code) {

            // The types are not in code order: for example, 102 gives 3 while 103 gives 2, and 110
            // gives 0.
            case 101:
                type = 1;
                break;
            case 102:
                type = 3;
                break;
            case 103:
                type = 2;
                break;
            case 105:
                type = 4;
                break;
            case 110:
                type = 0;
                break;
            default:
                type = -1;
                break;
        }
        return type;
    }
}
