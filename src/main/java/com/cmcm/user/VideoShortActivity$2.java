package com.cmcm.user;

import android.view.View;

import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class VideoShortActivity$2 implements View.OnClickListener {
    /**
     * Join point metadata for the back button click, built once for the analytics advice.
     */
    private static final JoinPoint.StaticPart onClickStaticPart;
    final VideoShortActivity activity;

    static {
        Factory factory = new Factory("VideoShortActivity.java", VideoShortActivity$2.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.user.VideoShortActivity$2", "android.view.View", "v", "", "void"), 179);
    }

    VideoShortActivity$2(VideoShortActivity videoShortActivity) {
        this.activity = videoShortActivity;
    }

    @Override
    public void onClick(View view) {
        try {
            JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, view);
            try {
                // Goes through onBackPressed so the source check and the back action report happen
                // just as for the system back key.
                this.activity.onBackPressed();
            } finally {
                // The advice runs even when onBackPressed throws.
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
