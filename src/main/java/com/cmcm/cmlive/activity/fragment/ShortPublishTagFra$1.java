package com.cmcm.cmlive.activity.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.cmcm.shortvideo.ShortTagListMessage;
import com.sensorsdata.analytics.android.runtime.AdapterViewOnItemClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Forwards a row tap to callback. The join point lets the analytics aspect record each click.
 */
class ShortPublishTagFra$1 implements AdapterView.OnItemClickListener {
    private static final JoinPoint.StaticPart itemClickStaticPart;
    final ShortPublishTagFra this$0;

    static {
        Factory factory;
        itemClickStaticPart = (factory = new Factory("ShortPublishTagFra.java", ShortPublishTagFra$1.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onItemClick", "com.cmcm.cmlive.activity.fragment.ShortPublishTagFra$1",
                "android.widget.AdapterView:android.view.View:int:long", "parent:view:position:id", "", "void"), 100);
    }

    ShortPublishTagFra$1(final ShortPublishTagFra this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        try {
            JoinPoint joinPoint = Factory.makeJP(itemClickStaticPart, this, this, new Object[] { parent, view, Conversions.intObject(position), Conversions.longObject(id) });
            try {
                // Nothing is reported when the list is empty or no callback is set.
                if (this.this$0.adapter != null
                        && this.this$0.adapter.getCount() > 0
                        && this.this$0.callback != null) {
                    // position counts the pull-to-refresh header row, so subtracting one gives the
                    // adapter index.
                    this.this$0.callback.onTagSelected((ShortTagListMessage.ShortTagInfo) this.this$0.adapter.getItem(position - 1));
                }
            } finally {
                // Runs in finally, so the aspect is told of the click even if the callback throws.
                AdapterViewOnItemClickListenerAspectj.aspectOf().onItemClickAOP(joinPoint);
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
