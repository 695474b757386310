/*
 * Dialog button listener that dismisses its dialog inside an analytics join point. The static
 * initializer builds a join-point descriptor for onClick once. Each click creates a join point
 * from that descriptor with the dialog and the button index, dismisses the dialog, then hands the
 * join point to DialogOnClickAspectj.
 */
package com.cmcm.cmlive.activity;

import android.content.DialogInterface;

import com.sensorsdata.analytics.android.runtime.DialogOnClickAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class VideoListActivityDialogCancelListener implements DialogInterface.OnClickListener {
    private static final JoinPoint.StaticPart onClickPoint;
    final VideoListActivity activity;

    VideoListActivityDialogCancelListener(VideoListActivity videoListActivity) {
        this.activity = videoListActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickPoint, this, this, dialog, Conversions.intObject(which));
            try {
                dialog.dismiss();
            } finally {
                // Sits in the finally block, so the aspect receives the click even if dismiss
                // throws.
                DialogOnClickAspectj.aspectOf().onClickAOP(joinPoint);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked Throwable from the click advice without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // The descriptor records this class's onClick signature, with DialogInterface and int
        // parameters and a void return, so the aspect can identify the intercepted method.
        Factory factory = new Factory("VideoListActivity.java", VideoListActivityDialogCancelListener.class);
        onClickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.cmlive.activity.VideoListActivityDialogCancelListener", "android.content.DialogInterface:int", "dialog:which", "", "void"), 1508);
    }
}
