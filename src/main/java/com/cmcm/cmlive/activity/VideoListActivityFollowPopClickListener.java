/*
 * Click listener for the follow popup, run inside an analytics join point. Each click calls the
 * activity's onClickFollowPop, dismisses the popup window and posts action 20 through
 * PostALGDataUtil. The static initializer builds the onClick descriptor once, and every click
 * creates its join point from it.
 */
package com.cmcm.cmlive.activity;

import android.view.View;

import com.cm.util.PostALGDataUtil;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class VideoListActivityFollowPopClickListener implements View.OnClickListener {
    private static final JoinPoint.StaticPart onClickPoint;
    final VideoListActivity activity;

    VideoListActivityFollowPopClickListener(VideoListActivity videoListActivity) {
        this.activity = videoListActivity;
    }

    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickPoint, this, this, v);
            try {
                this.activity.onClickFollowPop();
                this.activity.dismissPopupWindow();
                PostALGDataUtil.postAction(20);
            } finally {
                // Runs from the finally block, so ViewOnClickListenerAspectj receives the click
                // even if the follow action, the dismissal or the post throws.
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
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
        Factory factory = new Factory("VideoListActivity.java", VideoListActivityFollowPopClickListener.class);
        onClickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.cmlive.activity.VideoListActivityFollowPopClickListener", "android.view.View", "v", "", "void"), 1333);
    }
}
