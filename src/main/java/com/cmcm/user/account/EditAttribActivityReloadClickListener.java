/*
 * Turns a dialog button press into message 8 on the activity's handler. The call is wrapped in an
 * AspectJ join point so an analytics aspect sees the click.
 */
package com.cmcm.user.account;

import android.content.DialogInterface;

import com.sensorsdata.analytics.android.runtime.DialogOnClickAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Dialog button listener that refreshes the activity; every click is reported to the aspect in
 * finally.
 */
class EditAttribActivityReloadClickListener implements DialogInterface.OnClickListener {
    private static final JoinPoint.StaticPart dialogClickJoinPoint;
    final EditAttribActivity activity;

    EditAttribActivityReloadClickListener(EditAttribActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Built before the try block, it captures this listener, the dialog and the boxed button
        // index.
        JoinPoint linkClosureAndJoinPoint = Factory.makeJP(dialogClickJoinPoint, this, this, dialog, Conversions.intObject(which));
        try {
            // The same empty message goes out for any button, because the which index is ignored.
            this.activity.messageHandler.sendEmptyMessage(8);
        } finally {
            DialogOnClickAspectj.aspectOf().onClickAOP(linkClosureAndJoinPoint);
        }
    }

    static {
        Factory factory = new Factory("EditAttribActivity.java", EditAttribActivityReloadClickListener.class);
        // Built once at class load, it describes this onClick's signature and parameter names for
        // the aspect.
        dialogClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.user.account.EditAttribActivityReloadClickListener", "android.content.DialogInterface:int", "dialog:which", "", "void"), 1724);
    }
}
