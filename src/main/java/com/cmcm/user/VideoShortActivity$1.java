package com.cmcm.user;

import android.view.View;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.kinfoc.base.SensorsTracerUtils;
import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.ShortVideoRecorderActivity;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class VideoShortActivity$1 implements View.OnClickListener {
    /**
     * Join point metadata for this click handler, built once for the analytics advice.
     */
    private static final JoinPoint.StaticPart onClickStaticPart;
    final VideoShortActivity activity;

    static {
        Factory factory = new Factory("VideoShortActivity.java", VideoShortActivity$1.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.user.VideoShortActivity$1", "android.view.View", "v", "", "void"), 114);
    }

    VideoShortActivity$1(VideoShortActivity videoShortActivity) {
        this.activity = videoShortActivity;
    }

    @Override
    public void onClick(View view) {
        try {
            JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, view);
            try {
                // Opens the recorder and then sends the list action 2, algorithm event 3101 and
                // the account action report, in that order.
                ShortVideoRecorderActivity.launch(this.activity, 1, 2, null);
                BaseTracer baseTracerImpl = new BaseTracerImpl("kewl_videolist_action");
                baseTracerImpl.putInt("action", 2);
                baseTracerImpl.report();
                PostALGDataUtil.post(3101);
                SensorsTracerUtils.reportAccountAction((short) 2, (byte) 32, (byte) 11, "", (byte) 0, "");
            } finally {
                // The analytics advice runs even when the launch or a report throws.
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        } catch (Throwable thrown) {
            // Passes the original throwable on unchanged, checked or not.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows whatever the click advice throws without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
