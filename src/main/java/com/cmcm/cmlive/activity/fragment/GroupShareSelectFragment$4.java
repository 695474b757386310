package com.cmcm.cmlive.activity.fragment;

import android.view.View;

import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Back-button listener: hides loading and closes the picker, with click tracking.
 */
class GroupShareSelectFragment$4 implements View.OnClickListener {
    private static final JoinPoint.StaticPart staticPart;
    final GroupShareSelectFragment fragment;

    static {
        Factory factory = new Factory("GroupShareSelectFragment.java", GroupShareSelectFragment$4.class);
        staticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.cmcm.cmlive.activity.fragment.GroupShareSelectFragment$4",
                        "android.view.View", "v", "", "void"), 146);
    }

    GroupShareSelectFragment$4(GroupShareSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        try {
            JoinPoint point = Factory.makeJP(staticPart, this, this, v);
            try {
                fragment.dismissLoadingDialog();
                // getActivity() is null once the fragment is detached, which would throw here.
                fragment.getActivity().onBackPressed();
            } finally {
                // The finally block reports the click to the aspect even if hiding or back
                // navigation throws.
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
