package com.cmcm.letter.view.activity;

import android.view.View;

import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * The left title area's click handler. It closes the contact page.
 */
class MsgContactActivity$4 implements View.OnClickListener {

    private static final JoinPoint.StaticPart staticPart;

    final MsgContactActivity this$0;

    static {
        // Builds the join point metadata once per class, for reuse by every click.
        Factory factory = new Factory("MsgContactActivity.java", MsgContactActivity$4.class);
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.letter.view.activity.MsgContactActivity$4", "android.view.View", "v", "", "void"), 128);
    }

    MsgContactActivity$4(MsgContactActivity this$0) {
        this.this$0 = this$0;
    }


    @Override
    public void onClick(View v) {

        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, v);
        // The finally block reports the click to the analytics aspect even if finish throws.
        try {
            this.this$0.finish();
        } finally {
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
        }
    }
}
