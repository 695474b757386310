/*
 * Handles taps on the tag page's record button: it opens the short-video recorder with the
 * activity's tag name, then reports a kewl_videotag_action event with action 1. A join point is
 * made per click and passed to the click analytics aspect in a finally block, so the aspect sees
 * the click even when launching throws. Any Throwable is rethrown unwrapped.
 */
package com.cmcm.user;

import android.view.View;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.cmlive.activity.ShortVideoRecorderActivity;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class VideoTagActivityRecordClickListener implements View.OnClickListener {
    /**
     * Tag page that owns the button; its tagName is read at click time, not when the listener is
     * built.
     */
    final VideoTagActivity activity;
    VideoTagActivityRecordClickListener(VideoTagActivity activity) {
        this.activity = activity;
    }

    private static final JoinPoint.StaticPart recordClickJoinPoint;
    static {
        Factory factory = new Factory("VideoTagActivity.java", VideoTagActivityRecordClickListener.class);
        recordClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.user.VideoTagActivity$5", "android.view.View", "v", "", "void"), 236);
    }
    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(recordClickJoinPoint, this, this, v);
            try {
                ShortVideoRecorderActivity.launch(activity, activity.tagName);
                BaseTracer baseTracer =
                        new BaseTracerImpl("kewl_videotag_action").putString("tagname", activity.tagName);
                baseTracer.putInt("action", 1);
                baseTracer.report();
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }
    /**
     * Throws the given Throwable as is, with no wrapping; the cast to T is erased, so checked
     * exceptions pass through unchanged.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable exception) throws T {
        throw ((T) exception);
    }
}
