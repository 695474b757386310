package com.cmcm.cmlive.activity.fragment;

import android.view.View;

import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Root-layout click listener wrapped for the click-tracking aspect.
 */
class GroupShareSelectFragment$3 implements View.OnClickListener {
    private static final JoinPoint.StaticPart staticPart;
    final GroupShareSelectFragment fragment;

    static {
        Factory factory = new Factory("GroupShareSelectFragment.java", GroupShareSelectFragment$3.class);
        staticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.cmcm.cmlive.activity.fragment.GroupShareSelectFragment$3",
                        "android.view.View", "v", "", "void"), 140);
    }

    GroupShareSelectFragment$3(GroupShareSelectFragment fragment) {
        this.fragment = fragment;
    }

    // Consumes clicks on the root layout; only the click-tracking aspect runs
    @Override
    public void onClick(View v) {
        try {
            JoinPoint point = Factory.makeJP(staticPart, this, this, v);
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Rethrows any Throwable unchecked, so checked exceptions from the aspect pass through
     * onClick, which cannot declare them.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
