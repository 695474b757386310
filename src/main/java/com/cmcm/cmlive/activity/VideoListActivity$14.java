package com.cmcm.cmlive.activity;

import android.content.DialogInterface;

import com.sensorsdata.analytics.android.runtime.DialogOnClickAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Cancel handler that only closes the dialog while still reporting the click to the analytics
 * advice.
 */
class VideoListActivity$14 implements DialogInterface.OnClickListener {
    private static final JoinPoint.StaticPart onClickPoint;
    final /* synthetic */ VideoListActivity activity;

    VideoListActivity$14(VideoListActivity videoListActivity) {
        this.activity = videoListActivity;
    }

    public void onClick(DialogInterface dialog, int i) {
        try {
            // Built first so the advice in finally can use it whether or not dismiss throws.
            JoinPoint joinPoint = Factory.makeJP(onClickPoint, this, this, dialog, Conversions.intObject(i));
            try {
                dialog.dismiss();
            } finally {
                // Runs after every click, including when dismissing fails.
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
        Factory factory = new Factory("VideoListActivity.java", VideoListActivity$14.class);
        // The reported signature names VideoListActivity$22, not this class; the advice records
        // that name.
        onClickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.cmlive.activity.VideoListActivity$22", "android.content.DialogInterface:int", "dialog:which", "", "void"), 1508);
    }
}
