/*
 * Handles a tap on the title bar's back area: it reports a kewl_video_upload tracking event,
 * finishes the host activity, then hands the click to the click-tracking aspect.
 */
package com.cmcm.cmlive.activity.fragment;

import android.view.View;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ChooseVidFraBackListener implements View.OnClickListener {
    // join point reported to the click-tracking aspect
    private static final JoinPoint.StaticPart onClickStaticPart;

    /**
     * Fragment whose host activity the tap finishes.
     */
    final ChooseVidFra fragment;
    ChooseVidFraBackListener(final ChooseVidFra fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        try {
            BaseTracer tracer = new BaseTracerImpl("kewl_video_upload");
            tracer.put("duration", 0);
            tracer.put("action", 4);
            tracer.report();
            fragment.getActivity().finish();
        } finally {
            // Runs in finally, so the aspect receives the click even if reporting or finishing
            // throws.
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
        }
    }

    static {
        // Builds the static join point once per class load; each click then only creates the
        // dynamic join point from it.
        Factory factory = new Factory("ChooseVidFra.java", ChooseVidFraBackListener.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.cmlive.activity.fragment.ChooseVidFra$1", "android.view.View", "v", "", "void"), 73);
    }
}
