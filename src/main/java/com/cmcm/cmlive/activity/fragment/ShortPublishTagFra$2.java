package com.cmcm.cmlive.activity.fragment;

import android.view.View;

import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Close button: reports onTagSelected with null, so every TagFraCallBack must accept a null tag.
 */
class ShortPublishTagFra$2 implements View.OnClickListener {
    private static final JoinPoint.StaticPart clickStaticPart;
    final ShortPublishTagFra this$0;

    static {
        Factory factory;
        clickStaticPart = (factory = new Factory("ShortPublishTagFra.java", ShortPublishTagFra$2.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.cmcm.cmlive.activity.fragment.ShortPublishTagFra$2", "android.view.View",
                "v", "", "void"), 108);
    }
    
    ShortPublishTagFra$2(final ShortPublishTagFra this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public void onClick(final View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, view);
            try {
                if (this.this$0.callback != null) {
                    // Sent even when the list holds tags; nothing is selected from it here.
                    this.this$0.callback.onTagSelected(null);
                }
            } finally {
                // In finally, so the aspect sees the click even if the callback throws.
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    //原样重新抛出异常，不做包装
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
